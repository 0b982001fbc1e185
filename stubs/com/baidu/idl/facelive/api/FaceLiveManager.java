// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// init always refuses the licence; the liveness check gives one plain frame in place of the camera's.
package com.baidu.idl.facelive.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.facelive.api.callback.InitCallback;
import com.baidu.idl.facelive.api.callback.LivenessCallback;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.InitOption;
import com.baidu.idl.facelive.api.entity.LivenessResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class FaceLiveManager {

    private static final int FRAME_SIZE = 8;
    private static final FaceLiveManager INSTANCE = new FaceLiveManager();

    private FaceLiveConfig faceConfig = new FaceLiveConfig();

    private FaceLiveManager() {
    }

    public static FaceLiveManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always answers through onError, as FaceSDKManager refuses the licence.
     */
    public void init(Context context, InitOption option, InitCallback callback) {
        if (callback != null) {
            callback.onError(FaceSDKManager.ERROR_LICENSE,
                    FaceSDKManager.licenseRefusal(context, option.licenseKey, option.licenseFileName));
        }
    }

    /**
     * Reports a passed check (OK) with one plain grey frame as {"imageData": [Base64 JPEG]}.
     */
    public void startFaceLiveness(Activity activity, Object extra, LivenessCallback callback) {
        JSONObject imageData = new JSONObject();
        try {
            imageData.put("imageData", new JSONArray().put(plainFrameBase64()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onLivenessResult(new LivenessResult(FaceStatusNewEnum.OK, imageData));
    }

    private static String plainFrameBase64() {
        Bitmap frame = Bitmap.createBitmap(FRAME_SIZE, FRAME_SIZE, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public FaceLiveConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceLiveConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /**
     * Back to the default settings.
     */
    public void release() {
        faceConfig = new FaceLiveConfig();
    }
}
