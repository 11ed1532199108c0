/*
 * Reads the pixel size of an activity's default display.
 */
package org.galrinex.ceng.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AppUtils {

    /** The screen's {width, height} in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object passed in, so a fresh DisplayMetrics has to exist first.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
