package com.galtelin.quandh.funnycamera;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Class containing some static utility methods.
 */
public class Shared {
	
	public static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	
    public static String FRAME = "frames";

  public static int height_padding = 60;

  /**
   * Get the screen size. Returns one of the defined constants such as
   * Configuration.SCREENLAYOUT_SIZE_SMALL.
   */
  public static int getScreenSize(Context context) {
    int screenLayout = context.getResources()
        .getConfiguration().screenLayout;
    // Keeps only the size bits, so the result matches one of the SCREENLAYOUT_SIZE_* constants.
    screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenLayout;
  }

}
