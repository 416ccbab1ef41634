package com.jalnerix.net.server;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.common.RootChecker;
import com.jalnerix.common.StringUtils;
import com.jalnerix.model.FileNameComparator;
import com.jalnerix.model.WifiCredential;
import com.jalnerix.util.WifiUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class PageBuilder
{
  private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

  public static String buildMusicPage(Context paramContext, String paramString)
  {
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = paramContext.getString(R.string.wifi_music);
    String str1 = WifiUtils.getLocalIpAddress();
    int i;
    if (Constants.usingFallbackPort)
      i = Constants.alternatePort;
    else
      i = Constants.defaultPort;
    StringBuffer localStringBuffer = new StringBuffer();
    String[] arrayOfString = new String[8];
    arrayOfString[0] = "_id";
    arrayOfString[1] = "artist";
    arrayOfString[2] = "title";
    arrayOfString[3] = "_data";
    arrayOfString[4] = "_display_name";
    arrayOfString[5] = "album_id";
    arrayOfString[6] = "album";
    arrayOfString[7] = "duration";
    Cursor localCursor = paramContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOfString, "is_music != 0 and (mime_type = 'audio/mpeg' or mime_type = 'audio/mpeg')", null, null);
    localStringBuffer.append("var playlist = [");
    if (localCursor != null)
      while (localCursor.moveToNext())
      {
        String str5 = localCursor.getString(3);
        File localFile2 = new File(str5);
        if ((localFile2.exists()) && (localFile2.length() > 0L))
        {
          String str7 = escapeSpecialChars(localCursor.getString(2));
          String str8 = escapeSpecialChars(localCursor.getString(1));
          String str9 = escapeSpecialChars(localCursor.getString(6));
          localStringBuffer.append("{title:").append("'" + str7 + "',").append("artist:").append("'" + str8 + "',").append("album:").append("'" + str9 + "',").append("cover:").append("'http://" + str1 + ":" + i + "/music?albumid=" + localCursor.getString(5) + "',").append("mp3:").append("'http://" + str1 + ":" + i + escapeSpecialChars(localCursor.getString(3)) + "',").append("ogg:").append("'http://" + str1 + ":" + i + escapeSpecialChars(localCursor.getString(3)) + "',").append("},");
        }
      }
    if (localCursor != null)
      localCursor.close();
    arrayOfObject[1] = localStringBuffer.append("];").toString();
    arrayOfObject[2] = paramContext.getString(R.string.copyright);
    return String.format(paramString, arrayOfObject);
  }

  public static String buildVideoPage(Context paramContext, String paramString)
  {
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = paramContext.getString(R.string.wifi_music);
    arrayOfObject[1] = paramContext.getString(R.string.wifi_music);
    String str1 = WifiUtils.getLocalIpAddress();
    int i;
    if (Constants.usingFallbackPort)
      i = Constants.alternatePort;
    else
      i = Constants.defaultPort;
    StringBuffer localStringBuffer = new StringBuffer();
    String[] arrayOfString = new String[4];
    arrayOfString[0] = "_id";
    arrayOfString[1] = "title";
    arrayOfString[2] = "_data";
    arrayOfString[3] = "duration";
    Cursor localCursor = paramContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOfString, null, null, null);
    if (localCursor != null)
      while (localCursor.moveToNext())
      {
        String str5 = localCursor.getString(2);
        File localFile2 = new File(str5);
        if ((localFile2.exists()) && (localFile2.length() > 0L))
        {
          long l = localCursor.getLong(0);
          String str7 = TextUtils.htmlEncode(String.valueOf(localCursor.getString(1)));
          localStringBuffer.append(String.format("<div class=\"item col-md-3 col-sm-6 col-xs-12 text-center\"><div class=\"iconother\"><i><a href=\"/downloadvideo?videoid=%s\" target=\"_blank\"><img src=\"%s\" width=\"110\" height=\"110\" /></a></i>                    </div><div class=\"content\"><h3 class=\"title\">%s</h3></div></div>", new Object[] { Long.valueOf(l), "http://" + str1 + ":" + i + "/videoalbum?albumid=" + l, str7 }));
        }
      }
      if (localCursor != null)
        localCursor.close();
      arrayOfObject[2] = localStringBuffer.toString();
      return String.format(paramString, arrayOfObject);
  }

  public static String buildClipboardPage(Context paramContext, String paramString)
  {
    String str;
    try
    {
      File localFile = new File(paramContext.getExternalFilesDir(null), "clipboard-history.txt");
      StringBuffer localStringBuffer = new StringBuffer();
      if (WifiUtils.isExternalStorageMounted())
      {
        int i = 0;
        Iterator localIterator = loadClipboardHistory(localFile).iterator();
        while (localIterator.hasNext())
        {
          WifiCredential localWificredential = (WifiCredential)localIterator.next();
          Object[] arrayOfObject = new Object[3];
          arrayOfObject[0] = (i + "");
          arrayOfObject[1] = TextUtils.htmlEncode(String.valueOf(localWificredential.getPassword()));
          arrayOfObject[2] = TextUtils.htmlEncode(String.valueOf(localWificredential.getSsid()));
          localStringBuffer.append(String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\" id=\"whereclip%s\">%s</div><div class=\"card-action\"><div class=\"card-action-btn pull-right\">%s&nbsp;&nbsp;<input type=\"button\" value=\"%s\" class=\"btn buttondown raised green\" data-clipboard-action=\"copy\" data-clipboard-target=\"#whereclip%s\"/></div></div></div></div>", new Object[] { arrayOfObject[0], arrayOfObject[1], arrayOfObject[2], paramContext.getString(R.string.copy), i + "" }));
          i++;
        }
      }
      if (localStringBuffer.length() > 0)
      {
        Object[] arrayOfObject2 = new Object[4];
        arrayOfObject2[0] = paramContext.getString(R.string.wifi_clipboard);
        arrayOfObject2[1] = paramContext.getString(R.string.wifi_clipboard);
        arrayOfObject2[2] = localStringBuffer.toString();
        arrayOfObject2[3] = ("<script>var clipboard = new Clipboard('.btn');clipboard.on('success', function(e) {console.info('Action:', e.action);console.info('Text:', e.text);console.info('Trigger:', e.trigger);e.clearSelection();});clipboard.on('error', function(e) {console.error('Action:', e.action);console.error('Trigger:', e.trigger);});</script>");
        str = String.format(paramString, arrayOfObject2);
      }
      else
      {
        Object[] arrayOfObject1 = new Object[3];
        arrayOfObject1[0] = paramContext.getString(R.string.wifi_clipboard);
        arrayOfObject1[1] = paramContext.getString(R.string.wifi_clipboard);
        arrayOfObject1[2] = String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><br/><br>%s</div></div></div></div>", new Object[] { paramContext.getString(R.string.empty), "" });
        str = String.format(paramString, arrayOfObject1);
      }
    }
    catch (Exception localException)
    {
      str = String.format(paramString, new Object[] { paramContext.getString(R.string.wifi_clipboard), paramContext.getString(R.string.wifi_clipboard), paramContext.getString(R.string.empty), "" });
    }
    return str;
  }

  public static String buildFilePage(Context paramContext, String paramString, File paramFile1, File paramFile2)
  {
    Object[] arrayOfObject = new Object[3];
    arrayOfObject[0] = paramContext.getString(R.string.wifi_transfer);
    arrayOfObject[1] = paramContext.getString(R.string.wifi_transfer);
    String str1;
    if (!Constants.usingFallbackPort)
      str1 = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.defaultPort;
    else
      str1 = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.alternatePort;
    String str2 = "<div class=\"col-md-9\"><div class=\"card\"><div class=\"card-main\">%s<div class=\"card-inner\">%s</div></div></div></div><div class=\"col-md-3\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><form action=\"/uploadfiles\" method=\"post\" enctype=\"multipart/form-data\" name=\"uploadApkFile\" id=\"uploadApkFile\"><input type=\"file\" name=\"apkfile\" multiple=\"multiple\" style=\"margin-top:8px;width:200px\" /><br/><input type=\"submit\" name=\"uploadSubmit\" value=\"" + paramContext.getString(R.string.upload) + "\" class=\"buttondown raised green\"/></form></div></div></div></div>";
    File[] arrayOfFile = paramFile2.listFiles();
    ArrayList localArrayList = new ArrayList();
    StringBuffer localStringBuffer1 = new StringBuffer();
    String str3 = "%s&nbsp;&nbsp;<a href=\"#%s\" onclick=\"confirmDel('" + paramContext.getString(R.string.delete) + "','" + paramContext.getString(R.string.are_you_sure_you_want_to_delete) + "','" + paramContext.getString(R.string.delete) + "','" + paramContext.getString(R.string.cancel) + "','delete','%s')\">" + paramContext.getString(R.string.delete) + "</a>&nbsp;&nbsp;" + "<a href=\"#%s\" onclick=\"confirmRename('" + paramContext.getString(R.string.rename) + "','" + paramContext.getString(R.string.rename) + "','" + paramContext.getString(R.string.cancel) + "','rename','%s','%s')\">" + paramContext.getString(R.string.rename) + "</a>&nbsp;&nbsp;" + "<a href=\"#\" onclick=\"confirmQR('" + str1 + "%s')\">" + paramContext.getString(R.string.qr) + "</a>";
    if (arrayOfFile != null)
    {
      for (File localFile2 : arrayOfFile)
        if (localFile2.exists())
          localArrayList.add(localFile2);
      Collections.sort(localArrayList, new FileNameComparator());
      if (!localArrayList.isEmpty())
        localStringBuffer1.append("<table width=\"100%%\" border=\"0\">");
      Iterator localIterator1 = localArrayList.iterator();
      while (localIterator1.hasNext())
      {
        File localFile1 = (File)localIterator1.next();
        if (localFile1.exists())
          if (localFile1.isDirectory())
          {
            Object[] arrayOfObject4 = new Object[3];
            arrayOfObject4[0] = TextUtils.htmlEncode(localFile1.getPath());
            arrayOfObject4[1] = TextUtils.htmlEncode(localFile1.getName());
            arrayOfObject4[2] = String.format(str3, new Object[] { "-", TextUtils.htmlEncode(localFile1.getName()), escapeScriptArgument(localFile1.getPath()), TextUtils.htmlEncode(localFile1.getName()), escapeScriptArgument(localFile1.getName()), escapeScriptArgument(localFile1.getPath()), escapeScriptArgument(localFile1.getPath()) });
            localStringBuffer1.append(String.format("<tr><td width=\"70%%\"><img src=\"/images/ic_folder.png\" width=\"32\" height=\"32\">&nbsp;<a href=\"%s\">%s</a></td><td width=\"30%%\" style=\"text-align:right\">%s</td></tr>", arrayOfObject4));
          }
          else
          {
            Object[] arrayOfObject3 = new Object[3];
            arrayOfObject3[0] = TextUtils.htmlEncode(localFile1.getPath());
            arrayOfObject3[1] = TextUtils.htmlEncode(localFile1.getName());
            arrayOfObject3[2] = String.format(str3, new Object[] { Formatter.formatFileSize(paramContext, localFile1.length()), TextUtils.htmlEncode(localFile1.getName()), escapeScriptArgument(localFile1.getPath()), TextUtils.htmlEncode(localFile1.getName()), escapeScriptArgument(localFile1.getName()), escapeScriptArgument(localFile1.getPath()), escapeScriptArgument(localFile1.getPath()) });
            localStringBuffer1.append(String.format("<tr><td width=\"70%%\"><img src=\"/images/ic_file.png\" width=\"32\" height=\"32\">&nbsp;<a href=\"%s\" target=\"_blank\">%s</a></td><td width=\"30%%\" style=\"text-align:right\">%s</td></tr>", arrayOfObject3));
          }
      }
      if (!localArrayList.isEmpty())
        localStringBuffer1.append("</table>");
    }
    else
    {
      String str4 = String.format("<div class=\"card-line\">%s</div>", new Object[] { paramContext.getString(R.string.empty) });
      localStringBuffer1.append(str4);
    }
    StringBuffer localStringBuffer2 = new StringBuffer();
    ArrayList localArrayList1 = new ArrayList();
    addParentLinks(paramFile1.getPath(), paramFile2, localArrayList1);
    localStringBuffer2.append("<div class=\"rowhead\">");
    Iterator localIterator2 = localArrayList1.iterator();
    while (localIterator2.hasNext())
    {
      String str9 = (String)localIterator2.next();
      localStringBuffer2.append(str9).append(" > ");
    }
    localStringBuffer2.append(" ").append(TextUtils.htmlEncode(paramFile2.getName())).append("</div>");
    localStringBuffer2.append("<div class=\"rowhead\">").append("<a href=\"#\" onclick=\"confirmCreateFolder('" + paramContext.getString(R.string.create_folder) + "','" + paramContext.getString(R.string.ok) + "','" + paramContext.getString(R.string.cancel) + "','createfolder','" + escapeScriptArgument(paramFile2.getPath()) + "')\">" + "<img src=\"/images/ic_folder_plus.png\" width=\"36\" height=\"36\"/></a>").append("</div>");
    arrayOfObject[2] = String.format(str2, new Object[] { localStringBuffer2.toString(), localStringBuffer1.toString() });
    return String.format(paramString, arrayOfObject);
  }

  public static String buildMiscPage(Context paramContext, String paramString)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    if ((RootChecker.commandExists("screencap")) || (RootChecker.commandExists("screenshot")))
      localStringBuffer.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><p class=\"card-heading\">" + paramContext.getString(R.string.screenshot) + "</p>" + "<p>" + paramContext.getString(R.string.it_requires_root_to_screenshot) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\"><a href=\"/command?id=screenshot\" target=\"_blank\">" + "<input type=\"button\" class=\"buttondown raised green\" value=\"" + paramContext.getString(R.string.screenshot) + "\"/></a></div>" + "</div>" + "</div>" + "</div>" + "</div>");
    if (RootChecker.isRooted())
    {
      localStringBuffer.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><p class=\"card-heading\">" + paramContext.getString(R.string.apps) + "</p>" + "<p>" + paramContext.getString(R.string.manage_your_apps) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\"><a href=\"/apps\" target=\"_blank\">" + "<input type=\"button\" class=\"buttondown raised green\" value=\"" + paramContext.getString(R.string.manage) + "\"/></a></div>" + "</div>" + "</div>" + "</div>" + "</div>");
      localStringBuffer.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div id=\"drop_area\"><p class=\"card-heading\">" + paramContext.getString(R.string.install_apk) + "</p>" + "<p id=\"preview\">" + paramContext.getString(R.string.drag_an_apk) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\">" + "<input type=\"file\" id=\"apkInput\"  onChange=\"uploadFile()\" style=\"display:none;\"/>" + "<input type=\"button\" onclick=\"document.getElementById('apkInput').click()\" class=\"buttondown raised green\" value=\"" + paramContext.getString(R.string.upload) + "\"/>" + "</div>" + "</div>" + "</div>" + "</div>" + "</div>");
      if (Build.VERSION.SDK_INT > 19)
        localStringBuffer.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><p class=\"card-heading\">" + paramContext.getString(R.string.wifi) + "</p>" + "<p>" + paramContext.getString(R.string.fix_wifi_signal_exclamation) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\">" + "<a href=\"http://app-docs.example/help/wificaptive.html\" target=\"_blank\">" + paramContext.getString(R.string.help) + "</a>&nbsp;&nbsp;" + "<a href=\"/captive\" target=\"_blank\"><input type=\"button\" class=\"buttondown raised green\" value=\"" + paramContext.getString(R.string.oneclick) + "\"/></a>" + "</div>" + "</div>" + "</div>" + "</div>" + "</div>");
    }
    if (StringUtils.isEmpty(localStringBuffer.toString()))
      localStringBuffer.append(String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><br/><br>%s</div></div></div></div>", new Object[] { paramContext.getString(R.string.root_fails) }));
    Object[] arrayOfObject = new Object[5];
    arrayOfObject[0] = paramContext.getString(R.string.wifi_misc);
    arrayOfObject[1] = paramContext.getString(R.string.wifi_misc);
    arrayOfObject[2] = localStringBuffer.toString();
    arrayOfObject[3] = paramContext.getString(R.string.this_is_not_an_apk);
    arrayOfObject[4] = paramContext.getString(R.string.this_is_not_an_apk);
    return String.format(paramString, arrayOfObject);
  }

  public static String buildAppsPage(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent("android.intent.action.MAIN", null);
    localIntent.addCategory("android.intent.category.LAUNCHER");
    List localList = paramContext.getPackageManager().queryIntentActivities(localIntent, 0);
    // system apps
    StringBuffer localStringBuffer1 = new StringBuffer();
    Iterator localIterator1 = localList.iterator();
    while (localIterator1.hasNext())
    {
      ResolveInfo localResolveinfo1 = (ResolveInfo)localIterator1.next();
      try
      {
        if (((0x1 & localResolveinfo1.activityInfo.applicationInfo.flags) != 0) && (!"com.jalnerix".equals(localResolveinfo1.activityInfo.packageName)))
          localStringBuffer1.append(buildAppItem(paramContext, localResolveinfo1.loadLabel(paramContext.getPackageManager()).toString(), localResolveinfo1.activityInfo.packageName, false));
      }
      catch (Exception localException2)
      {
      }
    }
    // user-installed apps
    StringBuffer localStringBuffer2 = new StringBuffer();
    Iterator localIterator2 = localList.iterator();
    while (localIterator2.hasNext())
    {
      ResolveInfo localResolveinfo2 = (ResolveInfo)localIterator2.next();
      try
      {
        if (((0x1 & localResolveinfo2.activityInfo.applicationInfo.flags) == 0) && (!"com.jalnerix".equals(localResolveinfo2.activityInfo.packageName)))
          localStringBuffer2.append(buildAppItem(paramContext, localResolveinfo2.loadLabel(paramContext.getPackageManager()).toString(), localResolveinfo2.activityInfo.packageName, true));
      }
      catch (Exception localException1)
      {
      }
    }
    Object[] arrayOfObject = new Object[4];
    arrayOfObject[0] = paramContext.getString(R.string.apps);
    arrayOfObject[1] = paramContext.getString(R.string.apps);
    arrayOfObject[2] = localStringBuffer2.toString();
    arrayOfObject[3] = localStringBuffer1.toString();
    return String.format(paramString, arrayOfObject);
  }

  private static String buildAppItem(Context paramContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    return "<div class=\"app\"><img src=\"/appicon?packagename=" + paramString2 + "\" width=\"72\" height=\"72\"/>" + "<a href=\"#\" onclick=\"confirmUninstallApp('" + paramContext.getString(R.string.delete) + "','" + paramContext.getString(R.string.are_you_sure_you_want_to_delete) + "','" + paramContext.getString(R.string.delete) + "','" + paramContext.getString(R.string.cancel) + "','uninstall','" + paramString2 + "')\">" + "<img class=\"imgdelete\" src=\"images/ic_delete.png\" width=\"16\" height=\"16\" " + (paramBoolean ? "" : "style='display:none'") + "/></a>" + "<span>" + TextUtils.htmlEncode(paramString1) + "</span>" + "</div>";
  }

  private static String escapeScriptArgument(String paramString)
  {
    return TextUtils.htmlEncode(paramString.replace("\\", "\\\\").replace("'", "\\'"));
  }

  public static String getApkPackageName(Context paramContext, String paramString)
  {
    String str2;
    if ((!new File(paramString).exists()) || (!paramString.toLowerCase().endsWith(".apk")))
    {
      str2 = null;
    }
    else
      try
      {
        // PackageParser is a hidden API, so it is reached through reflection
        Class localClass = Class.forName("android.content.pm.PackageParser");
        Object localObject1 = localClass.getConstructor(new Class[] { String.class }).newInstance(new Object[] { paramString });
        DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
        Class[] arrayOfClass = new Class[4];
        arrayOfClass[0] = File.class;
        arrayOfClass[1] = String.class;
        arrayOfClass[2] = DisplayMetrics.class;
        arrayOfClass[3] = Integer.TYPE;
        Object[] arrayOfObject = new Object[4];
        arrayOfObject[0] = new File(paramString);
        arrayOfObject[1] = paramString;
        arrayOfObject[2] = localDisplayMetrics;
        arrayOfObject[3] = Integer.valueOf(0);
        Object localObject2 = localClass.getDeclaredMethod("parsePackage", arrayOfClass).invoke(localObject1, arrayOfObject);
        if (localObject2 == null)
        {
          str2 = null;
        }
        else
        {
          Field localField = localObject2.getClass().getDeclaredField("applicationInfo");
          if (localField.get(localObject2) == null)
          {
            str2 = null;
          }
          else
          {
            ApplicationInfo localApplicationinfo = (ApplicationInfo)localField.get(localObject2);
            if (localApplicationinfo != null)
              str2 = localApplicationinfo.packageName;
            else
              str2 = null;
          }
        }
      }
      catch (Exception localException)
      {
        Log.e("getApkPackageName", "getApkPackageName", localException);
        str2 = null;
      }
    return str2;
  }

  private static void addParentLinks(String paramString, File paramFile, ArrayList paramArrayList)
  {
    while ((paramFile != null) && (!paramString.equals(paramFile.getPath())))
    {
      if (paramFile.getParentFile() == null)
        break;
      paramArrayList.add(0, "<a href=\"" + TextUtils.htmlEncode(paramFile.getParent()) + "\">" + TextUtils.htmlEncode(paramFile.getParentFile().getName()) + "</a>");
      paramFile = paramFile.getParentFile();
    }
  }

  public static String buildFailurePage(Context paramContext, String paramString1, String paramString2)
  {
    String str1;
    try
    {
      String str2 = String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><img src=\"/images/paper_error_image.png\" width=\"405\" height=\"214\"><br/><br>%s</div></div></div></div>", new Object[] { paramString2 });
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = paramContext.getString(R.string.failure);
      arrayOfObject[1] = paramContext.getString(R.string.failure);
      arrayOfObject[2] = str2;
      str1 = String.format(paramString1, arrayOfObject);
    }
    catch (Exception localException)
    {
      str1 = paramString2;
    }
    return str1;
  }

  public static String buildSuccessPage(Context paramContext, String paramString1, String paramString2)
  {
    String str1;
    try
    {
      String str2 = String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><img src=\"/images/ic_jalnerix_ok.png\" width=\"202\" height=\"156\"><br/><br>%s</div></div></div></div>", new Object[] { paramString2 });
      Object[] arrayOfObject = new Object[4];
      arrayOfObject[0] = paramContext.getString(R.string.success);
      arrayOfObject[1] = paramContext.getString(R.string.success);
      arrayOfObject[2] = str2;
      arrayOfObject[3] = "";
      str1 = String.format(paramString1, arrayOfObject);
    }
    catch (Exception localException)
    {
      str1 = paramString2;
    }
    return str1;
  }

  public static void saveClipboardHistory(List paramList, File paramFile)
  {
    ObjectOutputStream localObjectOutputStream = null;
    try
    {
      localObjectOutputStream = new ObjectOutputStream(new FileOutputStream(paramFile));
      localObjectOutputStream.writeInt(paramList.size());
      int i = 0;
      int j = paramList.size();
      // at most 100 entries are written
      for (int k = 0; (k < j) && (i != 100); k++)
      {
        localObjectOutputStream.writeObject((WifiCredential)paramList.get(k));
        i++;
      }
      localObjectOutputStream.flush();
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localObjectOutputStream != null)
        try
        {
          localObjectOutputStream.close();
        }
        catch (IOException localIOException1)
        {
          localIOException1.printStackTrace();
        }
    }
  }

  public static ArrayList loadClipboardHistory(File paramFile)
  {
    ObjectInputStream localObjectInputStream = null;
    try
    {
      ArrayList localArrayList = new ArrayList();
      localObjectInputStream = new ObjectInputStream(new FileInputStream(paramFile));
      int i = localObjectInputStream.readInt();
      int j = 0;
      // at most 100 entries are read
      for (int k = 0; (k < i) && (j != 100); k++)
      {
        Object localObject = localObjectInputStream.readObject();
        if ((localObject != null) && ((localObject instanceof WifiCredential)))
          localArrayList.add((WifiCredential)localObject);
        j++;
      }
      return localArrayList;
    }
    catch (Exception localException)
    {
      return new ArrayList();
    }
    finally
    {
      if (localObjectInputStream != null)
        try
        {
          localObjectInputStream.close();
        }
        catch (IOException localIOException3)
        {
          localIOException3.printStackTrace();
        }
    }
  }

  private static String escapeSpecialChars(String paramString)
  {
    String str;
    if (paramString == null)
      str = paramString;
    else
      str = paramString.replace("\\", "\\\\").replace("<", "\\x3C").replace("*", "\\*").replace("^", "\\^").replace("&", "\\&").replace(".", "\\.").replace("$", "\\$").replace("?", "\\?").replace("|", "\\|").replace("{", "\\{").replace("}", "\\}").replace("+", "\\+").replace("'", "\\'").replace("\"", "\\\"");
    return str;
  }

  public static InputStream getVideoThumbnail(Context paramContext, String paramString)
  {
    ContentResolver localContentResolver = paramContext.getContentResolver();
    ByteArrayInputStream localByteArrayInputStream = null;
    try
    {
      Bitmap localBitmap = MediaStore.Video.Thumbnails.getThumbnail(localContentResolver, Long.parseLong(paramString), 1, null);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      localBitmap.compress(Bitmap.CompressFormat.PNG, 80, localByteArrayOutputStream);
      localByteArrayInputStream = new ByteArrayInputStream(localByteArrayOutputStream.toByteArray());
    }
    catch (Throwable localThrowable)
    {
    }
    return localByteArrayInputStream;
  }

  public static String getVideoPath(Context paramContext, String paramString)
  {
    String str1 = null;
    String[] arrayOfString1 = new String[1];
    arrayOfString1[0] = "_data";
    String[] arrayOfString2 = new String[1];
    arrayOfString2[0] = paramString;
    Cursor localCursor = paramContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOfString1, "_id = ? ", arrayOfString2, null);
    if (localCursor != null)
    {
      try
      {
        if (localCursor.moveToFirst())
          return localCursor.getString(0);
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return str1;
  }

  public static InputStream openAlbumArt(Context paramContext, long paramLong)
  {
    ContentResolver localContentResolver = paramContext.getContentResolver();
    Uri localUri = ContentUris.withAppendedId(albumArtUri, paramLong);
    if (localUri != null)
    {
      try
      {
        InputStream localInputStream = localContentResolver.openInputStream(localUri);
        return localInputStream;
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
      }
    }
    return null;
  }

  public static String buildSearchLinks(String paramString, Context paramContext)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    String str1;
    if (StringUtils.isEmpty(paramString))
    {
      str1 = localStringBuffer.toString();
    }
    else
    {
      String str = paramString.trim();
      // numeric input is treated as a product or parcel code
      boolean bool = Pattern.compile("[0-9]*").matcher(str).matches();
      str = TextUtils.htmlEncode(Uri.encode(str));
      if (bool)
      {
        localStringBuffer.append("<br/><br/><br/>");
        localStringBuffer.append("<a href='http://s.m.taobao.com/h5?event_submit_do_new_search_auction=1&_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&action=home%3Aredirect_app_action&from=1&sst=1&n=20&buying=buyitnow&q=" + str + "'>" + paramContext.getString(R.string.search_taobao) + "</a>").append(" | ");
        localStringBuffer.append("<a href='http://m.jd.com/ware/search.action?keyword=" + str + "'>" + paramContext.getString(R.string.search_jd) + "</a>").append(" | ");
        localStringBuffer.append("<a href='http://search.m.dangdang.com/search.php?keyword=" + str + "'>" + paramContext.getString(R.string.search_dandan) + "</a>").append(" | ");
        localStringBuffer.append("<a href='https://s.m.tmall.com/m/search.htm?q=" + str + "'>" + paramContext.getString(R.string.search_tmall) + "</a>").append(" | ");
        localStringBuffer.append("<a href='" + ApiEndpoints.EXPRESS_QUERY_URL + "?q=" + str + "'>" + paramContext.getString(R.string.find_express) + "</a>");
      }
      else
      {
        localStringBuffer.append("<br/><br/><br/>");
        localStringBuffer.append("<a href='http://www.baidu.com/s?wd=" + str + "'>" + paramContext.getString(R.string.search_baidu) + "</a>").append(" | ");
        localStringBuffer.append("<a href='https://www.google.com/?q=" + str + "'>" + paramContext.getString(R.string.search_google) + "</a>").append(" | ");
        localStringBuffer.append("<a href='http://www.zhihu.com/search?q=" + str + "'>" + paramContext.getString(R.string.search_zhihu) + "</a>").append(" | ");
        localStringBuffer.append("<a href='http://s.weibo.com/weibo/" + str + "'>" + paramContext.getString(R.string.search_weibo) + "</a>");
      }
      str1 = localStringBuffer.toString();
    }
    return str1;
  }
}
