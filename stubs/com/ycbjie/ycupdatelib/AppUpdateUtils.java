// Stand-in for YCUpdateApp (com.ycbjie.ycupdatelib), which no registry serves: where an update's apk is saved.
package com.ycbjie.ycupdatelib;

public final class AppUpdateUtils {

    /** Where an update saves its apk; the app sets it before an update. */
    public static String APP_UPDATE_DOWN_APK_PATH = "apk";

    private AppUpdateUtils() {
    }
}
