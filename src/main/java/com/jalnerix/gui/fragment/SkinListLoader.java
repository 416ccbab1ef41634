/*
 * Builds the list of skin packages in the background for a support-library loader. It scans the
 * skin folder on external storage and adds a default ApkEntry before looking at any file. A file
 * is added only if its package info carries the skin meta-data flag and its skin package has
 * resources. The list is then sorted. The cached list is delivered again on start and dropped on
 * reset.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.jalnerix.config.SkinApplier;
import com.jalnerix.config.SkinManager;
import com.jalnerix.config.SkinPackage;
import com.jalnerix.model.ApkEntry;
import com.jalnerix.ui.InterestingConfigChanges;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SkinListLoader extends AsyncTaskLoader {

  final InterestingConfigChanges configChanges = new InterestingConfigChanges();
  private List skins;

  @Override public final void deliverResult(Object o) {
    deliverSkins((List) o);
  }

  @Override public final Object loadInBackground() {
    return loadSkins();
  }

  public SkinListLoader(Context context) {
    // Keeps only the application context, so the loader does not hold on to an activity.
    super(context.getApplicationContext());
  }

  private List loadSkins() { // Run on a background thread
    String dirPath = Environment.getExternalStorageDirectory() + "/jalnerix/skin/";
    File dirFile = new File(dirPath);
    // Creates the folder on first use. mkdir does not create missing parent folders, and if it
    // fails, listFiles returns null and only the default entry is returned.
    if (!dirFile.exists()) {
      dirFile.mkdir();
    }
    final File[] files = dirFile.listFiles();
    final List<ApkEntry> list = new ArrayList<ApkEntry>();
    // Added before any check, so the result has at least one element even when the folder is
    // missing or empty.
    ApkEntry defaultSkin = new ApkEntry();
    list.add(defaultSkin);
    if (files == null || files.length == 0) {
      return list;
    }

    for (final File file : files) {
      ApkEntry entry = new ApkEntry();
      try {
        entry.path = file.getAbsolutePath();
        entry.packageInfo = SkinApplier.loadPackageInfo(getContext(), entry.path);
        // Skips files that are not readable packages, and packages whose meta-data lacks a true
        // com.jalnerix.skin flag.
        if (entry.packageInfo == null
            || entry.packageInfo.applicationInfo == null
            || entry.packageInfo.applicationInfo.metaData == null
            || !entry.packageInfo.applicationInfo.metaData.getBoolean("com.jalnerix.skin")) {
          continue;
        }
        // The label is the first declared activity's class name; with no activities, it is left
        // unset here.
        if (entry.packageInfo != null && entry.packageInfo.activities != null && entry.packageInfo.activities.length > 0) {
          entry.label = entry.packageInfo.activities[0].name;
        }
        // An entry is added only when the skin manager loads the package and the package has
        // resources. Any exception drops just that file and scanning continues.
        SkinPackage skin = SkinManager.getInstance(getContext()).loadSkinPackage(entry.path);
        if (skin != null) {
          if (skin.getResources() != null) {
            entry.resources = skin.getResources();
            list.add(entry);
          }
        }
      } catch (Exception e) {
      }
    }
    // Sorted by ApkEntry's natural ordering, so where the default entry ends up depends on that
    // comparison.
    Collections.sort(list);
    return list;
  }

  /**
   * Caches the list and hands it to the base class only while the loader is started.
   */
  private void deliverSkins(List wifiPages) {
    isReset();
    skins = wifiPages;
    if (isStarted()) {
      super.deliverResult(wifiPages);
    }
  }

  @Override protected final void onStartLoading() {
    // Requests a reload on every start, besides delivering any cached list.
    onContentChanged();
    if (skins != null) {
      deliverSkins(skins);
    }
    boolean configChange = configChanges.applyNewConfig(getContext().getResources());
    if (takeContentChanged() || skins == null || configChange) {
      forceLoad();
    }
  }

  @Override protected final void onStopLoading() {
    cancelLoad();
  }

  /**
   * Reset cancels a running scan and drops the cache, so the next start rescans the folder.
   */
  @Override protected final void onReset() {
    super.onReset();
    cancelLoad();
    if (skins != null) {
      skins = null;
    }
  }
}
