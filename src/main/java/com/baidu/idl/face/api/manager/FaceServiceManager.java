/*
 * Wraps the face liveness SDK for host apps behind one shared instance. After init hands the
 * license to FaceLiveManager, a caller either collects a face with startFaceCollect or verifies
 * with startFaceVerify; the deprecated recognize and liveness variants differ only by tagging the
 * params with a recogType. Verification checks required string fields, runs liveness capture, and
 * on success opens CollectVerifyActivity with the images stored in IntentUtil and the token and
 * type as extras. The caller's callback sits in a shared field that is cleared after each reported
 * failure, and results are reported only while the SDK's result view is turned off.
 */
package com.baidu.idl.face.api.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.idl.face.api.CollectVerifyActivity;
import com.baidu.idl.face.api.utils.IntentUtil;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.callback.InitCallback;
import com.baidu.idl.facelive.api.callback.LivenessCallback;
import com.baidu.idl.facelive.api.entity.InitOption;
import com.baidu.idl.facelive.api.entity.LivenessResult;
import com.baidu.idl.facelive.api.entity.LivenessStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这个类供外部app接入使用
 */

public class FaceServiceManager {

    private static final String TAG = "FaceServiceManager";

    /**
     * Set by startFaceCollect and accessFaceService, read by the result handlers and
     * checkStringField, and reset to null after a result is reported.
     */
    public FaceServiceCallbck faceServiceCallbck;

    /**
     * Holds the map from the most recent start call.
     */
    public Map paramsMap;

    private FaceServiceManager() {

    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        private static final FaceServiceManager INSTANSE = new FaceServiceManager();
    }

    public static FaceServiceManager getInstance() {

        return Holder.INSTANSE;
    }


