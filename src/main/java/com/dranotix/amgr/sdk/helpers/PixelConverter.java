package com.dranotix.amgr.sdk.helpers;

import android.content.Context;

/**
 * A simple pixel to Device-independent Pixel converter
 */
public class PixelConverter {
	/**
	 * Converts DPs to pixels without rounding. In cases where you need exact
	 * pixel values, you may need decimal precision.
	 * 
	 * @param context
	 * @param dp
	 * 
	 * @return (float) number of pixels this DP number equals to.
	 */
	public static float convertDpToPixelsWithoutRounding(Context context, float dp) {
	    float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	    float density = densityDpi / 160f;
	    float pixels = dp * density;
	    
	    return pixels;
	}
	
	/**
	 * Converts DPs to pixels, rounding up to the nearest integer.
	 * 
	 * @param context
	 * @param dp
	 * 
	 * @return number of pixels this DP number equals to.
	 */
	public static int convertDpToPixels(Context context, float dp) {
	    float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	    float density = densityDpi / 160f;
	    float pixels = dp * density;
	    int ceiling = (int) Math.ceil(pixels);
	    
	    return ceiling;
	}
	
	/**
	 * Converts pixels to DPs without rounding to the nearest integer. 
	 * 
	 * @param context
	 * @param pixels
	 * 
	 * @return (float) number of DPs this pixels equals to.
	 */
	public static float convertPixelsToDpWithoutRounding(Context context, float pixels) {
	    float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	    float density = densityDpi / 160f;
	    float dp = pixels / density;
	    
	    return dp;
	}
	
	/**
	 * Converts pixels to DPs rounding up to the nearest integer
	 * 
	 * @param context
	 * @param pixels
	 * 
	 * @return number of DPs this pixels equals to.
	 */
	public static int convertPixelsToDp(Context context, float pixels) {
	    float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
	    float density = densityDpi / 160f;
	    float dp = pixels / density;
	    int ceiling = (int) Math.ceil(dp);
	    
	    return ceiling;
	}
}
