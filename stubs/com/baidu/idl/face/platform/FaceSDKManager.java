// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// it checks the licence id and file it is given and, standing in for the licence check, always refuses them.
package com.baidu.idl.face.platform;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {

    /** Never 1000, the code of a licence that is accepted. */
    public static final int ERROR_LICENSE = -1;

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always answers through initFailure.
     */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        if (callback != null) {
            callback.initFailure(ERROR_LICENSE, licenseRefusal(context, licenseId, licenseFileName));
        }
    }

    /**
     * Why the licence is refused: no id, no licence file in the assets, or else no licence check to pass.
     */
    public static String licenseRefusal(Context context, String licenseId, String licenseFileName) {
        if (TextUtils.isEmpty(licenseId)) {
            return "no license id";
        }
        if (!hasAsset(context, licenseFileName)) {
            return "license file not found: " + licenseFileName;
        }
        return "license not accepted: " + licenseId;
    }

    private static boolean hasAsset(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try (InputStream ignored = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
