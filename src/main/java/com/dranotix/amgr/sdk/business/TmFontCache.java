package com.dranotix.amgr.sdk.business;

import android.content.Context;
import android.graphics.Typeface;
import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, kept by path so each is loaded once.
 */
public class TmFontCache {
  private static final Map<String, Typeface> sFonts = new HashMap<>();

  public static Typeface getFont(Context context, String assetPath) {
    synchronized (sFonts) {
      Typeface typeface = sFonts.get(assetPath);
      if (typeface == null) {
        try {
          typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (RuntimeException e) {
          return null;
        }
        sFonts.put(assetPath, typeface);
      }
      return typeface;
    }
  }
}
