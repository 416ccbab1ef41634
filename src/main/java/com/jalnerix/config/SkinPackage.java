/*
 * Holds one loaded skin APK's class loader, assets, Resources and package info, and looks up its
 * resources by name against the skin's own package name.
 */
package com.jalnerix.config;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import dalvik.system.DexClassLoader;

/**
 * Skin Package
 */
public final class SkinPackage {
    private DexClassLoader classLoader;
    private AssetManager assets;
    private Resources resources;
    private PackageInfo packageInfo;

    public SkinPackage(final DexClassLoader classLoader,
            final AssetManager assetManager, Resources resources, final PackageInfo packageInfo) {
    	this.classLoader = classLoader;
        this.assets = assetManager;
        this.resources = resources;
        this.packageInfo = packageInfo;
    }

    /**
     * Returns null when the id is not in the skin, for example when a caller passes 0.
     */
    public final Drawable getDrawable(int id) {
    	Drawable drawable = null;
    	try {
            drawable = this.resources.getDrawable(id);
        } catch (Resources.NotFoundException e) {
        	try {
        		drawable = this.resources.getDrawable(id);
            } catch (Resources.NotFoundException e2) {
            	e.printStackTrace();
            	drawable = null;
            }
        }
        return drawable;
    }
    
    /**
     * Looks the name up as a drawable first and, when that yields 0, as a colour; getIdentifier
     * returns 0 for a missing name rather than throwing, so a result of 0 means neither kind
     * exists. For example, an ic_background defined only as a colour still returns its colour id.
     */
    public final int getResourceId(String name) {
    	int identifier = 0;
    	try {
			identifier = this.resources.getIdentifier(name, "drawable",
					this.packageInfo.packageName);
		} catch (Resources.NotFoundException e) {
			try {
				identifier = this.resources.getIdentifier(name, "color",
						this.packageInfo.packageName);
			} catch (Resources.NotFoundException e2) {
				e.printStackTrace();
				identifier = 0;
			}
		}
		if (identifier == 0) {
			identifier = this.resources.getIdentifier(name, "color",
					this.packageInfo.packageName);
		}
		return identifier;
    }
    
    /**
     * A missing name gives identifier 0, and getColor(0) throws NotFoundException, so the result
     * is 0; a colour that really is 0x00000000 therefore looks the same as a missing one.
     */
    public final int getColor(String name) {
    	int color = 0;
    	try {
			color = this.resources.getColor(this.resources.getIdentifier(name,
					"color", this.packageInfo.packageName));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			color = 0;
		}
		return color;
    }

    public final Resources getResources() {
        return this.resources;
    }

    public final PackageInfo getPackageInfo() {
        return this.packageInfo;
    }
}
