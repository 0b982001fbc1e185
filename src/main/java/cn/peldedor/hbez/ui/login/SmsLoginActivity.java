/*
 * Runs SMS-code login: the user enters a phone number, asks for a code, then signs in with that
 * code. A successful code request keeps the captchaUuid returned by the server and starts a
 * 60-second resend countdown that handleMsg drives through mHandler. dologin checks the agreement
 * box and the inputs, then posts phone, code, captchaUuid and the stored push client id. On
 * success it saves the token and user in UserInfoManager, announces the login, starts the socket
 * service and finishes with Constants.INTENT_RESULT_OK. Password login is opened for a result that
 * becomes this screen's own result, and pagefinish is the one exit path that hands resultCode to
 * setResult.
 */
package cn.peldedor.hbez.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.SendLoginCodeReq;
import cn.peldedor.hbez.entity.requestbody.SmsLoginReq;
import cn.peldedor.hbez.entity.responsebody.SmsLoginResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsLoginActivity extends BaseFragmentActivity {
    /**
     * Seconds left before a new code may be requested; handleMsg puts it back to 60 when it runs
     * out.
     */
    private int count = 60;
    private BaseUIConfig mUIConfig;
    private ImageView ivBack;
    private EditText etPhoneNum;
    private EditText etVerifyNum;
    private TextView tvSendMsg;
    private TextView tvLoginButton;
    private ImageView cbAgreement;
    private TextView tvUserAgreement;
    private TextView tvPrivcyAgreement;
    private LinearLayout llLoginByOnekey;
    private LinearLayout llLoginByPwd;
    /**
     * Server reference for the last code sent, taken from rsp.data; dologin refuses to proceed
     * while it is empty, and it is never cleared afterwards.
     */
    private String captchaUuid;
    /**
     * Returned by pagefinish; overwritten by the password screen's result, or by INTENT_RESULT_OK
     * after an SMS login succeeds.
     */
    private int resultCode = RESULT_OK;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_sms;
    }

    @Override
    protected void handleMsg(Message msg) {
        // One tick per second: the first tick after a send turns 60 into 59 and shows "已发送(59s)";
        // the tick that turns 1 into 0 takes the else branch instead.
        if (msg.what == 0) {
            --count;
            if (count > 0) {
                if (tvSendMsg != null) {
                    tvSendMsg.setText("已发送(" + count + "s)");
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Resetting here means the next successful send counts down from 60 again.
                count = 60;
                if (tvSendMsg != null) {
                    // Gives back the listener that the send callback removed, so the button works
                    // again only once the countdown ends.
                    tvSendMsg.setOnClickListener(this);
                    tvSendMsg.setText("获取验证码");
                }
                // Drops any pending tick so no stray message keeps the countdown running.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void pagefinish() {
        // The result must be set before finish() for the caller to receive it.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarView(R.id.statusbar)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvSendMsg = findViewById(R.id.tvSendMsg);
        tvSendMsg.setOnClickListener(this);
        tvLoginButton = findViewById(R.id.tvLoginButton);
        tvLoginButton.setOnClickListener(this);
        cbAgreement = findViewById(R.id.cbAgreement);
        cbAgreement.setSelected(false);
        cbAgreement.setOnClickListener(this);
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        tvUserAgreement.setOnClickListener(this);
        tvPrivcyAgreement = findViewById(R.id.tvPrivcyAgreement);
        tvPrivcyAgreement.setOnClickListener(this);
        llLoginByPwd = findViewById(R.id.llLoginByPwd);
        llLoginByPwd.setOnClickListener(this);
        llLoginByOnekey = findViewById(R.id.llLoginByOnekey);
        llLoginByOnekey.setOnClickListener(this);
        etPhoneNum = findViewById(R.id.etPhoneNum);
        etVerifyNum = findViewById(R.id.etVerifyNum);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.cbAgreement:
                // The checkbox is an ImageView, so its selected state stands in for checked;
                // dologin reads that state.
                cbAgreement.setSelected(!cbAgreement.isSelected());
                break;
            case R.id.ivBack:
                pagefinish();
                break;
            case R.id.llLoginByOnekey:
                goOnekeyAfterCheck("SmsLoginActivity");
                break;
            case R.id.llLoginByPwd:
                goPwdLogin();
                break;
            case R.id.tvLoginButton:
                dologin();
                break;
            case R.id.tvPrivcyAgreement:
                goPrivacy();
                break;
            case R.id.tvSendMsg:
                doSendLoginCode();
                break;
            case R.id.tvUserAgreement:
                goAgreement();
                break;
        }
    }

    private void goAgreement() {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("from", "splash");
        intent.putExtra("url", "https://h5.portal.example/#/agreementDetails?code=PTXY001");
        startActivity(intent);
    }

    private void goPrivacy() {
        Intent intent = new Intent(mContext, JsWebActivity.class);
        intent.putExtra("from", "splash");
        intent.putExtra("url", "https://h5.portal.example/#/agreementDetails?code=PTXY002");
        startActivity(intent);
    }

    private void doSendLoginCode() {
        // The wait dialog appears before the phone is checked; every path below, including
        // validation failures, ends by showing a TipDialog.
        WaitDialog.show(R.string.waiting);
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        // Only a minimum length is checked; for example, 10 digits are rejected, while 11 or more
        // of any characters pass.
        if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        RetrofitManager.getInstance().getService().sendLoginCode(new SendLoginCodeReq(phone)).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<String> rsp = response.body();
                    if (rsp != null) {
                        // Uses the server's message when there is one; the icon is success only
                        // when code equals RESP_SUCCESS_CODE, so a 200 reply with another code
                        // shows as an error.
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "发送失败,请重试" : rsp.msg, Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                            captchaUuid = rsp.data;
                            if (tvSendMsg != null) {
                                // Removing the listener blocks repeat requests while the countdown
                                // runs; handleMsg restores it.
                                tvSendMsg.setOnClickListener(null);
                            }
                            // Starts the countdown; the first tick arrives after one second.
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                } else {
                    TipDialog.show("发送失败,请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("发送失败,请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    public void goPwdLogin() {
        Intent intent = new Intent(mContext, AccountLoginActivity.class);
        loginLuncher.launch(intent);
    }

    /**
     * Registered as a field so it exists before the activity starts, which the AndroidX result API
     * requires. Whatever code the password screen returns, including a cancel, is copied and this
     * screen closes, so backing out of password login also leaves this page.
     */
    ActivityResultLauncher<Intent> loginLuncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Logs the value from before the overwrite on the next line.
                Log.e("retrofitBack", "SmsLoginActivity===resultCode===" + resultCode);
                resultCode = result.getResultCode();
                pagefinish();
            });

    private void dologin() {
        // Checks run in a fixed order: agreement, phone, code, then captchaUuid; the first failure
        // shows a warning and returns before any wait dialog or request.
        if (!cbAgreement.isSelected()) {
            TipDialog.show("请先勾选协议", WaitDialog.TYPE.WARNING);
            return;
        }
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        String code = etVerifyNum.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            TipDialog.show("请输入验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        // A code typed without a successful send in this session is refused, because the request
        // needs the uuid from that send.
        if (TextUtils.isEmpty(captchaUuid)) {
            TipDialog.show("请重新获取验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        WaitDialog.show(R.string.waiting);
        // Push client id saved under "GT_clientid"; an empty string is sent when none is stored.
        String clientId = SharedPreferencesUtil.getString(FrameApplication.appContext, "GT_clientid", "");
        RetrofitManager.getInstance().getService().smsLogin(new SmsLoginReq(phone, code, !TextUtils.isEmpty(captchaUuid) ? captchaUuid : "", clientId)).enqueue(new Callback<BaseRsp<SmsLoginResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<SmsLoginResp>> call, Response<BaseRsp<SmsLoginResp>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<SmsLoginResp> body = response.body();
                    // The text is the server message when present, otherwise "登录成功" or "登录失败"
                    // chosen by the response code.
                    TipDialog.show(TextUtils.isEmpty(body.msg) ? Constants.RESP_SUCCESS_CODE == body.code ? "登录成功" : "登录失败" : body.msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)
                            .setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                                @Override
                                public void onDismiss(WaitDialog dialog) {
                                    super.onDismiss(dialog);
                                    // The session is saved only after the tip is dismissed, so the
                                    // user sees the result before the page closes; a failure code
                                    // leaves the page open for another try.
                                    if (body != null && Constants.RESP_SUCCESS_CODE == body.code) {
                                        SmsLoginResp loginResp = body.data;
                                        // A success code with no data saves nothing and does not
                                        // close the page.
                                        if (loginResp != null) {
                                            UserInfoManager.getUserInfo()
                                                    .setToken(loginResp.getToken())
                                                    .setAuthType("APP_PHONE")
                                                    .setUser(loginResp.getUserInfo())
                                                    .setNeedRefreshUI(true);
                                            // Observers of "loginstatechange" receive true;
                                            // postValue delivers it on the main thread.
                                            LiveDataBus.get().with("loginstatechange").postValue(true);
                                            //开启socket连接
                                            FrameApplication.getInstance().startSocketService();
                                            // Set before pagefinish so setResult passes the
                                            // success code back to the caller.
                                            resultCode = Constants.INTENT_RESULT_OK;
                                            pagefinish();
                                        }
                                    }
                                }
                            });
                } else {
                    TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<SmsLoginResp>> call, Throwable t) {
                TipDialog.show("登录失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
