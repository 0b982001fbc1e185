/*
 * Sends usage and event records to the backend and checks whether an app entry may be opened. The
 * two eventLogSave variants gather device, screen and network facts and post them with empty
 * callbacks, so any reply or failure is dropped; tracking posts a single record the same way.
 * dealWithAppItem asks the server about access to an application, logs that application through
 * eventLogSave, then turns the returned type into one call on the AppAuthCallBck. A handful of
 * helpers return device fields from Build or a random string.
 */
package cn.peldedor.hbez.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.requestbody.EventLogReq;
import cn.peldedor.hbez.entity.requestbody.RecordReq;
import cn.peldedor.hbez.entity.responsebody.VisitAppResp;
import cn.peldedor.hbez.ui.callback.AppAuthCallBck;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackingUtils {


    /**
     * Builds an EventLogReq from the entity and the current device, then enqueues it; the call
     * returns at once and nothing waits on the result. Screen size comes from the application's
     * resources, not from an activity window.
     */
    public static void eventLogSave(AppEntity appEntity) {
        DisplayMetrics displayMetrics = FrameApplication.appContext.getResources().getDisplayMetrics();
        EventLogReq eventLogReq = new EventLogReq();
        eventLogReq.eventCode = "SY-APP-01";
        eventLogReq.type = "1";
        eventLogReq.eleld = appEntity.getApplicationId();
        eventLogReq.eleType = "2";//元素类型
        eventLogReq.eleName = appEntity.getName();
        eventLogReq.linkAddr = appEntity.getAddress();
        eventLogReq.equModel = Build.MODEL;
        eventLogReq.opeSystem = DeviceUtils.getManufacturer();
        eventLogReq.sysVersion = Build.VERSION.RELEASE;
        eventLogReq.scrHeight = displayMetrics.heightPixels + "";
        eventLogReq.scrWidth = displayMetrics.widthPixels + "";
        eventLogReq.scrOrien = "纵向";
        eventLogReq.applyName = "i朔州";
        eventLogReq.applyVersion = "1.0.0";
        eventLogReq.equManu = Build.BRAND;
        // Browser name and version are read from the manifest of the package that holds WebView,
        // so either may be null when that package declares none.
        eventLogReq.broName = WebView.class.getPackage().getImplementationTitle();
        eventLogReq.iswifi = NetworkUtils.isWifiConnected()+"";
        eventLogReq.networkType = NetworkUtils.getNetworkType().toString();
        eventLogReq.broVersion = WebView.class.getPackage().getSpecificationVersion();
        eventLogReq.ip = NetworkUtils.getIpAddressByWifi();
        // Both callbacks are empty: success, error codes and network failure are all ignored.
        RetrofitManager.getInstance().getService().eventLogSave(eventLogReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {

            }
        });
    }


    /**
     * Map variant: copies the caller's map first, so the caller's map is left unchanged, then adds
     * device fields to the copy.
     */
    public static void eventLogSave(Map<String,String> params) {
        HashMap<String, String> finalParams = new HashMap<>();
        finalParams.putAll(params);

        // These puts run after putAll, so they replace same-named keys from the caller; for
        // example, a caller-supplied "ip" is overwritten by the Wi-Fi address below.
        finalParams.put("equModel",DeviceUtils.getModel());
        finalParams.put("opeSystem",DeviceUtils.getManufacturer());
        finalParams.put("sysVersion",DeviceUtils.getSDKVersionName());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Metrics are read from the current activity's default display, so this needs an activity
        // to be tracked as current when it is called.
        FrameApplication.getInstance().getLifecycleCallbacks().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        finalParams.put("scrHeight",displayMetrics.heightPixels+"");
        finalParams.put("scrWidth",displayMetrics.widthPixels+"");
        finalParams.put("isWifi",NetworkUtils.isWifiConnected()+"");
        finalParams.put("networkType",NetworkUtils.getNetworkType().toString());
        finalParams.put("deviceId",DeviceUtils.getUniqueDeviceId());
        finalParams.put("scrOrien","纵向");
        finalParams.put("ip",NetworkUtils.getIpAddressByWifi());
        finalParams.put("applyName", AppUtils.getAppName());
        finalParams.put("applyVersion","1.0.0");
        finalParams.put("equManu", Build.BRAND);
        // The map goes out as a JSON body through convertMapToBody, and the reply is ignored as in
        // the other overload.
        RetrofitManager.getInstance().getService().eventLogSaves(convertMapToBody(finalParams)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {

            }
        });
    }

    /**
     * 将Map转换成Body
     */
    public static RequestBody convertMapToBody(Map<?, ?> maps) {
        // JSONObject serialises each entry as a key/value pair; since every value put here is a
        // String, numbers go out quoted, for example a width of 1080 becomes "scrWidth":"1080".
        return RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(maps).toString());
    }

    /**
     * Posts one RecordReq built from the three arguments without waiting; any response or failure
     * is dropped.
     */
    public static void tracking(String eventCode,String applicationId,String statisticValue){
        RetrofitManager.getInstance().getService().record(new RecordReq(eventCode,applicationId,statisticValue)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {

            }
        });

    }


    public static void clickApp(AppEntity appEntity) {
    }
    /**
     * Returns 32 lowercase letters. Math.random() * 26 lies in [0, 26); adding 'a' and casting to
     * char truncates, so 0.5 gives 13 + 97 = 110, which is 'n'.
     */
    public static String getRandom(){
        String dest = "";
        for (int i = 0; i < 32; i ++) {
            dest += (char)(Math.random() * 26 + 'a');
        }
        return dest;
    }


    /**
     * Returns the raw Build field; the getters below do the same for product, brand, model, board,
     * device and fingerprint.
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceProduct() {
        return Build.PRODUCT;
    }
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    public static String getDeviceModel() {
        return Build.MODEL;
    }
    public static String getDeviceBoard() {
        return Build.BOARD;
    }
    public static String getDeviceDevice() {
        return Build.DEVICE;
    }
    public static String getDeviceFubgerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * Same as the five-argument form with an empty gtParam.
     */
    public static void dealWithAppItem(String applicationId,String userType,String eventCode, AppAuthCallBck appAuthCallBck){
        dealWithAppItem( applicationId,userType,eventCode,"",appAuthCallBck);
    }
    public static void dealWithAppItem(String applicationId,String userType,String eventCode, String gtParam,AppAuthCallBck appAuthCallBck){
        // The wait dialog is shown before the request and dismissed only once an HTTP-successful
        // response arrives; the failure paths show a TipDialog instead.
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().visitApplication(applicationId,userType)
                .enqueue(new Callback<BaseRsp<VisitAppResp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<VisitAppResp>> call, Response<BaseRsp<VisitAppResp>> response) {
                        if (response.isSuccessful()){
                            WaitDialog.dismiss();
                            BaseRsp<VisitAppResp> baseRsp = response.body();
                            // Only the success code leads to callbacks; any other code shows the
                            // server message, or a fallback text when that message is empty.
                            if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                                VisitAppResp data = baseRsp.data;
                                // The request's userType and eventCode are copied onto the
                                // response so the callback receives them together with the data.
                                data.setUserType(userType);
                                data.setEventCode(eventCode);
                                data.getApplicationInfo().setEventCode(eventCode);
                                String type = data.getType();
                                // Every successful check is logged through eventLogSave before the
                                // type is acted on, whichever branch follows.
                                TrackingUtils.eventLogSave(data.getApplicationInfo());
                                // The type picks exactly one callback: 0 opens the app, 1 and
                                // unknown values show the message, 2 goes to login, 3 and 4 show
                                // the real-name or company dialog, and 5 to 7 open the auth page
                                // with mode 0, 1 or 2. A null callback means nothing happens after
                                // logging.
                                switch (type) {
                                    case "0":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.onSuccess(data.getApplicationInfo(),gtParam);
                                        }
                                        break;
                                    case "1":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.showMessageTip(data.getMessage());
                                        }
                                        break;
                                    case "2":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.goLogin();
                                        }
                                        break;
                                    case "3":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.showRealNameDialog();
                                        }
                                        break;
                                    case "4":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.showBindCompanyDialog();
                                        }
                                        break;
                                    case "5":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.goAuthPage(data,0,gtParam);
                                        }
                                        break;
                                    case "6":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.goAuthPage(data,1,gtParam);
                                        }
                                        break;
                                    case "7":
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.goAuthPage(data,2,gtParam);
                                        }
                                        break;
                                    default:
                                        if (null != appAuthCallBck){
                                            appAuthCallBck.showMessageTip(data.getMessage());
                                        }
                                        break;
                                }
                            } else {
                                TipDialog.show(!TextUtils.isEmpty(baseRsp.msg)? baseRsp.msg : "操作失败", WaitDialog.TYPE.ERROR);
                            }
                        }else {
                            // A non-2xx HTTP status shows the generic failure text without reading
                            // the body.
                            TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseRsp<VisitAppResp>> call, Throwable t) {
                        // Transport failures such as having no network end here with the same
                        // text.
                        TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                    }
                });

    }

    /**
     * Convenience form that takes the id, user type and event code from the entity.
     */
    public static void dealWithAppItem(final AppEntity appEntity, AppAuthCallBck appAuthCallBck){
        dealWithAppItem(appEntity.getApplicationId(),appEntity.getUserType(),appEntity.getEventCode(),appAuthCallBck);
    }




}
