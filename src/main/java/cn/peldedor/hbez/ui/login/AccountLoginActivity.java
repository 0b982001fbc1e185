/*
 * Password login screen. It checks the agreement box, the phone number and the password, then
 * sends them with a stored client id through Retrofit. On a success code it stores the token and
 * user in UserInfoManager, announces the login on LiveDataBus, starts the socket service and
 * closes with Constants.INTENT_RESULT_OK. Clicks from all the listening views go through
 * singleClick. The SMS login page is launched for a result, and the code it returns becomes this
 * page's result too, because each exit shown here goes through pagefinish, which reports
 * resultCode.
 */
package cn.peldedor.hbez.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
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
import cn.peldedor.hbez.entity.requestbody.PwdLoginReq;
import cn.peldedor.hbez.entity.responsebody.SmsLoginResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.register.RegisterActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Response;

public class AccountLoginActivity extends BaseFragmentActivity {

    private BaseUIConfig mUIConfig;

    /**
     * This is the result that pagefinish reports. It stays RESULT_OK unless the SMS page returns
     * another code or a password login succeeds.
     */
    private int resultCode = RESULT_OK;
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches STARTED. When the SMS login page finishes, its result code is
     * copied into resultCode and this page closes as well, so the caller sees the SMS page's
     * outcome.
     */
    ActivityResultLauncher<Intent> loginLuncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        Log.e("retrofitBack", "AccountLoginActivity===resultCode===" + resultCode);
        resultCode = result.getResultCode();
        pagefinish();
    });

    @Override
    protected void pagefinish() {
        // setResult must come before finish so the caller receives resultCode.
        setResult(resultCode);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_account;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Makes the status bar transparent with dark icons, using the R.id.statusbar view as its
        // spacer.
        ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.statusbar).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvLoginButton = findViewById(R.id.tvLoginButton);
        tvLoginButton.setOnClickListener(this);
        cbAgreement = findViewById(R.id.cbAgreement);
        // The agreement box starts unchecked. Its checked state lives in the view's selected flag,
        // which dologin reads before sending anything.
        cbAgreement.setSelected(false);
        cbAgreement.setOnClickListener(this);
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        tvUserAgreement.setOnClickListener(this);
        tvPrivcyAgreement = findViewById(R.id.tvPrivcyAgreement);
        tvPrivcyAgreement.setOnClickListener(this);

        llLoginBySms = findViewById(R.id.llLoginBySms);
        llLoginBySms.setOnClickListener(this);
        llLoginByOnekey = findViewById(R.id.llLoginByOnekey);
        llLoginByOnekey.setOnClickListener(this);

        cbPwdType = findViewById(R.id.cbPwdType);
        cbPwdType.setOnClickListener(this);
        etPassword = findViewById(R.id.etPassword);
        etPhoneNum = findViewById(R.id.etPhoneNum);
        tvGoRegister = findViewById(R.id.tvGoRegister);
        tvGoRegister.setOnClickListener(this);
    }

    private ImageView ivBack;

    private ImageView cbAgreement;
    private TextView tvUserAgreement;
    private TextView tvPrivcyAgreement;
    private TextView tvLoginButton;
    private LinearLayout llLoginBySms;
    private LinearLayout llLoginByOnekey;
    private ImageView cbPwdType;
    private EditText etPassword;
    private EditText etPhoneNum;
    private TextView tvGoRegister;

    @Override
    protected void singleClick(View view) {
        // Dispatches for each view registered with setOnClickListener(this) in initView. Ids not
        // listed fall through and do nothing.
        switch (view.getId()) {
            case R.id.ivBack:
                pagefinish();
                break;
            case R.id.tvUserAgreement:
                goAgreement();
                break;
            case R.id.tvGoRegister:
                goRegister();
                break;
            case R.id.tvPrivcyAgreement:
                goPrivacy();
                break;
            case R.id.cbAgreement:
                cbAgreement.setSelected(!cbAgreement.isSelected());
                break;
            case R.id.cbPwdType:
                // A selected state means the password is shown. Toggling it switches the input
                // type between visible and masked password text.
                cbPwdType.setSelected(!cbPwdType.isSelected());
                if (cbPwdType.isSelected()) {
                    //将密码改为可见
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {//设置密码不可见
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // current text.
                if (etPassword.getText() != null) {
                    etPassword.setSelection(etPassword.getText().length());
                }
                break;
            case R.id.tvLoginButton:
                dologin();
                break;
            case R.id.llLoginBySms:
                goSmsLogin();
                break;
            case R.id.llLoginByOnekey:
                // Passes this page's class name as a plain string.
                goOnekeyAfterCheck("AccountLoginActivity");
                break;
        }
    }

    /**
     * Both agreement pages open NewsDetailActivity with from=splash and a url extra that differs
     * only in its code parameter.
     */
    private void goAgreement() {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("from", "splash");
        intent.putExtra("url", "https://web.example/#/agreementDetails?code=PTXY001");
        startActivity(intent);
    }

    private void goPrivacy() {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("from", "splash");
        intent.putExtra("url", "https://web.example/#/agreementDetails?code=PTXY002");
        startActivity(intent);
    }

    private void goRegister() {
        startActivity(new Intent(mContext, RegisterActivity.class));
    }

    /**
     * Uses loginLuncher rather than startActivity so the SMS page's result code flows back into
     * resultCode.
     */
    public void goSmsLogin() {
        Intent intent = new Intent(mContext, SmsLoginActivity.class);
        loginLuncher.launch(intent);
    }

    /**
     * The checks run in order and stop at the first failure with a warning tip: the agreement is
     * ticked, the phone is non-empty, the phone has at least 11 characters after trimming, and the
     * password is non-empty.
     */
    private void dologin() {
        if (!cbAgreement.isSelected()) {
            TipDialog.show("请先勾选协议", WaitDialog.TYPE.WARNING);
            return;
        }
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        // Only short numbers are rejected here. For example, a trimmed 10-digit entry shows the
        // warning, while 11 or more characters pass to the server.
        if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }

        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            TipDialog.show("请输入密码", WaitDialog.TYPE.WARNING);
            return;
        }
        WaitDialog.show(R.string.waiting);
        // Reads the client id from shared preferences under GT_clientid, falling back to an empty
        // string when it is absent. It is sent along with the phone and password.
        String clientId = SharedPreferencesUtil.getString(FrameApplication.appContext, "GT_clientid", "");
        // enqueue runs the request off the main thread and delivers onResponse or onFailure back
        // on it, so the dialogs can be shown directly from the callbacks.
        RetrofitManager.getInstance().getService().pwdLogin(new PwdLoginReq(phone, password, clientId)).enqueue(new retrofit2.Callback<BaseRsp<SmsLoginResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<SmsLoginResp>> call, Response<BaseRsp<SmsLoginResp>> response) {
                // A non-2xx status or an empty body counts as a failure without reading any code.
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<SmsLoginResp> body = response.body();
                    // The tip text prefers the server's msg. When msg is empty, it falls back to a
                    // fixed success or failure text picked by comparing body.code with
                    // Constants.RESP_SUCCESS_CODE, and the same comparison picks the SUCCESS or
                    // ERROR icon. For example, a matching code with an empty msg shows the success
                    // text with a success icon, while any other code with msg set shows that msg
                    // with an error icon.
                    TipDialog.show(TextUtils.isEmpty(body.msg) ? (Constants.RESP_SUCCESS_CODE == body.code ? "登录成功" : "登录失败") : body.msg, (Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog waitDialog) {
                            super.onDismiss(waitDialog);
                            // The login completes only after the tip is dismissed, so the user
                            // sees it before the page closes. A success code with null data leaves
                            // the page open.
                            if (body != null && Constants.RESP_SUCCESS_CODE == body.code) {
                                SmsLoginResp data = body.data;
                                if (data != null) {
                                    // The token, the auth type APP_PASSWORD and the user are
                                    // stored before the login event is posted, so observers
                                    // reading UserInfoManager find them already set.
                                    UserInfoManager.getUserInfo().setToken(data.getToken())
                                            .setAuthType("APP_PASSWORD").setUser(data.getUserInfo()).setNeedRefreshUI(true);
                                    LiveDataBus.get().with("loginstatechange").postValue(true);//登录成功
                                    FrameApplication.getInstance().startSocketService();
                                    // Set before pagefinish so the caller receives the success
                                    // code instead of RESULT_OK.
                                    resultCode = Constants.INTENT_RESULT_OK;
                                    pagefinish();
                                }
                            }
                        }
                    });
                } else {
                    TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<SmsLoginResp>> call, Throwable t) {
                // Network or conversion failures show the same retry text as an unsuccessful HTTP
                // response.
                TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {

    }

}
