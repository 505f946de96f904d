/*
 * Measures display cutout depth from the activity window's root insets.
 */
package com.xd.intl.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchUtils {

    /**
     * The depth of the display cutout on whichever edge it sits, or 0 without one.
     */
    public static int getNotchHeight(Activity activity) {
        // DisplayCutout exists from API 28, so older devices report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached, which also yields 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // The largest inset wins: top 80 with the rest 0 gives 80.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
