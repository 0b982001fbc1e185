/*
 * Builds the full-screen portrait one-tap login page on the PhoneNumberAuthHelper held by the base
 * class. configAuthPage first installs a click listener that reacts to the page's event codes,
 * clears every previously registered custom view or layout, adds one view from initChangeView
 * under the key account_login, and installs a result listener. It then picks a screen orientation,
 * refreshes the screen size with it, derives the privacy alert size from that, and applies
 * everything in one AuthUIConfig. The size step must run before mScreenWidthDp and mScreenHeightDp
 * are read.
 */
package cn.peldedor.hbez.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.peldedor.hbez.R;

import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页配置，全屏竖屏样式
 *
 */
public class FullPortConfig extends BaseUIConfig {

    /**
     * Log tag used by both listeners below.
     */
    private final String TAG = "全屏竖屏样式";

    /**
     * The activity and helper are handed to BaseUIConfig, which supplies the mActivity,
     * mAuthHelper and mContext fields used below.
     */
    public FullPortConfig(Activity activity, final PhoneNumberAuthHelper helper) {
        super(activity, helper);
    }

    @Override
    public void configAuthPage() {
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                JSONObject jsonObject;
                try {
                    // An empty payload leaves jsonObject null. Malformed JSON falls back to an
                    // empty object, whose opt lookups return false or an empty string.
                    jsonObject = TextUtils.isEmpty(jsonObj) ? null : new JSONObject(jsonObj);
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                // Codes whose log message mentions a return action (700000, 700010, 700011) close
                // the page with quitLoginPage. The others only log or toast, and codes not listed
                // are ignored.
                switch (code) {
                    case "700000":
                        Log.e(TAG, "点击了授权页默认返回按钮");
                        mAuthHelper.quitLoginPage();
                        break;
                    case "700001":
                        Log.e(TAG, "点击了授权页默认切换其他登录方式");
                        break;
                    case "700002":
                        // The toast appears only when isChecked is false or missing, since
                        // optBoolean returns false for an absent key.
                        if (!jsonObject.optBoolean("isChecked")) {
                            Toast.makeText(mContext, "同意服务条款才可以登录", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "700003":
                        Log.e(TAG, "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    case "700004":
                        Log.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        break;
                    case "700010":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        mAuthHelper.quitLoginPage();
                        break;
                    case "700011":
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        mAuthHelper.quitLoginPage();
                        break;
                }

            }
        });
        // 清除已注册的自定义样式
        mAuthHelper.removeAuthRegisterXmlConfig();
        // Removing all four kinds of registration first means repeated calls to configAuthPage
        // leave only the one view added below instead of stacking copies.
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removePrivacyAuthRegisterViewConfig();
        mAuthHelper.removePrivacyRegisterXmlConfig();

        // Loaded as two separate Drawable objects from the same resource, one for the login button
        // and one for the privacy alert button.
        Drawable logBtnDrawable = mActivity.getDrawable(R.drawable.login_btn_bg);
        Drawable privacyAlertBtnDrawable = mActivity.getDrawable(R.drawable.login_btn_bg);

        // 用代码动态添加切换登录方式的控件
        mAuthHelper.addAuthRegistViewConfig("account_login", new AuthRegisterViewConfig.Builder()
                .setView(initChangeView())
                .setRootViewId(0)
                .build());

        //授权页的页面返回结果回调
        mAuthHelper.setActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.i(TAG, "requestcode=" + requestCode + ";resultcode=" + resultCode + ";data=" + data);
                // Only the pair requestCode 1002 with resultCode 1 closes the auth page; every
                // other result is only logged.
                if (requestCode == 1002 && resultCode == 1) {
                    mAuthHelper.quitLoginPage();
                }
            }
        });
        // This holds SENSOR_PORTRAIT on every level except 26.
        int authPageOrientation;
        // authPageOrientation feeds both updateScreenSize and setScreenOrientation below, so the
        // measured size matches the orientation the page is given.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // Called with the chosen orientation before the screen dp values are read on the next
        // lines.
        updateScreenSize(authPageOrientation);

        // The alert is three quarters of mScreenWidthDp wide and half of mScreenHeightDp high,
        // truncated to whole numbers. For example, 360 and 640 give 270 and 320.
        int privacyRegisterWidth = (int) (mScreenWidthDp * 3 / 4f);
        int privacyRegisterHeight = (int) (mScreenHeightDp / 2f);

        // Uses the same radius of 10 for each of the four corners of the privacy alert.
        int[] cornerRadiusArrayPrivacyRegister = new int[]{10, 10, 10, 10};

        // All settings reach the helper in one create call. The privacy alert is fully styled but
        // set not to show, with auto login after it enabled. Animation, shake, background and logo
        // entries are passed as resource names rather than ids. The two app agreements point at
        // the same agreement codes that AccountLoginActivity opens. createTypeface loads the
        // alert's protocol-name font from the asset name globalFont.ttf.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                /******************协议栏******************/
                .setPrivacyBefore("我已阅读并同意")
                .setAppPrivacyOne("《用户协议》", "https://web.example/#/agreementDetails?code=PTXY001")
                .setAppPrivacyTwo("《隐私政策》", "https://web.example/#/agreementDetails?code=PTXY002")
                .setAppPrivacyColor(ContextCompat.getColor(mActivity, R.color.black), Color.parseColor("#002E00"))
                .setPrivacyOneColor(Color.parseColor("#017AFF"))
                .setPrivacyTwoColor(Color.parseColor("#017AFF"))
                .setPrivacyThreeColor(Color.parseColor("#017AFF"))
                .setPrivacyOperatorColor(Color.parseColor("#017AFF"))
                /******************页面控件相关设置******************/
                .setNumberTextSpace(0.2f)
                .setPrivacyOperatorIndex(3)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setSwitchAccHidden(true)
                .setLogBtnToastHidden(true)
                /******************导航栏******************/
                .setNavColor(Color.parseColor("#00000000"))
                .setNavText("一键登录")
                .setNavTextColor(Color.parseColor("#1F2329"))
                .setNavTextSizeDp(23)
                .setNavReturnImgDrawable(mActivity.getDrawable(R.mipmap.icon_back))
                /******************状态栏******************/
                .setStatusBarColor(Color.parseColor("#00000000"))
                .setLightColor(true)  //设置状态栏、虚拟按键颜色
                .setWebViewStatusBarColor(Color.parseColor("#026ED2"))  //设置webview页面状态栏颜色
                .setWebHiddeProgress(true)  //设置web页是否隐藏loading
                /******************协议栏******************/
                .setProtocolNameTypeface(Typeface.SANS_SERIF)  //设置协议栏（自定义协议、运营商协议）字体
                .protocolNameUseUnderLine(true)  //设置协议栏(自定义协议、运营商协议)字体是否有下划线
                .setPrivacyAlertProtocolNameTypeface(createTypeface(mContext, "globalFont.ttf"))  //设置隐私协议弹窗协议名称字体
                .privacyAlertProtocolNameUseUnderLine(true)
                /******************底部栏******************/
                .setBottomNavColor(Color.TRANSPARENT)  //设置导航栏颜色
                .setWebNavTextSizeDp(20)  //设置协议页面标题字体大小
                /******************授权页动画******************/
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setProtocolShakePath("protocol_shake")
                .setCheckBoxShakePath("protocol_shake")
                .setPageBackgroundPath("bg_all_login_drawable")
                /******************ICON******************/
                .setLogoImgPath("icon_launcher")
                .setScreenOrientation(authPageOrientation)
                /******************登录按钮******************/
                .setLogBtnBackgroundDrawable(logBtnDrawable)
                /******************隐私协议弹窗******************/
                .setPrivacyAlertBtnBackgroundImgDrawable(privacyAlertBtnDrawable)
                .setPrivacyAlertIsNeedShow(false)
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertBackgroundColor(Color.WHITE)
                .setPrivacyAlertMaskAlpha(0.5f)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertWidth(privacyRegisterWidth)
                .setPrivacyAlertHeight(privacyRegisterHeight)
                .setPrivacyAlertCornerRadiusArray(cornerRadiusArrayPrivacyRegister)
                .setPrivacyAlertTitleTextSize(15)
                .setPrivacyAlertTitleColor(Color.BLACK)
                .setPrivacyAlertContentTextSize(12)
                .setPrivacyAlertContentColor(Color.RED)
                .setPrivacyAlertContentHorizontalMargin(40)
                .setPrivacyAlertContentVerticalMargin(30)
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                .setPrivacyAlertBtnTextColorPath("privacy_alert_btn_color")
                .setPrivacyAlertEntryAnimation("in_activity")
                .setPrivacyAlertExitAnimation("out_activity")
                .create());
    }
}
