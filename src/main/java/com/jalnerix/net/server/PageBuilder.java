/*
 * Builds the HTML for the device's web pages (music, video, clipboard, files, tools, apps, result
 * messages and search links) by filling caller-supplied String.format templates with content from
 * MediaStore, the file system, the package manager and a clipboard history file. Each build method
 * collects rows, turns each into an HTML or script fragment, and passes the joined text into
 * template slots. Links point back to the device's own IP and to whichever port
 * Constants.usingFallbackPort selects. The clipboard page reads only the binary format that
 * saveClipboardHistory writes. The only shared state is the constant album-art URI, so every
 * method can be called on its own.
 */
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
import com.jalnerix.util.SavedListInputStream;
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
  /**
   * Base content URI for album art; openAlbumArt appends an album id to it, so id 7 becomes
   * ".../albumart/7".
   */
  private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

  public static String buildMusicPage(Context context, String template)
  {
    Object[] args = new Object[3];
    args[0] = context.getString(R.string.wifi_music);
    String ip = WifiUtils.getLocalIpAddress();
    int port;
    // Links must use the port the server actually listens on, so the fallback flag picks
    // alternatePort instead of defaultPort.
    if (Constants.usingFallbackPort)
      port = Constants.alternatePort;
    else
      port = Constants.defaultPort;
    StringBuffer playlist = new StringBuffer();
    String[] columns = new String[8];
    columns[0] = "_id";
    columns[1] = "artist";
    columns[2] = "title";
    columns[3] = "_data";
    columns[4] = "_display_name";
    columns[5] = "album_id";
    columns[6] = "album";
    columns[7] = "duration";
    // Keeps only rows flagged as music with an audio/mpeg MIME type. A null sort order leaves row
    // order to the media provider.
    Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, "is_music != 0 and (mime_type = 'audio/mpeg' or mime_type = 'audio/mpeg')", null, null);
    playlist.append("var playlist = [");
    if (cursor != null)
      while (cursor.moveToNext())
      {
        String path = cursor.getString(3);
        File file = new File(path);
        // MediaStore can list files that have been deleted or are still empty, so those rows are
        // skipped rather than linked.
        if ((file.exists()) && (file.length() > 0L))
        {
          String title = escapeSpecialChars(cursor.getString(2));
          String artist = escapeSpecialChars(cursor.getString(1));
          String album = escapeSpecialChars(cursor.getString(6));
          // Each entry is a single-quoted JavaScript object, so the text fields pass through
          // escapeSpecialChars first. The cover URL asks this server for /music with the row's
          // album id. The mp3 and ogg fields carry the same URL, whose path is the file's absolute
          // path appended directly after host and port.
          playlist.append("{title:").append("'" + title + "',").append("artist:").append("'" + artist + "',").append("album:").append("'" + album + "',").append("cover:").append("'http://" + ip + ":" + port + "/music?albumid=" + cursor.getString(5) + "',").append("mp3:").append("'http://" + ip + ":" + port + escapeSpecialChars(cursor.getString(3)) + "',").append("ogg:").append("'http://" + ip + ":" + port + escapeSpecialChars(cursor.getString(3)) + "',").append("},");
        }
      }
    if (cursor != null)
      cursor.close();
    // The array is closed even when the cursor is null or has no rows, so the page always receives
    // "var playlist = [];" at minimum.
    args[1] = playlist.append("];").toString();
    args[2] = context.getString(R.string.copyright);
    return String.format(template, args);
  }

  /**
   * Returns the video template filled with the heading string twice and one grid card per playable
   * video. A missing cursor or no matching files leaves the third slot empty.
   */
  public static String buildVideoPage(Context context, String template)
  {
    Object[] args = new Object[3];
    args[0] = context.getString(R.string.wifi_music);
    args[1] = context.getString(R.string.wifi_music);
    String ip = WifiUtils.getLocalIpAddress();
    int port;
    if (Constants.usingFallbackPort)
      port = Constants.alternatePort;
    else
      port = Constants.defaultPort;
    StringBuffer items = new StringBuffer();
    String[] columns = new String[4];
    columns[0] = "_id";
    columns[1] = "title";
    columns[2] = "_data";
    columns[3] = "duration";
    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
    if (cursor != null)
      while (cursor.moveToNext())
      {
        String path = cursor.getString(2);
        File file = new File(path);
        // As with music, rows whose file is gone or has zero length are left off the page.
        if ((file.exists()) && (file.length() > 0L))
        {
          long videoId = cursor.getLong(0);
          // String.valueOf turns a null title into the text "null", so htmlEncode always receives
          // a string.
          String title = TextUtils.htmlEncode(String.valueOf(cursor.getString(1)));
          // The card links to /downloadvideo with the row id. The thumbnail URL passes the same
          // video id under the albumid parameter of /videoalbum.
          items.append(String.format("<div class=\"item col-md-3 col-sm-6 col-xs-12 text-center\"><div class=\"iconother\"><i><a href=\"/downloadvideo?videoid=%s\" target=\"_blank\"><img src=\"%s\" width=\"110\" height=\"110\" /></a></i>                    </div><div class=\"content\"><h3 class=\"title\">%s</h3></div></div>", new Object[] { Long.valueOf(videoId), "http://" + ip + ":" + port + "/videoalbum?albumid=" + videoId, title }));
        }
      }
      if (cursor != null)
        cursor.close();
      args[2] = items.toString();
      return String.format(template, args);
  }

  /**
   * Fills the template either with one card per saved clipboard entry plus a Clipboard.js script
   * (four values) or with a single "empty" card (three values). Any exception, including a
   * template whose slots don't match the arguments, falls back to the empty layout with a blank
   * fourth slot.
   */
  public static String buildClipboardPage(Context context, String template)
  {
    String page;
    try
    {
      File historyFile = new File(context.getExternalFilesDir(null), "clipboard-history.txt");
      StringBuffer cards = new StringBuffer();
      // When external storage is not mounted, no history is read, cards stays empty and the empty
      // layout is used.
      if (WifiUtils.isExternalStorageMounted())
      {
        int index = 0;
        Iterator iterator = loadClipboardHistory(historyFile).iterator();
        while (iterator.hasNext())
        {
          WifiCredential entry = (WifiCredential)iterator.next();
          Object[] args = new Object[3];
          // The running index makes each card's element id unique (whereclip0, whereclip1, …), and
          // the copy button targets that id. Two entries therefore never copy each other's text.
          args[0] = (index + "");
          args[1] = TextUtils.htmlEncode(String.valueOf(entry.getPassword()));
          args[2] = TextUtils.htmlEncode(String.valueOf(entry.getSsid()));
          // The entry's getPassword value fills the card body, and its getSsid value sits beside
          // the copy button. Both are HTML-encoded first.
          cards.append(String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\" id=\"whereclip%s\">%s</div><div class=\"card-action\"><div class=\"card-action-btn pull-right\">%s&nbsp;&nbsp;<input type=\"button\" value=\"%s\" class=\"btn buttondown raised green\" data-clipboard-action=\"copy\" data-clipboard-target=\"#whereclip%s\"/></div></div></div></div>", new Object[] { args[0], args[1], args[2], context.getString(R.string.copy), index + "" }));
          index++;
        }
      }
      if (cards.length() > 0)
      {
        Object[] listArgs = new Object[4];
        listArgs[0] = context.getString(R.string.wifi_clipboard);
        listArgs[1] = context.getString(R.string.wifi_clipboard);
        listArgs[2] = cards.toString();
        // The fourth slot carries the script that wires every .btn element to Clipboard.js and
        // logs success or failure to the browser console.
        listArgs[3] = ("<script>var clipboard = new Clipboard('.btn');clipboard.on('success', function(e) {console.info('Action:', e.action);console.info('Text:', e.text);console.info('Trigger:', e.trigger);e.clearSelection();});clipboard.on('error', function(e) {console.error('Action:', e.action);console.error('Trigger:', e.trigger);});</script>");
        page = String.format(template, listArgs);
      }
      else
      {
        Object[] emptyArgs = new Object[3];
        emptyArgs[0] = context.getString(R.string.wifi_clipboard);
        emptyArgs[1] = context.getString(R.string.wifi_clipboard);
        // The trailing "" argument is never used, because the card format has only one %s.
        emptyArgs[2] = String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><br/><br>%s</div></div></div></div>", new Object[] { context.getString(R.string.empty), "" });
        page = String.format(template, emptyArgs);
      }
    }
    catch (Exception e)
    {
      page = String.format(template, new Object[] { context.getString(R.string.wifi_clipboard), context.getString(R.string.wifi_clipboard), context.getString(R.string.empty), "" });
    }
    return page;
  }

  /**
   * Lists folder as a table of folders and files with delete, rename and QR actions, adds
   * breadcrumb links back to root and a create-folder button, and places an upload form beside it.
   * The result fills the template's third slot, after the heading string twice.
   */
  public static String buildFilePage(Context context, String template, File root, File folder)
  {
    Object[] args = new Object[3];
    args[0] = context.getString(R.string.wifi_transfer);
    args[1] = context.getString(R.string.wifi_transfer);
    String baseUrl;
    // baseUrl is used only to build absolute URLs for the QR action; the other links stay
    // relative.
    if (!Constants.usingFallbackPort)
      baseUrl = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.defaultPort;
    else
      baseUrl = "http://" + WifiUtils.getLocalIpAddress() + ":" + Constants.alternatePort;
    // The layout has two slots, breadcrumbs and then the file table. Its form posts multipart data
    // to /uploadfiles under the field name apkfile and allows several files at once.
    String layout = "<div class=\"col-md-9\"><div class=\"card\"><div class=\"card-main\">%s<div class=\"card-inner\">%s</div></div></div></div><div class=\"col-md-3\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><form action=\"/uploadfiles\" method=\"post\" enctype=\"multipart/form-data\" name=\"uploadApkFile\" id=\"uploadApkFile\"><input type=\"file\" name=\"apkfile\" multiple=\"multiple\" style=\"margin-top:8px;width:200px\" /><br/><input type=\"submit\" name=\"uploadSubmit\" value=\"" + context.getString(R.string.upload) + "\" class=\"buttondown raised green\"/></form></div></div></div></div>";
    File[] files = folder.listFiles();
    ArrayList entries = new ArrayList();
    StringBuffer fileTable = new StringBuffer();
    // Action template with seven %s slots: size (or "-"), anchor name, delete path, anchor name,
    // rename name, rename path and QR path. The argument arrays below must keep this order.
    String actions = "%s&nbsp;&nbsp;<a href=\"#%s\" onclick=\"confirmDel('" + context.getString(R.string.delete) + "','" + context.getString(R.string.are_you_sure_you_want_to_delete) + "','" + context.getString(R.string.delete) + "','" + context.getString(R.string.cancel) + "','delete','%s')\">" + context.getString(R.string.delete) + "</a>&nbsp;&nbsp;" + "<a href=\"#%s\" onclick=\"confirmRename('" + context.getString(R.string.rename) + "','" + context.getString(R.string.rename) + "','" + context.getString(R.string.cancel) + "','rename','%s','%s')\">" + context.getString(R.string.rename) + "</a>&nbsp;&nbsp;" + "<a href=\"#\" onclick=\"confirmQR('" + baseUrl + "%s')\">" + context.getString(R.string.qr) + "</a>";
    // listFiles returns null when folder is not a readable directory, and only that case shows the
    // "empty" line. An existing but empty folder gets no table and no message.
    if (files != null)
    {
      for (File child : files)
        if (child.exists())
          entries.add(child);
      // Entries are sorted with FileNameComparator before rendering, so the table order is
      // whatever that comparator defines.
      Collections.sort(entries, new FileNameComparator());
      if (!entries.isEmpty())
        fileTable.append("<table width=\"100%%\" border=\"0\">");
      Iterator entryIterator = entries.iterator();
      while (entryIterator.hasNext())
      {
        File entry = (File)entryIterator.next();
        if (entry.exists())
          if (entry.isDirectory())
          {
            Object[] folderArgs = new Object[3];
            folderArgs[0] = TextUtils.htmlEncode(entry.getPath());
            folderArgs[1] = TextUtils.htmlEncode(entry.getName());
            // Values placed inside the JavaScript calls go through escapeScriptArgument. Visible
            // text and anchor names only need htmlEncode.
            folderArgs[2] = String.format(actions, new Object[] { "-", TextUtils.htmlEncode(entry.getName()), escapeScriptArgument(entry.getPath()), TextUtils.htmlEncode(entry.getName()), escapeScriptArgument(entry.getName()), escapeScriptArgument(entry.getPath()), escapeScriptArgument(entry.getPath()) });
            // Folder links have no target, so they open in the same tab, and the folder's path
            // serves as its page URL.
            fileTable.append(String.format("<tr><td width=\"70%%\"><img src=\"/images/ic_folder.png\" width=\"32\" height=\"32\">&nbsp;<a href=\"%s\">%s</a></td><td width=\"30%%\" style=\"text-align:right\">%s</td></tr>", folderArgs));
          }
          else
          {
            Object[] fileArgs = new Object[3];
            fileArgs[0] = TextUtils.htmlEncode(entry.getPath());
            fileArgs[1] = TextUtils.htmlEncode(entry.getName());
            fileArgs[2] = String.format(actions, new Object[] { Formatter.formatFileSize(context, entry.length()), TextUtils.htmlEncode(entry.getName()), escapeScriptArgument(entry.getPath()), TextUtils.htmlEncode(entry.getName()), escapeScriptArgument(entry.getName()), escapeScriptArgument(entry.getPath()), escapeScriptArgument(entry.getPath()) });
            // File links open in a new tab, and the size column shows Formatter's human-readable
            // size in place of "-".
            fileTable.append(String.format("<tr><td width=\"70%%\"><img src=\"/images/ic_file.png\" width=\"32\" height=\"32\">&nbsp;<a href=\"%s\" target=\"_blank\">%s</a></td><td width=\"30%%\" style=\"text-align:right\">%s</td></tr>", fileArgs));
          }
      }
      if (!entries.isEmpty())
        fileTable.append("</table>");
    }
    else
    {
      String emptyLine = String.format("<div class=\"card-line\">%s</div>", new Object[] { context.getString(R.string.empty) });
      fileTable.append(emptyLine);
    }
    StringBuffer breadcrumbs = new StringBuffer();
    ArrayList parentLinks = new ArrayList();
    // Fills parentLinks in order from the outermost ancestor inward, so the loop below prints them
    // as "root > … > parent >" before the current folder's name.
    addParentLinks(root.getPath(), folder, parentLinks);
    breadcrumbs.append("<div class=\"rowhead\">");
    Iterator linkIterator = parentLinks.iterator();
    while (linkIterator.hasNext())
    {
      String link = (String)linkIterator.next();
      breadcrumbs.append(link).append(" > ");
    }
    breadcrumbs.append(" ").append(TextUtils.htmlEncode(folder.getName())).append("</div>");
    // The create-folder call receives the current folder's path, escaped for both JavaScript and
    // the HTML attribute it sits in.
    breadcrumbs.append("<div class=\"rowhead\">").append("<a href=\"#\" onclick=\"confirmCreateFolder('" + context.getString(R.string.create_folder) + "','" + context.getString(R.string.ok) + "','" + context.getString(R.string.cancel) + "','createfolder','" + escapeScriptArgument(folder.getPath()) + "')\">" + "<img src=\"/images/ic_folder_plus.png\" width=\"36\" height=\"36\"/></a>").append("</div>");
    args[2] = String.format(layout, new Object[] { breadcrumbs.toString(), fileTable.toString() });
    return String.format(template, args);
  }

  /**
   * Shows the screenshot card whenever a screencap or screenshot command exists. The apps and
   * APK-install cards appear only on rooted devices, and the Wi-Fi card only on rooted devices
   * above API 19. With no cards at all, a single root_fails message card is shown instead.
   */
  public static String buildMiscPage(Context context, String template)
  {
    StringBuffer cards = new StringBuffer();
    if ((RootChecker.commandExists("screencap")) || (RootChecker.commandExists("screenshot")))
      cards.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><p class=\"card-heading\">" + context.getString(R.string.screenshot) + "</p>" + "<p>" + context.getString(R.string.it_requires_root_to_screenshot) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\"><a href=\"/command?id=screenshot\" target=\"_blank\">" + "<input type=\"button\" class=\"buttondown raised green\" value=\"" + context.getString(R.string.screenshot) + "\"/></a></div>" + "</div>" + "</div>" + "</div>" + "</div>");
    if (RootChecker.isRooted())
    {
      cards.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><p class=\"card-heading\">" + context.getString(R.string.apps) + "</p>" + "<p>" + context.getString(R.string.manage_your_apps) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\"><a href=\"/apps\" target=\"_blank\">" + "<input type=\"button\" class=\"buttondown raised green\" value=\"" + context.getString(R.string.manage) + "\"/></a></div>" + "</div>" + "</div>" + "</div>" + "</div>");
      // The hidden file input is opened by the visible button, and choosing a file calls the page
      // script's uploadFile(). drop_area gives the page script a target for dragged files.
      cards.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div id=\"drop_area\"><p class=\"card-heading\">" + context.getString(R.string.install_apk) + "</p>" + "<p id=\"preview\">" + context.getString(R.string.drag_an_apk) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\">" + "<input type=\"file\" id=\"apkInput\"  onChange=\"uploadFile()\" style=\"display:none;\"/>" + "<input type=\"button\" onclick=\"document.getElementById('apkInput').click()\" class=\"buttondown raised green\" value=\"" + context.getString(R.string.upload) + "\"/>" + "</div>" + "</div>" + "</div>" + "</div>" + "</div>");
      if (Build.VERSION.SDK_INT > 19)
        cards.append("<div class=\"col-md-4 col-sm-6 col-xs-12\"><div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><p class=\"card-heading\">" + context.getString(R.string.wifi) + "</p>" + "<p>" + context.getString(R.string.fix_wifi_signal_exclamation) + "</p>" + "</div>" + "<div class=\"card-action\">" + "<div class=\"card-action-btn pull-right\">" + "<a href=\"http://app-docs.example/help/wificaptive.html\" target=\"_blank\">" + context.getString(R.string.help) + "</a>&nbsp;&nbsp;" + "<a href=\"/captive\" target=\"_blank\"><input type=\"button\" class=\"buttondown raised green\" value=\"" + context.getString(R.string.oneclick) + "\"/></a>" + "</div>" + "</div>" + "</div>" + "</div>" + "</div>");
    }
    if (StringUtils.isEmpty(cards.toString()))
      cards.append(String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><br/><br>%s</div></div></div></div>", new Object[] { context.getString(R.string.root_fails) }));
    // The two final slots both get the this_is_not_an_apk message, so the template must expect
    // five values.
    Object[] args = new Object[5];
    args[0] = context.getString(R.string.wifi_misc);
    args[1] = context.getString(R.string.wifi_misc);
    args[2] = cards.toString();
    args[3] = context.getString(R.string.this_is_not_an_apk);
    args[4] = context.getString(R.string.this_is_not_an_apk);
    return String.format(template, args);
  }

  /**
   * Lists launcher activities in two groups, user-installed first in slot three and system apps in
   * slot four, excluding this app's own package. An app with several launcher activities yields
   * one item per activity.
   */
  public static String buildAppsPage(Context context, String template)
  {
    Intent launcher = new Intent("android.intent.action.MAIN", null);
    launcher.addCategory("android.intent.category.LAUNCHER");
    List activities = context.getPackageManager().queryIntentActivities(launcher, 0);
    // system apps
    StringBuffer systemApps = new StringBuffer();
    Iterator systemIterator = activities.iterator();
    while (systemIterator.hasNext())
    {
      ResolveInfo systemApp = (ResolveInfo)systemIterator.next();
      try
      {
        // 0x1 is ApplicationInfo.FLAG_SYSTEM. An exception from one entry, such as a failing
        // loadLabel, is swallowed so that the rest of the list still renders.
        if (((0x1 & systemApp.activityInfo.applicationInfo.flags) != 0) && (!"com.jalnerix".equals(systemApp.activityInfo.packageName)))
          systemApps.append(buildAppItem(context, systemApp.loadLabel(context.getPackageManager()).toString(), systemApp.activityInfo.packageName, false));
      }
      catch (Exception e)
      {
      }
    }
    // user-installed apps
    StringBuffer userApps = new StringBuffer();
    Iterator userIterator = activities.iterator();
    while (userIterator.hasNext())
    {
      ResolveInfo userApp = (ResolveInfo)userIterator.next();
      try
      {
        // Same test inverted: entries without FLAG_SYSTEM go to the user group, whose items show
        // the delete icon.
        if (((0x1 & userApp.activityInfo.applicationInfo.flags) == 0) && (!"com.jalnerix".equals(userApp.activityInfo.packageName)))
          userApps.append(buildAppItem(context, userApp.loadLabel(context.getPackageManager()).toString(), userApp.activityInfo.packageName, true));
      }
      catch (Exception e)
      {
      }
    }
    Object[] args = new Object[4];
    args[0] = context.getString(R.string.apps);
    args[1] = context.getString(R.string.apps);
    args[2] = userApps.toString();
    args[3] = systemApps.toString();
    return String.format(template, args);
  }

  /**
   * Builds one app tile whose icon comes from /appicon, with a delete link that calls
   * confirmUninstallApp with the package name. When removable is false the delete icon is only
   * hidden by inline style; the link itself is still rendered.
   */
  private static String buildAppItem(Context context, String label, String packageName, boolean removable)
  {
    return "<div class=\"app\"><img src=\"/appicon?packagename=" + packageName + "\" width=\"72\" height=\"72\"/>" + "<a href=\"#\" onclick=\"confirmUninstallApp('" + context.getString(R.string.delete) + "','" + context.getString(R.string.are_you_sure_you_want_to_delete) + "','" + context.getString(R.string.delete) + "','" + context.getString(R.string.cancel) + "','uninstall','" + packageName + "')\">" + "<img class=\"imgdelete\" src=\"images/ic_delete.png\" width=\"16\" height=\"16\" " + (removable ? "" : "style='display:none'") + "/></a>" + "<span>" + TextUtils.htmlEncode(label) + "</span>" + "</div>";
  }

  /**
   * Prepares text for a single-quoted JavaScript argument inside an HTML attribute. Backslashes
   * are doubled first so the quote escapes added next are not doubled again. Example: O'Neil
   * becomes O\'Neil, then htmlEncode turns the quote into &#39;.
   */
  private static String escapeScriptArgument(String text)
  {
    return TextUtils.htmlEncode(text.replace("\\", "\\\\").replace("'", "\\'"));
  }

  /**
   * Returns the package name declared in an APK, or null when the path doesn't exist, doesn't end
   * in ".apk" (any letter case) or can't be parsed. Every reflection failure, such as the class or
   * method being absent on the running platform, is logged and turned into null.
   */
  public static String getApkPackageName(Context context, String apkPath)
  {
    String result;
    if ((!new File(apkPath).exists()) || (!apkPath.toLowerCase().endsWith(".apk")))
    {
      result = null;
    }
    else
      try
      {
        // PackageParser is a hidden API, so it is reached through reflection
        Class parserClass = Class.forName("android.content.pm.PackageParser");
        Object parser = parserClass.getConstructor(new Class[] { String.class }).newInstance(new Object[] { apkPath });
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Class[] parameterTypes = new Class[4];
        parameterTypes[0] = File.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = DisplayMetrics.class;
        parameterTypes[3] = Integer.TYPE;
        Object[] args = new Object[4];
        args[0] = new File(apkPath);
        args[1] = apkPath;
        args[2] = metrics;
        args[3] = Integer.valueOf(0);
        // Calls parsePackage(File, String, DisplayMetrics, int) with flags 0. A different
        // signature on the device throws NoSuchMethodException, which the catch handles.
        Object parsedPackage = parserClass.getDeclaredMethod("parsePackage", parameterTypes).invoke(parser, args);
        if (parsedPackage == null)
        {
          result = null;
        }
        else
        {
          // applicationInfo is read as a field of the parsed object, because that object is not a
          // public type that could be cast.
          Field infoField = parsedPackage.getClass().getDeclaredField("applicationInfo");
          if (infoField.get(parsedPackage) == null)
          {
            result = null;
          }
          else
          {
            ApplicationInfo info = (ApplicationInfo)infoField.get(parsedPackage);
            if (info != null)
              result = info.packageName;
            else
              result = null;
          }
        }
      }
      catch (Exception e)
      {
        Log.e("getApkPackageName", "getApkPackageName", e);
        result = null;
      }
    return result;
  }

  /**
   * Walks upward from folder until its path string exactly equals rootPath, inserting each
   * parent's link at index 0. Example: root /sdcard and folder /sdcard/a/b give links to /sdcard/a
   * ("a") and then /sdcard ("sdcard"), stored as [sdcard, a].
   */
  private static void addParentLinks(String rootPath, File folder, ArrayList links)
  {
    while ((folder != null) && (!rootPath.equals(folder.getPath())))
    {
      // A folder outside rootPath never matches, so the walk stops at the filesystem top, where
      // getParentFile is null.
      if (folder.getParentFile() == null)
        break;
      // The link target is the parent's path and the label is the parent's name, both
      // HTML-encoded.
      links.add(0, "<a href=\"" + TextUtils.htmlEncode(folder.getParent()) + "\">" + TextUtils.htmlEncode(folder.getParentFile().getName()) + "</a>");
      folder = folder.getParentFile();
    }
  }

  /**
   * Wraps message in an error card with an image and fills a three-slot template. If formatting
   * throws, the bare message is returned, so callers always get some text.
   */
  public static String buildFailurePage(Context context, String template, String message)
  {
    String page;
    try
    {
      // message is inserted as it is, with no HTML encoding, so callers pass text that is already
      // safe to show.
      String card = String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><img src=\"/images/paper_error_image.png\" width=\"405\" height=\"214\"><br/><br>%s</div></div></div></div>", new Object[] { message });
      Object[] args = new Object[3];
      args[0] = context.getString(R.string.failure);
      args[1] = context.getString(R.string.failure);
      args[2] = card;
      page = String.format(template, args);
    }
    catch (Exception e)
    {
      page = message;
    }
    return page;
  }

  /**
   * Same as the failure page but with the success image and a fourth, empty value for templates
   * that have an extra slot. A formatting failure again returns only message.
   */
  public static String buildSuccessPage(Context context, String template, String message)
  {
    String page;
    try
    {
      String card = String.format("<div class=\"card\"><div class=\"card-main\"><div class=\"card-inner\"><div class=\"card-center\"><img src=\"/images/ic_jalnerix_ok.png\" width=\"202\" height=\"156\"><br/><br>%s</div></div></div></div>", new Object[] { message });
      Object[] args = new Object[4];
      args[0] = context.getString(R.string.success);
      args[1] = context.getString(R.string.success);
      args[2] = card;
      args[3] = "";
      page = String.format(template, args);
    }
    catch (Exception e)
    {
      page = message;
    }
    return page;
  }

  /**
   * Serializes entries to file as an int count followed by the objects. Any error is silently
   * dropped, which can leave a partial file, and the stream is closed in finally.
   */
  public static void saveClipboardHistory(List entries, File file)
  {
    ObjectOutputStream out = null;
    try
    {
      out = new ObjectOutputStream(new FileOutputStream(file));
      // The header records the full list size, not the number written. With 150 entries the file
      // holds 150 and then 100 objects, and the loader's own 100 cap keeps it from reading past
      // them.
      out.writeInt(entries.size());
      int written = 0;
      int size = entries.size();
      // at most 100 entries are written
      for (int k = 0; (k < size) && (written != 100); k++)
      {
        // A non-WifiCredential element throws ClassCastException, which ends writing at that
        // point.
        out.writeObject((WifiCredential)entries.get(k));
        written++;
      }
      out.flush();
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (out != null)
        try
        {
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
    }
  }

  /**
   * Reads the format saveClipboardHistory writes, through SavedListInputStream, and returns up to
   * 100 WifiCredential objects. A missing file or any read error returns a new empty list,
   * discarding entries already read.
   */
  public static ArrayList loadClipboardHistory(File file)
  {
    ObjectInputStream in = null;
    FileInputStream fileIn = null;
    try
    {
      ArrayList entries = new ArrayList();
      fileIn = new FileInputStream(file);
      in = new SavedListInputStream(fileIn);
      int count = in.readInt();
      int read = 0;
      // at most 100 entries are read
      for (int k = 0; (k < count) && (read != 100); k++)
      {
        Object object = in.readObject();
        // Null or foreign objects are skipped but still count toward the 100 limit.
        if ((object != null) && ((object instanceof WifiCredential)))
          entries.add((WifiCredential)object);
        read++;
      }
      return entries;
    }
    catch (Exception e)
    {
      return new ArrayList();
    }
    finally
    {
      try
      {
        // Closing the object stream also closes the file stream beneath it. The raw file stream is
        // closed directly only when the object stream was never created.
        if (in != null)
          in.close();
        else if (fileIn != null)
          fileIn.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Backslash-escapes characters for a single-quoted JavaScript string and turns "<" into \x3C so
   * the text can't close the surrounding script tag. Null passes through unchanged. Backslashes
   * are replaced first so later escapes aren't doubled; for example a'b becomes a\'b.
   */
  private static String escapeSpecialChars(String text)
  {
    String escaped;
    if (text == null)
      escaped = text;
    else
      escaped = text.replace("\\", "\\\\").replace("<", "\\x3C").replace("*", "\\*").replace("^", "\\^").replace("&", "\\&").replace(".", "\\.").replace("$", "\\$").replace("?", "\\?").replace("|", "\\|").replace("{", "\\{").replace("}", "\\}").replace("+", "\\+").replace("'", "\\'").replace("\"", "\\\"");
    return escaped;
  }

  /**
   * Returns a PNG of the video's thumbnail of kind 1 (MINI_KIND), or null. Throwable is caught, so
   * a non-numeric id (NumberFormatException) or a missing bitmap (null dereference) also yields
   * null.
   */
  public static InputStream getVideoThumbnail(Context context, String videoId)
  {
    ContentResolver resolver = context.getContentResolver();
    ByteArrayInputStream thumbnail = null;
    try
    {
      Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, Long.parseLong(videoId), 1, null);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      // PNG is lossless, so Bitmap.compress ignores the quality value 80 here.
      bitmap.compress(Bitmap.CompressFormat.PNG, 80, png);
      thumbnail = new ByteArrayInputStream(png.toByteArray());
    }
    catch (Throwable ignored)
    {
    }
    return thumbnail;
  }

  /**
   * Looks up the file path of one video by its MediaStore id and returns null when no row matches.
   * videoId is bound as a selection argument rather than pasted into the SQL.
   */
  public static String getVideoPath(Context context, String videoId)
  {
    String path = null;
    String[] columns = new String[1];
    columns[0] = "_data";
    String[] selectionArgs = new String[1];
    selectionArgs[0] = videoId;
    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, "_id = ? ", selectionArgs, null);
    if (cursor != null)
    {
      try
      {
        // The early return still passes through finally, so the cursor is closed on every path.
        if (cursor.moveToFirst())
          return cursor.getString(0);
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
    }
    return path;
  }

  /**
   * Opens the album art stream for albumId, or returns null when the provider has no art for it.
   * The caller owns the returned stream and must close it.
   */
  public static InputStream openAlbumArt(Context context, long albumId)
  {
    ContentResolver resolver = context.getContentResolver();
    Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
    if (uri != null)
    {
      try
      {
        InputStream in = resolver.openInputStream(uri);
        return in;
      }
      catch (FileNotFoundException ignored)
      {
      }
    }
    return null;
  }

  /**
   * Returns a row of search links for text, or an empty string when text is empty. All-digit input
   * gets shopping and parcel-lookup links; anything else gets general web-search links.
   */
  public static String buildSearchLinks(String text, Context context)
  {
    StringBuffer links = new StringBuffer();
    String result;
    if (StringUtils.isEmpty(text))
    {
      result = links.toString();
    }
    else
    {
      String query = text.trim();
      // numeric input is treated as a product or parcel code
      boolean numeric = Pattern.compile("[0-9]*").matcher(query).matches();
      // The query is percent-encoded for the URL and then HTML-encoded for the single-quoted href,
      // so "a b" becomes a%20b.
      query = TextUtils.htmlEncode(Uri.encode(query));
      if (numeric)
      {
        links.append("<br/><br/><br/>");
        links.append("<a href='http://s.m.taobao.com/h5?event_submit_do_new_search_auction=1&_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&action=home%3Aredirect_app_action&from=1&sst=1&n=20&buying=buyitnow&q=" + query + "'>" + context.getString(R.string.search_taobao) + "</a>").append(" | ");
        links.append("<a href='http://m.jd.com/ware/search.action?keyword=" + query + "'>" + context.getString(R.string.search_jd) + "</a>").append(" | ");
        links.append("<a href='http://search.m.dangdang.com/search.php?keyword=" + query + "'>" + context.getString(R.string.search_dandan) + "</a>").append(" | ");
        links.append("<a href='https://s.m.tmall.com/m/search.htm?q=" + query + "'>" + context.getString(R.string.search_tmall) + "</a>").append(" | ");
        links.append("<a href='" + ApiEndpoints.EXPRESS_QUERY_URL + "?q=" + query + "'>" + context.getString(R.string.find_express) + "</a>");
      }
      else
      {
        links.append("<br/><br/><br/>");
        links.append("<a href='http://www.baidu.com/s?wd=" + query + "'>" + context.getString(R.string.search_baidu) + "</a>").append(" | ");
        links.append("<a href='https://www.google.com/?q=" + query + "'>" + context.getString(R.string.search_google) + "</a>").append(" | ");
        links.append("<a href='http://www.zhihu.com/search?q=" + query + "'>" + context.getString(R.string.search_zhihu) + "</a>").append(" | ");
        links.append("<a href='http://s.weibo.com/weibo/" + query + "'>" + context.getString(R.string.search_weibo) + "</a>");
      }
      result = links.toString();
    }
    return result;
  }
}
