/*
 * Runs a phone-number sign-up screen. The user requests an SMS code, enters the code and the
 * password twice, ticks the agreement box and then submits. sendRegisterCode posts the phone
 * number. On a success code it stores the returned data string in captchaUuid, detaches the send
 * button's listener and starts a one-second countdown that runs through mHandler and handleMsg.
 * doRegister will not submit until captchaUuid is set, so a code request must first succeed on
 * this screen. A successful registration closes the activity, and two eye icons switch their
 * password fields between hidden and visible text.
 */
package cn.peldedor.hbez.ui.register;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.RegisterReq;
import cn.peldedor.hbez.entity.requestbody.SendLoginCodeReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseFragmentActivity {
    //验证码倒计时秒数
    private int count = 60;
    private ImageView ivBack;
    private TextView tvRegister;
    private ImageView cbAgreement;
    private TextView tvUserAgreement;
    private TextView tvPrivcyAgreement;
    private TextView tvSendMsg;
    private EditText etPhoneNum;
    private EditText etVerifyNum;
    private ImageView cbPwdType;
    private EditText etPassword;
    private ImageView cbPwdType2;
    private EditText etPassword2;
    /**
     * Identifier returned by a successful code request and sent with the registration. It stays
     * unset until such a request succeeds, and doRegister refuses to submit while it is empty.
     */
    private String captchaUuid;
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                count--;
                if (count >0){
                    if (tvSendMsg != null){
                        tvSendMsg.setText("已发送("+count+"s)");
                    }
                    // Rescheduling from inside the handler is what keeps the countdown running; no
                    // other code posts message 0 again.
                    mHandler.sendEmptyMessageDelayed(0,1000);
                }else {
                    count = 60;
                    if (tvSendMsg != null){
                        // Re-attaching the listener undoes the null listener set in
                        // sendRegisterCode, so the user can request a new code again.
                        tvSendMsg.setOnClickListener(this);
                        tvSendMsg.setText("获取验证码");
                    }
                    // Drops any pending tick so that the reset label is not overwritten by a stray
                    // message.
                    mHandler.removeMessages(0);
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void initView() {
        // Makes the status bar transparent with dark icons and uses the R.id.statusbar view to
        // reserve its height.
        ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.statusbar).statusBarDarkFont(true).init();
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(this);
        cbAgreement = (ImageView) findViewById(R.id.cbAgreement);
        // The agreement box starts unticked. Its selected state is the only record of consent, and
        // the tvRegister click checks it.
        cbAgreement.setSelected(false);
        cbAgreement.setOnClickListener(this);
        tvUserAgreement = (TextView) findViewById(R.id.tvUserAgreement);
        tvUserAgreement.setOnClickListener(this);
        tvPrivcyAgreement = (TextView) findViewById(R.id.tvPrivcyAgreement);
        tvPrivcyAgreement.setOnClickListener(this);
        tvSendMsg = (TextView) findViewById(R.id.tvSendMsg);
        tvSendMsg.setOnClickListener(this);
        etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
        etVerifyNum = (EditText) findViewById(R.id.etVerifyNum);
        cbPwdType = (ImageView) findViewById(R.id.cbPwdType);
        cbPwdType.setOnClickListener(this);
        etPassword = (EditText)findViewById(R.id.etPassword);
        cbPwdType2 = (ImageView) findViewById(R.id.cbPwdType2);
        cbPwdType2.setOnClickListener(this);
        etPassword2 = (EditText)findViewById(R.id.etPassword2);
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                pagefinish();
                break;
            case R.id.tvRegister:
                // Registration starts only while the agreement icon is selected. Otherwise a
                // warning tip is shown and nothing is sent.
                if (cbAgreement.isSelected()){
                    doRegister();
                }else {
                    TipDialog.show("请先勾选协议", WaitDialog.TYPE.WARNING);
                }
                break;
            case R.id.cbAgreement:
                cbAgreement.setSelected(!cbAgreement.isSelected());
                break;
            case R.id.tvUserAgreement:
                goAgreement();
                break;
            case R.id.tvPrivcyAgreement:
                goPrivacy();
                break;
            case R.id.tvSendMsg:
                sendRegisterCode();
                break;
            case R.id.cbPwdType:
                // The icon's selected state tracks visibility. Selected switches the field to
                // visible-password text, and unselected switches it back to masked;
                // TYPE_CLASS_TEXT must accompany each variation.
                cbPwdType.setSelected(!cbPwdType.isSelected());
                if (cbPwdType.isSelected()){
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                if (etPassword.getText() != null){
                    etPassword.setSelection(etPassword.getText().length());
                }
                break;
            case R.id.cbPwdType2:
                // Same toggle as above, applied to the confirmation field.
                cbPwdType2.setSelected(!cbPwdType2.isSelected());
                if (cbPwdType2.isSelected()){
                    etPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }else {
                    etPassword2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                if (etPassword2.getText() != null){
                    etPassword2.setSelection(etPassword2.getText().length());
                }
                break;
        }
    }

    /**
     * Rejects a phone number that is empty or shorter than 11 characters after trimming, and shows
     * a warning in either case. Longer input is not rejected here; a 10-character entry stops,
     * while a 12-character one is sent.
     */
    private void sendRegisterCode(){
        WaitDialog.show(R.string.waiting);
        //手机号
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            TipDialog.show("请输入手机号",WaitDialog.TYPE.WARNING);
            return;
        }else if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号",WaitDialog.TYPE.WARNING);
            return;
        }

        RetrofitManager.getInstance().getService().sendRegisterCode(new SendLoginCodeReq(phone))
                .enqueue(new Callback<BaseRsp<String>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                        if (response.isSuccessful()){
                            BaseRsp<String> baseRsp = response.body();
                            if (baseRsp != null){
                                // The tip prefers the server's msg. Without one, it uses the
                                // success text when the code matches RESP_SUCCESS_CODE and the
                                // failure text otherwise. The dialog type follows the code alone,
                                // whatever text is shown.
                                String msg = "发送失败";
                                if (!TextUtils.isEmpty(baseRsp.msg)){
                                    msg = baseRsp.msg;
                                }else if (Constants.RESP_SUCCESS_CODE == baseRsp.code){
                                    msg = "发送成功";
                                }
                                TipDialog.show(msg,Constants.RESP_SUCCESS_CODE == baseRsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR );
                                if (Constants.RESP_SUCCESS_CODE == baseRsp.code){
                                    // captchaUuid is only written on success, so a later failed
                                    // request keeps the value from an earlier successful one.
                                    captchaUuid = baseRsp.data;
                                    if (tvSendMsg != null){
                                        // With the listener removed, taps on the send button do
                                        // nothing during the countdown. handleMsg restores the
                                        // listener when count reaches 0.
                                        tvSendMsg.setOnClickListener(null);
                                    }
                                    mHandler.sendEmptyMessageDelayed(0,1000L);
                                }
                            }else {
                                TipDialog.show("发送失败",WaitDialog.TYPE.ERROR);
                            }
                        }else {
                            TipDialog.show("发送失败",WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                        TipDialog.show("发送失败",WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Checks run in a fixed order: phone, code, captchaUuid, password, confirmation, then
     * equality. The first failure shows a warning and returns before any wait dialog or network
     * call. Both passwords are trimmed before comparison, so "abc " and "abc" count as equal. The
     * phone length is not checked here.
     */
    private void doRegister(){
        //手机号
        String phone = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            TipDialog.show("请输入手机号",WaitDialog.TYPE.WARNING);
            return;
        }
        //验证码
        String verifyCode = etVerifyNum.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)){
            TipDialog.show("请输入验证码",WaitDialog.TYPE.WARNING);
            return;
        }
        if (TextUtils.isEmpty(captchaUuid)){
            TipDialog.show("请重新获取验证码",WaitDialog.TYPE.WARNING);
            return;
        }
        //密码
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)){
            TipDialog.show("请输入密码",WaitDialog.TYPE.WARNING);
            return;
        }
        //再次确认密码
        String password2 = etPassword2.getText().toString().trim();
        if (TextUtils.isEmpty(password2)){
            TipDialog.show("请再次输入密码",WaitDialog.TYPE.WARNING);
            return;
        }

        if (!password2.equals(password)){
            TipDialog.show("两次输入密码不同",WaitDialog.TYPE.WARNING);
            return;
        }
        // The wait dialog appears only after every local check has passed.
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().register(new RegisterReq(phone,password,verifyCode,captchaUuid))
                .enqueue(new Callback<BaseRsp>() {
                    @Override
                    public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                        if (response.isSuccessful()){
                            BaseRsp baseRsp = response.body();
                            if (baseRsp != null){
                                // Picks the message the same way as the code request: the server
                                // msg first, then success or failure text according to the code.
                                TipDialog.show(!TextUtils.isEmpty(baseRsp.msg) ? baseRsp.msg : (Constants.RESP_SUCCESS_CODE == baseRsp.code ? "注册成功" : "注册失败"),Constants.RESP_SUCCESS_CODE == baseRsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                                if (Constants.RESP_SUCCESS_CODE == baseRsp.code){
                                    // On success the screen closes through pagefinish. On failure
                                    // it stays open with the user's input intact.
                                    pagefinish();
                                }
                            }else {
                                TipDialog.show("注册失败,请重试",WaitDialog.TYPE.ERROR);
                            }
                        }else {
                            TipDialog.show("注册失败,请重试",WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp> call, Throwable t) {
                        TipDialog.show("注册失败,请重试",WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Opens the user agreement page in NewsDetailActivity, passing "splash" as the from extra.
     * goPrivacy differs only in the agreement code in the URL.
     */
    private void goAgreement(){
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("from", "splash");
        intent.putExtra("url","https://h5.portal.example/#/agreementDetails?code=PTXY001");
        startActivity(intent);
    }

    private void goPrivacy(){
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        intent.putExtra("from", "splash");
        intent.putExtra("url","https://h5.portal.example/#/agreementDetails?code=PTXY002");
        startActivity(intent);
    }
}
