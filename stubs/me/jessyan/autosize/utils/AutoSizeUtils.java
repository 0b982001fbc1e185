// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: dp to px from the display density.
package me.jessyan.autosize.utils;

import android.content.Context;

public final class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    /**
     * Rounded to the nearest pixel, e.g. 12 dp at density 3 gives 36 px.
     */
    public static int dp2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
