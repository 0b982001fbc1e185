/*
 * Base class for the app's activities. onCreate locks the screen to portrait, sets the layout,
 * hides the keyboard and calls initView and then initData. It then registers a receiver that
 * records screen off, on and unlock in shared preferences; onDestroy unregisters it. Back presses
 * go to pagefinish, clicks are debounced before singleClick, and a tap outside a focused text
 * field hides the keyboard. showPermissionTip explains permissions in a dialog, requests them
 * through PermissionX and updates public denied flags. goOnekeyAfterCheck runs one-tap phone login
 * as the fragment base does, but its fallbacks depend on the calling screen named in from.
 */
package cn.peldedor.hbez.base;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.PermissionTipDialog;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.requestbody.OnekeyLoginReq;
import cn.peldedor.hbez.entity.responsebody.SmsLoginResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.callback.LoginCallBack;
import cn.peldedor.hbez.ui.login.AccountLoginActivity;
import cn.peldedor.hbez.ui.login.BaseUIConfig;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Both are set to this in onCreate after the layout is set, so they are null before that
     * point.
     */
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Holds the activity only weakly, so pending messages do not keep a closed screen in memory.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference<>(this));
    /**
     * Created on the first call to showPermissionTip and reused by later calls.
     */
    private PermissionTipDialog permissionTipDialog;

    /**
     * 设置布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 消息传递
     */
    protected abstract void handleMsg(Message msg);

    /**
     * 按钮单击事件
     */
    protected abstract void singleClick(View v);

    /**
     * 页面结束
     */
    protected abstract void pagefinish();

    /**
     * Declared static so the only link to the activity is the weak reference.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseFragmentActivity> weakActivity;

        public WeakHandler(WeakReference<BaseFragmentActivity> weakReference) {
            weakActivity = weakReference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            BaseFragmentActivity activity = weakActivity.get();
            // Destroyed activities are skipped too, because they can still be reachable when a
            // queued message arrives.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.handleMsg(msg);
        }
    }

    /**
     * 防止连续点击造成的多次请求问题
     */
    private int tempViewId;
    // 上次点击时间
    private long lastClickTime = 0;
    // 前后点击间隔时间
    public static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * This is the same debounce as in the fragment base, but with a 500 ms window. Clicks on one
     * button at 0, 300 and 900 ms fire at 0 and 900 ms: 300 - 0 is not above 500, while 900 - 300
     * = 600 is.
     */
    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (tempViewId == v.getId()) {
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                //同一按钮间隔足够时才响应
                singleClick(v);
            }
        } else {
            //点击不同按钮直接响应
            singleClick(v);
        }
        // These are updated even for a dropped click, so each ignored tap restarts the window.
        lastClickTime = currentTime;
        tempViewId = v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getLayoutId());
        mContext = this;
        mActivity = this;
        // Runs before initView, so it hides the keyboard only if a view already holds focus at
        // this point.
        hideSoftInput();
        initView();
        initData();
        // mReceiverTag prevents a second registration and tells onDestroy that a receiver is
        // registered.
        if (!mReceiverTag) {
            mReceiverTag = true;
            IntentFilter screenStatusIF = new IntentFilter();
            screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
            screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
            screenStatusIF.addAction(Intent.ACTION_USER_PRESENT);
            mReceiver = new ScreenBroadcastReceiver();
            registerReceiver(mReceiver, screenStatusIF);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to pagefinish. super.onBackPressed is not called, so a subclass
        // that wants the screen to close must finish it there.
        pagefinish();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Does nothing when no view has focus, because the window token is taken from the focused
        // view.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && imm != null) {
            // Like hideSoftInput, this needs a focused view to show the keyboard for.
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a receiver that onCreate registered is unregistered; unregistering one that was
        // never registered throws.
        if (mReceiver != null && mReceiverTag) {
            unregisterReceiver(mReceiver);
        }
        // the auth helper outlives the screen: its listener, which holds the screen, goes with it
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    /**
     * An inner class rather than a static one, so onReceive can reach the enclosing activity.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each screen event overwrites the shared "state" value with off, on or unlock, so the
            // most recent event wins.
            action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                SharedPreferencesUtil.putString(FrameApplication.appContext, "state", "off");
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                SharedPreferencesUtil.putString(FrameApplication.appContext, "state", "on");

            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                SharedPreferencesUtil.putString(FrameApplication.appContext, "state", "unlock");
                BaseFragmentActivity.this.getClass().getName()
                        .equals(FrameApplication.getInstance().getLifecycleCallbacks().current().getClass().getName());


            }
        }

    }

    /**
     * 键盘实现
     **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden as a touch begins. The event is
        // passed to super on every path, so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                if (hideKeyboard(v.getWindowToken())) {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 屏幕锁定/解锁广播
     **/
    private ScreenBroadcastReceiver mReceiver;
    private boolean mReceiverTag = false;

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside it. The
     * comparisons are strict, so a touch on the border counts as outside. For a field with left
     * 100 and width 200, x = 300 is outside, since right is 300 and 300 < 300 fails. When the
     * focus is not a text field, the keyboard is never hidden.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token means there is no focused view, so nothing is hidden and false is returned.
     * HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly.
     */
    private boolean hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    /**
     * 权限申请
     **/


    public boolean isCameraDenied = false;
    /**
     * These flags start false and are changed only by the PermissionX result inside
     * showPermissionTip.
     */
    public boolean isStorageDenied = false;
    public boolean isMediaIMGDenied = false;
    public boolean isLocationDenied = false;


    /**
     * The dialog is reused, so each call replaces its permissions and its click listener. The
     * request is made only when the dialog calls click4T.
     */
    public void showPermissionTip(String[] permissions) {

        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(this);
        }
        permissionTipDialog.setPermissons(permissions);
        permissionTipDialog.setMyTClickListener(new TClickListener<String[]>() {
            @Override
            public void click4T(String[] it) {
                // The request runs with this activity as host; onResult receives the granted and
                // denied lists.
                PermissionX.init(BaseFragmentActivity.this).permissions(it).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // The checks run in order and only the first match changes a flag. If
                        // camera and location are both granted, only isCameraDenied is cleared.
                        if (allGranted) {
                            if (grantedList.contains(Manifest.permission.CAMERA)) {
                                isCameraDenied = false;
                            } else if (grantedList.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                                isMediaIMGDenied = false;
                            } else if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                isLocationDenied = false;
                            } else if (grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isStorageDenied = false;
                            }


                        } else {
                            // On a partial denial, the denied list is checked in the same order.
                            // Flags for permissions granted in the same request keep their old
                            // values.
                            if (deniedList.contains(Manifest.permission.CAMERA)) {
                                isCameraDenied = true;
                            } else if (deniedList.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                                isMediaIMGDenied = true;
                            } else if (deniedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                isLocationDenied = true;
                            } else if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isStorageDenied = true;
                            }
                        }
                    }
                });
            }
        });
        permissionTipDialog.show();
    }


    /**
     * Reads the login state from the user object held by UserInfoManager.
     */
    public boolean isLogin() {
        return UserInfoManager.getUserInfo().isLogin();
    }


    //----------------------------------一键登录或者手机号登录-------------------------------------
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;


    /**
     * from names the calling screen and selects the fallbacks. AccountLoginActivity and
     * SmsLoginActivity close themselves or switch login mode; any other value opens SMS login
     * through goLogin.
     */
    public void goOnekeyAfterCheck(String from) {

        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Codes 600000 and 600024 are handled as in the fragment base. Code 600001
                    // finishes the calling login screen when from names one of them.
                    if ("600000".equals(tokenRet.getCode())) {
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        onekeySuccess(tokenRet.getToken());
                    } else if ("600024".equals(tokenRet.getCode())) {
                        BaseUIConfig uiConfig = BaseUIConfig.init(0, BaseFragmentActivity.this, mPhoneNumberAuthHelper);
                        oneKeyLogin(uiConfig);
                    } else if ("600001".equals(tokenRet.getCode())) {
                        // The cast requires mActivity to be an instance of the screen named in
                        // from, so from must match the real subclass.
                        if ("AccountLoginActivity".equals(from)) {
                            ((AccountLoginActivity) mActivity).finish();
                        } else if ("SmsLoginActivity".equals(from)) {
                            ((SmsLoginActivity) mActivity).finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {

                // The switch happens in onDismiss, so the user reads the error tip before the
                // account screen opens SMS login and closes.
                if ("AccountLoginActivity".equals(from)) {

                    TipDialog.show("获取手机号失败", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            ((AccountLoginActivity) mActivity).goSmsLogin();
                            ((AccountLoginActivity) mActivity).finish();
                        }
                    });
                } else if ("SmsLoginActivity".equals(from)) {
                    // The SMS screen instead switches to password login, also only after the tip
                    // has been dismissed.
                    TipDialog.show("获取手机号失败", WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            ((SmsLoginActivity) mActivity).goPwdLogin();
                            ((SmsLoginActivity) mActivity).finish();
                        }
                    });

                } else {
                    // Callers with any other from go straight to the SMS login screen.
                    goLogin();
                }

            }
        };

        // The listener is attached before checkEnvAvailable runs, because every result of the flow
        // above arrives through it.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        mPhoneNumberAuthHelper.checkEnvAvailable(1);


    }

    /**
     * When a LoginCallBack is set, the screen opens through its launcher so the caller can receive
     * a result; otherwise it is started plainly.
     */
    private void goLogin() {

        Intent intent = new Intent(this, SmsLoginActivity.class);
        if (null == loginCallBack) {
            startActivity(intent);
        } else {
            loginCallBack.getLoginLauncher().launch(intent);
        }
    }

    /**
     * Stays null unless setLoginCallBack is called, and it is read only by goLogin.
     */
    private LoginCallBack loginCallBack;

    public void setLoginCallBack(LoginCallBack loginCallBack) {

        this.loginCallBack = loginCallBack;
    }


    /**
     * The auth page is configured before the token is requested with a 5000 ms wait; the outcome
     * returns to mTokenResultListener.
     */
    private void oneKeyLogin(BaseUIConfig uiConfig) {
        uiConfig.configAuthPage();
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        mPhoneNumberAuthHelper.getLoginToken(this, 5000);
    }


    /**
     * This is the same server exchange as in the fragment base, except that setNeedRefreshUI is
     * not called on success.
     */
    private void onekeySuccess(String token) {
        String clientId = SharedPreferencesUtil.getString(FrameApplication.appContext, "GT_clientid", "");
        RetrofitManager.getInstance()
                .getService()
                .onekeyLogin(DeviceUtils.getUniqueDeviceId(), DeviceUtils.getManufacturer(), DeviceUtils.getModel(), new OnekeyLoginReq(token, clientId))
                .enqueue(new retrofit2.Callback<BaseRsp<SmsLoginResp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<SmsLoginResp>> call, Response<BaseRsp<SmsLoginResp>> response) {
                        // Every HTTP success shows the server's msg, or a default retry text. The
                        // tip is styled as a success only when code equals RESP_SUCCESS_CODE.
                        if (response.isSuccessful()) {
                            BaseRsp<SmsLoginResp> data = response.body();
                            String msg = (null == data || TextUtils.isEmpty(data.msg)) ? "登录失败,请重试" : data.msg;
                            TipDialog.show(msg, null != data && Constants.RESP_SUCCESS_CODE == data.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                            if (null != data && Constants.RESP_SUCCESS_CODE == data.code) {
                                SmsLoginResp smsLoginResp = data.data;
                                // Only with a user payload are the token, auth type and user
                                // stored and the socket service started. Observers of
                                // loginstatechange then receive true, and the auth page is closed
                                // and detached.
                                if (null != smsLoginResp) {
                                    UserInfoManager.getUserInfo().setToken(smsLoginResp.getToken()).setAuthType("APP_CODE").setUser(smsLoginResp.getUserInfo());
                                    FrameApplication.getInstance().startSocketService();
                                    LiveDataBus.get().with("loginstatechange").postValue(true);
                                    mPhoneNumberAuthHelper.quitLoginPage();
                                    mPhoneNumberAuthHelper.setAuthListener(null);
                                }

                            }

                        } else {
                            TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<SmsLoginResp>> call, Throwable t) {
                        // A network failure only shows the retry tip, and the auth page is left
                        // open.
                        TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                    }
                });
    }
}
