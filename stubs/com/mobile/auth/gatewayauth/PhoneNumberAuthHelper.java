// Stand-in for Aliyun's phone-number auth SDK (com.mobile.auth.gatewayauth), a sign-in service that is not served.
// Its auth page is a plain page (LoginAuthActivity): the number is the device SIM's, and the "token" it hands back is that number.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthHelper";
    private static final String CODE_TOKEN = "600000";
    private static final String CODE_ENV_READY = "600024";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_NO_NUMBER = "600011";
    private static final int PHONE_LENGTH = 11;

    private static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();
    private TokenResultListener listener;
    private String authSDKInfo;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;
    private ActivityResultListener activityResultListener;
    private String pageNumber;
    private Activity page;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * One helper per process (per application object); each call gives it the listener for its answers.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String authSDKInfo) {
        this.authSDKInfo = authSDKInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * Ready (600024) when the SIM gives a number, else a failure.
     */
    public void checkEnvAvailable(int type) {
        answer(simNumber() != null ? CODE_ENV_READY : CODE_NO_NUMBER, null);
    }

    /**
     * Starts the auth page for the SIM's number, which answers once it is up; without a number, a failure and no page.
     */
    public void getLoginToken(Context context, int timeout) {
        pageNumber = simNumber();
        if (pageNumber == null) {
            answer(CODE_NO_NUMBER, null);
            return;
        }
        Intent intent = new Intent(context, LoginAuthActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The auth page is up: it shows the number, then 600001 and 600000 with the SIM's number as the token.
     */
    static void pageShown(Activity activity, TextView number) {
        PhoneNumberAuthHelper helper = instance;
        helper.page = activity;
        number.setText(helper.pageNumber);
        helper.answer(CODE_PAGE_SHOWN, null);
        helper.answer(CODE_TOKEN, helper.pageNumber);
    }

    public void quitLoginPage() {
        if (page != null) page.finish();
        page = null;
    }

    /**
     * The last 11 digits of the SIM's number; null without a SIM number or the permission to read it.
     */
    private String simNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line;
        try {
            line = telephonyManager == null ? null : telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            line = null;
        }
        String digits = line == null ? "" : line.replaceAll("\\D", "");
        return digits.length() < PHONE_LENGTH ? null : digits.substring(digits.length() - PHONE_LENGTH);
    }

    /**
     * Answers on the main thread, as TokenRet JSON.
     */
    private void answer(String code, String token) {
        final boolean success = !CODE_NO_NUMBER.equals(code);
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", success ? "success" : "no phone number from the SIM");
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String ret = json.toString();
        if (reporter.isLoggerEnable()) {
            Log.d(TAG, ret);
        }
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onTokenSuccess(ret);
            } else {
                listener.onTokenFailed(ret);
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig authUIConfig) {
        this.authUIConfig = authUIConfig;
    }

    public void setUIClickListener(AuthUIControlClickListener uiClickListener) {
        this.uiClickListener = uiClickListener;
    }

    public void setActivityResultListener(ActivityResultListener activityResultListener) {
        this.activityResultListener = activityResultListener;
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        registerViews.put(name, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    // The plain auth page takes no custom views or settings, so these have nothing to change.

    public void removeAuthRegisterXmlConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void hideLoginLoading() {
    }

    public void userControlAuthPageCancel() {
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
    }

    public void keepAllPageHideNavigationBar() {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }
}
