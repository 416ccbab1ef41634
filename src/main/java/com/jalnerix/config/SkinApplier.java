/*
 * Applies the colours and images of the current skin to views, reading the static
 * SkinManager.currentColors and SkinManager.defaultSkin that SkinManager sets when a skin is
 * applied. The apply methods change nothing unless the target, the colour set and the specific
 * value are present, so callers may use them before any skin is loaded and the default look stays.
 * A colour value of 0 counts as unset, since SkinPackage.getColor returns 0 for a missing
 * resource. The class also reads package info and icons from APK files on disk.
 */
package com.jalnerix.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.model.ApkEntry;
import com.jalnerix.util.ActivityHelper;
import com.jalnerix.util.FileUtils;
import com.jalnerix.ui.FloatingActionButton;

import java.io.File;

public final class SkinApplier {
    /**
     * Parses an APK file that need not be installed, asking for its activities and metadata; it
     * returns null when parsing fails or throws, and callers must handle that null.
     */
    public static PackageInfo loadPackageInfo(final Context context, final String path) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(path,
            		PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }

    /**
     * Load Icon from APK Resources
     */
	public static Drawable loadIcon(final Context context, final ApkEntry info) {
		Drawable icon = null;
		try {
            // getIdentifier yields 0 when the skin has no drawable named icon, and getDrawable(0)
            // then throws NotFoundException, which sends control to the fallback below;
            // info.resources and info.packageInfo must be non-null.
            icon = info.resources.getDrawable(info.resources.getIdentifier("icon", "drawable",
            		info.packageInfo.packageName));
        } catch (Resources.NotFoundException e) {
            final String apkPath = info.path;
            final PackageManager pm = context.getPackageManager();
            final PackageInfo packageInfo = loadPackageInfo(context, apkPath);
            if (packageInfo == null) {
                icon = null;
            } else {
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Pointing both source paths at the archive lets PackageManager load the icon from
                // the APK file itself, since the package is not installed.
                if (Build.VERSION.SDK_INT >= 8) {
                    appInfo.sourceDir = apkPath;
                    appInfo.publicSourceDir = apkPath;
                }
                icon = pm.getApplicationIcon(appInfo);
            }
        }
		return icon;
	}
	
    public static void applyHeaderBackground(View v) {
    	if (v != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.headerBg != 0) {
    		v.setBackgroundColor(SkinManager.currentColors.headerBg);
    	}
    }
    
    public static void applyActionBarBackground(ActionBar actionBar) {
    	if (actionBar != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.actionBarBg != 0) {
    			actionBar.setBackgroundDrawable(new ColorDrawable(SkinManager.currentColors.actionBarBg));
    	}
    }
    
    public static void applyOtherBackground(View v) {
    	if (v != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.otherBg != 0) {
    		v.setBackgroundColor(SkinManager.currentColors.otherBg);
    	}
    }

    public static void applyButtonBackground(View v) {
    	if (v != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.buttonBg != 0) {
    		v.setBackgroundColor(SkinManager.currentColors.buttonBg);
    	}
    }
    
    /**
     * Returns true for very bright colours: the weighted sum is perceived brightness, so rgb is
     * darkness from 0 to 1. White gives 1-255/255 = 0, which counts as light; mid grey 128,128,128
     * gives about 0.50, which does not. The cut-off 0.15 means a brightness above about 217 of
     * 255, and alpha is ignored.
     */
    public static boolean isLightColor(int color) {
    	int B = Color.blue(color);
    	int G = Color.green(color);
    	int R = Color.red(color);
    	double rgb = 1-(0.299*R+0.587*G+0.114*B)/255;
    	if(rgb < 0.15) {
    		return true;
    	} else {
    		return false;
    	}
    }

	public static void applyImageFilter(ImageView v, boolean isLauncher) {
		if (v == null || SkinManager.currentColors == null ||
				SkinManager.currentColors.otherColorFilter == 0) {
    		return;
    	}
    	// With multiply 0xFF000000 the LightingColorFilter zeroes every RGB channel and adds the
    	// chosen colour, so the image becomes a flat silhouette of that colour and keeps its own
    	// alpha. A light filter colour is replaced by actionBarBg only when the skin sets
    	// ic_background and the view is not a launcher icon; for example, a white filter on such a
    	// skin tints with the action bar colour.
    	if (isLauncher || (SkinManager.currentColors.icBackground == 0) || 
    			!isLightColor(SkinManager.currentColors.otherColorFilter)) {
    		v.setColorFilter(new LightingColorFilter(0xFF000000,
    				SkinManager.currentColors.otherColorFilter));
    	} else {
    		v.setColorFilter(new LightingColorFilter(0xFF000000,
    				SkinManager.currentColors.actionBarBg));
    	}
    }

