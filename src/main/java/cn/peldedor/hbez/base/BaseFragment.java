/*
 * Base class for the app's fragments. onCreateView inflates the layout from getLayoutId, then
 * calls initView and then initData. Clicks sent through onClick are debounced before they reach
 * singleClick. Messages posted to mHandler reach handleMsg only while the fragment can still be
 * reached. goOnekeyAfterCheck runs one-tap phone login: it checks the environment, configures and
 * opens the auth page, and trades the token it gets for a server login. When the token cannot be
 * obtained, the user falls back to the SMS login screen.
 */
package cn.peldedor.hbez.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.OnekeyLoginReq;
import cn.peldedor.hbez.entity.responsebody.SmsLoginResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.login.BaseUIConfig;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    /**
     * Created together with the fragment. The handler holds the fragment only through a weak
     * reference, so queued messages do not keep a finished fragment alive.
     */
    protected WeakHandler mHandler = new WeakHandler(new WeakReference<>(this));


    /**
     * 设置布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 接收到消息后的处理
     */
    protected abstract void handleMsg(Message msg);

    /**
     * 按钮单击事件
     */
    protected abstract void singleClick(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself. rootView must be set before initView runs, because subclasses look
        // up their views in it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }


    /**
     * 防止连续点击造成的多次请求问题
     */
    private int tempViewId;
    // 上次点击时间
    private long lastClickTime = 0;
    // 前后点击间隔时间
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * A click on the same view as the previous click is passed on only if more than
     * MIN_CLICK_DELAY_TIME (1000 ms) has passed since that click. A click on a different view is
     * passed on at once.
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
        // These are updated even when the click was dropped, so every ignored tap restarts the
        // window. Taps on one button at 0, 800 and 1600 ms fire only the first, because each gap
        // is 800 ms. A fourth tap at 2700 ms fires, because 2700 - 1600 = 1100 > 1000.
        lastClickTime = currentTime;
        tempViewId = v.getId();
    }


    /**
     * Declared static so it holds no hidden reference to the fragment; it reaches the fragment
     * only through the weak reference.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseFragment> weakFragment;

        public WeakHandler(WeakReference<BaseFragment> weakReference) {
            weakFragment = weakReference;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            super.handleMessage(msg);
            // This is null once the fragment has been collected, and the message is then dropped
            // instead of delivered.
            BaseFragment fragment = weakFragment.get();
            if (fragment == null) {
                return;
            }
            fragment.handleMsg(msg);
        }
    }

    /**
     * 未登录
     *
     * @return 未登录时为 true
     */
    public boolean checkLoginInfo() {
        // Returns true when the stored uuid is missing or empty, and false when one is stored.
        String uuid = SharedPreferencesUtil.getString(FrameApplication.appContext, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            return true;
        }
        return false;
    }


    public boolean isLogin() {
        // Unlike checkLoginInfo, this asks the user object held by UserInfoManager and does not
        // read the stored uuid.
        return UserInfoManager.getUserInfo().isLogin();
    }


    //----------------------------------一键登录或者手机号登录-------------------------------------
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private TokenResultListener mTokenResultListener;

    public void goOnekeyAfterCheck() {

        // A new listener is built on each call and handed to the helper below. Later results from
        // the environment check and the auth page all come back through it.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Log.e("sszt", "onTokenSuccess===" + s);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    Log.e("sszt", "tokenRet===" + tokenRet.getCode());
                    // Code 600000 carries a login token: the loading view is hidden and the token
                    // is sent to the server. Code 600024 leads to configuring and opening the auth
                    // page. Any other code is ignored here.
                    if ("600000".equals(tokenRet.getCode())) {
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        onekeySuccess(tokenRet.getToken());
                    } else if ("600024".equals(tokenRet.getCode())) {
                        BaseUIConfig uiConfig = BaseUIConfig.init(0, getActivity(), mPhoneNumberAuthHelper);
                        oneKeyLogin(uiConfig);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed, so the flow simply stops with no message to
                    // the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {

                // Any token failure opens the SMS login screen instead.
                Intent intent = new Intent(getContext(), SmsLoginActivity.class);
                startActivity(intent);
            }
        };

        // The listener is attached before checkEnvAvailable is called, because that check's result
        // arrives through the listener and starts the flow above.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getContext(), mTokenResultListener);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        mPhoneNumberAuthHelper.checkEnvAvailable(1);

    }


    /**
     * The auth helper outlives the fragment: its listener, which holds the fragment, goes when the
     * fragment does, however the login ended.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    /**
     * Styling from uiConfig is applied before the page is requested. getLoginToken then waits up
     * to 5000 ms, and its outcome returns to mTokenResultListener.
     */
    private void oneKeyLogin(BaseUIConfig uiConfig) {
        uiConfig.configAuthPage();
        mPhoneNumberAuthHelper.userControlAuthPageCancel();
        mPhoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        mPhoneNumberAuthHelper.keepAllPageHideNavigationBar();
        mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        mPhoneNumberAuthHelper.getLoginToken(getContext(), 5000);
    }


    private void onekeySuccess(String token) {
        // The stored client id, or an empty string if none is stored, is sent along with the token
        // and the device's id, manufacturer and model.
        String clientId = SharedPreferencesUtil.getString(FrameApplication.appContext, "GT_clientid", "");
        RetrofitManager.getInstance()
                .getService()
                .onekeyLogin(DeviceUtils.getUniqueDeviceId(), DeviceUtils.getManufacturer(), DeviceUtils.getModel(), new OnekeyLoginReq(token, clientId))
                .enqueue(new retrofit2.Callback<BaseRsp<SmsLoginResp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<SmsLoginResp>> call, Response<BaseRsp<SmsLoginResp>> response) {
                        // Every HTTP success shows a tip. The text is the server's msg, or a
                        // default retry text when the body or its msg is empty. The tip is styled
                        // as a success only when code equals RESP_SUCCESS_CODE.
                        if (response.isSuccessful()) {
                            BaseRsp<SmsLoginResp> data = response.body();
                            String msg = (null == data || TextUtils.isEmpty(data.msg)) ? "登录失败,请重试" : data.msg;
                            TipDialog.show(msg, null != data && Constants.RESP_SUCCESS_CODE == data.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                            if (null != data && Constants.RESP_SUCCESS_CODE == data.code) {
                                SmsLoginResp smsLoginResp = data.data;
                                // The login is applied only when a user payload is present. The
                                // token, auth type and user are stored, the UI is flagged for
                                // refresh, and the socket service starts. Observers of
                                // loginstatechange then receive true, and the auth page is closed
                                // and detached from this listener.
                                if (null != smsLoginResp) {
                                    UserInfoManager.getUserInfo().setToken(smsLoginResp.getToken()).setAuthType("APP_CODE").setUser(smsLoginResp.getUserInfo()).setNeedRefreshUI(true);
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
                        TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                    }
                });
    }

}
