/*
 * Pairs a ResolveInfo with a display label and a selection flag.
 */
package com.jalnerix.model;

import android.content.pm.ResolveInfo;

public final class ResolveEntry
{
  public ResolveInfo resolveInfo;
  public String label;
  public boolean selected;
}