    public static void applySwitchStyle(SwitchCompat s) {
	    if (s != null && SkinManager.currentColors != null) {
	    	// The checkbox color is read but not applied
	    	int checkboxColor = SkinManager.currentColors.checkboxBg;
	    }
    }

    public static void applySubtitleColor(TextView c) {
    	if (c != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.textSummaryColor != 0) {
    		c.setTextColor(SkinManager.currentColors.textSummaryColor);
    	}
    }
    
    public static void applyTitleColor(TextView c) {
    	if (c != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.textTitleColor != 0) {
    		c.setTextColor(SkinManager.currentColors.textTitleColor);
    	}
    }
    
    public static void applyOtherTextColor(TextView c) {
    	if (c != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.textOtherColor != 0) {
    		c.setTextColor(SkinManager.currentColors.textOtherColor);
    	}
    }
    
    public static void applyCardTextColor(TextView c) {
    	if (c != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.textCardColor != 0) {
    		c.setTextColor(SkinManager.currentColors.textCardColor);
    	}
    }
    
    /**
     * Uses actionBarBg as the accent, the same colour applyGradientColor uses.
     */
    public static void applyAccentTextColor(TextView c) {
    	if (c != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.actionBarBg != 0) {
    		c.setTextColor(SkinManager.currentColors.actionBarBg);
    	}
    }

	/**
	 * Background and edge are checked separately, so a skin may define one without the other.
	 */
	public static void applyFabColors(FloatingActionButton f) {
    	if (f != null) {
    		if (SkinManager.currentColors != null && SkinManager.currentColors.actionButtonBg != 0) {
    			f.setBackgroundColor(SkinManager.currentColors.actionButtonBg);
    		}
    		if (SkinManager.currentColors != null && SkinManager.currentColors.actionButtonEdgeColor != 0) {
    			f.setEdgeColor(SkinManager.currentColors.actionButtonEdgeColor);
    		}
    	}
    }
    
    public static void applyGradientColor(GradientDrawable g) {
    	if (g != null && SkinManager.currentColors != null &&
    			SkinManager.currentColors.actionBarBg != 0) {
    		g.setColor(SkinManager.currentColors.actionBarBg);
    	}
    }
    
    /**
     * Loads the skin background image, falling back to the skin's background drawable.
     */
    public static void applyBackgroundImage(Activity context, ImageView v) {
    	// Runs only when a skin is loaded and defines ic_background; that id acts both as the
    	// switch for this feature and as the fallback drawable.
    	if (v != null && SkinManager.defaultSkin != null &&
    			SkinManager.currentColors != null && SkinManager.currentColors.icBackground != 0 &&
    			SkinManager.defaultSkin.getPackageInfo() != null) {

    		final String mPackage = SkinManager.defaultSkin.getPackageInfo().packageName;
    		// A JPEG named after the skin's package name in the jalnerix folder of external
    		// storage takes precedence over the drawable packed in the skin.
    		File f = new File(Environment.getExternalStorageDirectory()
    				.getPath(), "/jalnerix/skin_" + mPackage + ".jpg");
    		
    		boolean loaded = false;
    		if (f.exists()) {
    	    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	        // The first pass decodes bounds only, filling outWidth and outHeight without
    	        // allocating pixels, so FileUtils.calculateInSampleSize can choose a sample size
    	        // before the real decode.
    	        options.inJustDecodeBounds = true;
    	        BitmapFactory.decodeFile(f.getPath(), options);
    	        final int outHeight = options.outHeight;
    	        final int outWidth = options.outWidth;
    	        
    	        options.inSampleSize = FileUtils.calculateInSampleSize(options, outWidth, outHeight);
    	        options.inJustDecodeBounds = false;
    	        options.inJustDecodeBounds = false;     
    		    try {
    				Bitmap b = BitmapFactory.decodeFile(f.getPath(), options);
    		        if (b != null && !b.isRecycled()) {
    		        	v.setImageBitmap(b);
    		        	loaded = true;
    		        }
    			} catch (Throwable e) {
    				e.printStackTrace();
    			}
    	    }
    		
    		if (!loaded) {
		    	v.setImageDrawable(SkinManager.defaultSkin.getDrawable(
		                                SkinManager.currentColors.icBackground));
    		}
    		
            // Called after either branch has set the image, with the Activity passed in.
            ActivityHelper.refresh(context);
    	}
	}
}