    /**
     * 初始化SDK，可以在Application中初始化该方法，也可以在activity中初始化该方法
     * @param context
     * @param licenseID
     * @param licenseFileName
     * @param liveType
     */
    public void init(Context context, String licenseID, String licenseFileName,
                     String liveType, FaceInitCallback faceInitCallback){
        // Only the license key and file name are passed to the SDK options.
        InitOption initOption = new InitOption();
        initOption.licenseKey = licenseID;
        initOption.licenseFileName = licenseFileName;
        FaceLiveManager.getInstance().init(context, initOption, new InitCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                // On success the SDK's message is replaced with fixed text; on error it is
                // appended after "face init failed:".
                if (faceInitCallback != null) {
                    faceInitCallback.onCallback(code, "face init success!");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (faceInitCallback != null) {
                    faceInitCallback.onCallback(code, "face init failed:" + msg);
                }
            }
        });
    }

    /**
     * 启动采集界面
     * @param context
     * @param faceServiceCallbck
     */
    public void startFaceCollect(final Context context, FaceServiceCallbck faceServiceCallbck) {
        // A null callback means capture never starts, since there would be nowhere to report.
        if (faceServiceCallbck == null) {
            return;
        }
        this.faceServiceCallbck = faceServiceCallbck;
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        FaceLiveManager.getInstance().startFaceLiveness((Activity) context, null, new LivenessCallback(){

            @Override
            public void onLivenessResult(LivenessResult livenessResult) {
                if (livenessResult == null) {
                    return;
                }
                // With the SDK's own result view enabled, nothing is reported back through the
                // callback.
                boolean isShowResultView = FaceLiveManager.getInstance().getFaceConfig().isShowResultView();
                if (!isShowResultView) {
                    // 如果关闭结果页面
                    if (faceServiceCallbck != null) {
                        Map<String, Object> resultMap = new HashMap<>();
                        // Success reports code 0 with the image JSON under "data"; any other
                        // status reports -1.
                        if (livenessResult.getStatus() == FaceStatusNewEnum.OK) {
                            resultMap.put("resultMsg", "FaceCollect Success!");
                            resultMap.put("data", livenessResult.getImageData());
                            faceServiceCallbck.onCallback(0, resultMap);
                            // The captured parameter shadows the field inside this callback, so
                            // the field is cleared through the singleton instead.
                            FaceServiceManager.getInstance().faceServiceCallbck = null;
                        } else {
                            // 如果是失败，回调失败结果后将回调置为null
                            resultMap.put("resultMsg", "FaceCollect Failed!");
                            faceServiceCallbck.onCallback(-1, resultMap);
                            FaceServiceManager.getInstance().faceServiceCallbck = null;
                        }
                    }
                }
            }

            @Override
            public void onLivenessCancel() {

            }

            @Override
            public void onLivenessStatus(LivenessStatus livenessStatus) {

            }
        });
    }

    /**
     * 采集之后识别方法，建议使用人脸核身功能
     * @param faceServiceCallbck
     */
    @Deprecated
    public void startFaceRecognize(Context context, Map<String, Object> map, FaceServiceCallbck faceServiceCallbck) {
        if (map == null) {
            return;
        }
        // The caller's own map is stored and mutated with the recogType entry.
        this.paramsMap = map;
        if (map != null) {
            map.put("recogType", "FaceRecognize");
        }
        accessFaceService(context, map, faceServiceCallbck);
    }

    /**
     * 采集之后活体方法，建议使用人脸核身功能
     * @param faceServiceCallbck
     */
    @Deprecated
    public void startFaceLiveness(Context context, Map<String, Object> map, FaceServiceCallbck faceServiceCallbck) {
        if (map == null) {
            return;
        }
        this.paramsMap = map;
        if (map != null) {
            map.put("recogType", "FaceLiveness");
        }
        accessFaceService(context, map, faceServiceCallbck);
    }

    /**
     * 采集之后人脸核身方法
     * @param context
     * @param map
     * @param faceServiceCallbck
     */
    public void startFaceVerify(Context context, Map<String, Object> map, FaceServiceCallbck faceServiceCallbck) {
        if (map == null) {
            return;
        }
        // No recogType is added on this path, so the verify page receives whatever the caller's
        // map holds under that key, possibly null.
        this.paramsMap = map;
        accessFaceService(context, map, faceServiceCallbck);
    }

    /**
     * The callback is stored before validation so checkStringField can report a failure through
     * it.
     */
    private void accessFaceService(Context context, Map<String, Object> map, FaceServiceCallbck faceServiceCallbck) {
        if (faceServiceCallbck == null) {
            return;
        }
        if (map == null) {
            return;
        }
        this.faceServiceCallbck = faceServiceCallbck;
        // 人脸核身或人脸对比必传字段
        if (!checkStringField(map, "verify_token", -1002, "verifyToken参数不合法")) {
            return;
        }
        // 人脸对比必传字段
        if ("0".equals(map.get("match_source"))) {
            if (!checkStringField(map, "id_name", -1003, "姓名参数不合法")) {
                return;
            }
            if (!checkStringField(map, "id_no", -1004, "证件号参数不合法")) {
                return;
            }
        }
        // 开始核身
        startFaceVerify(context, map);
    }

    /**
     * Rejects a missing key, a non-String value or an empty String, each time reporting errorCode
     * with the message and clearing the callback; for example, verify_token set to the Integer 5
     * yields -1002.
     */
    private boolean checkStringField(Map<String, Object> map, String key, int errorCode, String message) {
        if (!map.containsKey(key)) {
            if (faceServiceCallbck != null) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("resultMsg", message);
                faceServiceCallbck.onCallback(errorCode, resultMap);
                faceServiceCallbck = null;
            }
            return false;
        }
        if (!(map.get(key) instanceof String)) {
            if (faceServiceCallbck != null) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("resultMsg", message);
                faceServiceCallbck.onCallback(errorCode, resultMap);
                faceServiceCallbck = null;
            }
            return false;
        }
        if (TextUtils.isEmpty((String) map.get(key))) {
            if (faceServiceCallbck != null) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("resultMsg", message);
                faceServiceCallbck.onCallback(errorCode, resultMap);
                faceServiceCallbck = null;
            }
            return false;
        }
        return true;
    }

    /**
     * Here faceServiceCallbck is the field, not a parameter. A successful result with null image
     * data reports nothing and opens no page.
     */
    private void startFaceVerify(Context context, Map<String, Object> map) {
        FaceLiveManager.getInstance().startFaceLiveness((Activity) context, null, new LivenessCallback() {
            @Override
            public void onLivenessResult(LivenessResult livenessResult) {
                if (livenessResult == null) {
                    return;
                }
                boolean isShowResultView = FaceLiveManager.getInstance().getFaceConfig().isShowResultView();
                if (!isShowResultView) {
                    // 如果关闭结果页面
                    if (livenessResult.getStatus() == FaceStatusNewEnum.OK) {
                        if (livenessResult.getImageData() != null) {
                            startVerifyPage(context, map, livenessResult);
                        }
                    } else {
                        // A failed liveness result is reported, then the stored callback is cleared.
                        if (faceServiceCallbck != null) {
                            Map<String, Object> resultMap = new HashMap<>();
                            resultMap.put("resultMsg", "FaceLiveness Failed!");
                            faceServiceCallbck.onCallback(-1, resultMap);
                            FaceServiceManager.getInstance().faceServiceCallbck = null;
                        }
                    }
                }
            }

            @Override
            public void onLivenessCancel() {

            }

            @Override
            public void onLivenessStatus(LivenessStatus livenessStatus) {

            }
        });
    }

    /**
     * The "imageData" entry holds a JSON array text; each element becomes one String, so ["a","b"]
     * gives {"a","b"}. A null image object returns without starting the page, while a parse
     * failure is printed and the page still opens.
     */
    private void startVerifyPage(Context context, Map<String, Object> params, LivenessResult livenessResult) {
        if (params != null) {
            Intent intent = new Intent(context, CollectVerifyActivity.class);
            try {
                JSONObject jsonObject = livenessResult.getImageData();
                if (jsonObject == null) {
                    return;
                }
                String path = jsonObject.optString("imageData");
                JSONArray jsonArray = new JSONArray(path);
                String[] imageData = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    String data = jsonArray.optString(i);
                    imageData[i] = data;
                }
                IntentUtil.getInstance().setImageArray(imageData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // verify_token was checked to be a String; recogType is cast as-is, so a non-String
            // value throws ClassCastException.
            intent.putExtra("verifyToken", (String) params.get("verify_token"));
            intent.putExtra("recogType", (String) params.get("recogType"));

            context.startActivity(intent);
        }
    }

    /**
     * Releases only the SDK manager; the stored callback and params stay on the instance.
     */
    public static void release() {
        FaceLiveManager.getInstance().release();
    }
}
