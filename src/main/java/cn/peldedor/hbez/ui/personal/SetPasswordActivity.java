/*
 * Lets the signed-in user set a new password, confirmed by an SMS code sent to the phone number
 * stored in UserInfoManager. Tapping "get code" calls sendPasswordCode. On success it stores the
 * returned uuid in captchaUuid and starts a one-second Handler countdown that handleMsg runs with
 * message what == 0. doModifyPwd checks the inputs locally, then sends phone, new password, code
 * and uuid. When the server accepts the change, the cached user's password is updated and
 * observers are notified. The screen then closes with resultCode once the success tip is
 * dismissed.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.entity.requestbody.ModifyPwdReq;
import cn.peldedor.hbez.entity.requestbody.SendLoginCodeReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.user.UserInfoManager;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetPasswordActivity extends BaseFragmentActivity {

    private ImageView ivArrowBack;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etPwdAgain;
    private EditText etVerify;
    private TextView tvNewPwdTip;
    private TextView tvGetVeriyCode;
    private TextView tvConfirm;

    private RelativeLayout rlOldPwd;
    private TextView tvPhone;

    /**
     * Seconds left before the code can be requested again: decremented once per tick and reset to
     * 60 when the countdown ends.
     */
    private int count = 60;
    /**
     * Stays null until a code request succeeds, and doModifyPwd refuses to submit without it.
     */
    private String captchaUuid;

    /**
     * Nothing in this class changes it, so pagefinish always reports RESULT_OK.
     */
    private int resultCode = RESULT_OK;

    @Override
    protected void initData() {

    }

    /**
     * Example: the first tick arrives 1 s after a successful send, and count goes from 60 to 59,
     * showing "(59s)". At the 60th tick count reaches 0, so the text resets and clicks are
     * re-enabled, giving a window of about 60 seconds.
     */
    @Override
    protected void handleMsg(Message msg) {
        // Countdown for the verification code button, one tick per second
        if (msg.what == 0) {
            if (--count > 0) {
                if (tvGetVeriyCode != null) {
                    tvGetVeriyCode.setText("已发送(" + count + "s)");
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                if (tvGetVeriyCode != null) {
                    // Re-attaches the listener that sendPasswordCode removed, which is what makes
                    // the button tappable again.
                    tvGetVeriyCode.setOnClickListener(this);
                    tvGetVeriyCode.setText("获取");
                }
                // Drops any tick still queued so that the countdown chain stops here.
                mHandler.removeMessages(0);
            }
        }
    }

    @Override
    protected void pagefinish() {
        // The result must be set before finish() for the calling screen to receive it.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        rlOldPwd = findViewById(R.id.rlOldPwd);
        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etPwdAgain = findViewById(R.id.etPwdAgain);
        etVerify = findViewById(R.id.etVerify);
        tvNewPwdTip = findViewById(R.id.tvNewPwdTip);
        tvGetVeriyCode = findViewById(R.id.tvGetVeriyCode);
        tvConfirm = findViewById(R.id.tvConfirm);

        tvPhone = findViewById(R.id.tvPhone);

        ivArrowBack.setOnClickListener(this);
        tvGetVeriyCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // sendPasswordCode later reads the number back from this TextView, so this line is what
        // supplies the phone for the code request.
        tvPhone.setText(UserInfoManager.getUserInfo().getUser().getPhone());
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        } else if (v.getId() == R.id.tvGetVeriyCode) {
            sendPasswordCode();
        } else if (v.getId() == R.id.tvConfirm) {
            doModifyPwd();
        }
    }

    private void doModifyPwd() {
        String oldPwd;
        // The old password is checked only when its row is on screen (isShown is also false if an
        // ancestor is hidden). The check compares against the locally cached password, not the
        // server.
        if (rlOldPwd.isShown()){
            oldPwd = etOldPwd.getText().toString().trim();
            if (!oldPwd.equals(UserInfoManager.getUserInfo().getUser().getPassword())){
                TipDialog.show("原密码不正确", WaitDialog.TYPE.WARNING);
                return;
            }
        }
        String newPwd = etNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            TipDialog.show("请输入密码", WaitDialog.TYPE.WARNING);
            return;
        }
        String pwdAgain = etPwdAgain.getText().toString().trim();
        if (TextUtils.isEmpty(pwdAgain)) {
            TipDialog.show("请再次输入密码", WaitDialog.TYPE.WARNING);
            return;
        }
        // Both values are trimmed before comparing, so spaces at either end are ignored when
        // matching the confirmation.
        if (!pwdAgain.equals(newPwd)) {
            TipDialog.show("两次输入密码不同", WaitDialog.TYPE.WARNING);
            return;
        }
        String verifyCode = etVerify.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            TipDialog.show("请输入验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        if (TextUtils.isEmpty(captchaUuid)) {
            TipDialog.show("请重新获取验证码", WaitDialog.TYPE.WARNING);
            return;
        }
        WaitDialog.show(R.string.waiting);
        // The phone comes from the cached user rather than from tvPhone, and the confirmation
        // value is sent, which equals newPwd at this point.
        ModifyPwdReq modifyPwdReq = new ModifyPwdReq(UserInfoManager.getUserInfo().getUser().getPhone(), pwdAgain, verifyCode, captchaUuid);
        RetrofitManager.getInstance().getService().updatePassword(modifyPwdReq).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> body = response.body();
                    if (Constants.RESP_SUCCESS_CODE == body.code) {
                        // Updating the cached password keeps later old-password checks in line
                        // with the server.
                        UserInfo userInfo = UserInfoManager.getUserInfo().getUser();
                        userInfo.setPassword(pwdAgain);
                        UserInfoManager.getUserInfo().setUser(userInfo).notifyUserInfo();
                    }
                    // The server's msg takes precedence, and the local fallback text is chosen by
                    // whether the code signals success.
                    String msg = !TextUtils.isEmpty(body.msg) ? body.msg : (Constants.RESP_SUCCESS_CODE == body.code ? "设置成功" : "设置失败");
                    // The screen is finished from onDismiss so the user sees the success tip
                    // first; a failure tip closes without leaving the page.
                    TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                pagefinish();
                            }
                        }
                    });
                } else {
                    TipDialog.show("设置失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("设置失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void sendPasswordCode() {
        WaitDialog.show(R.string.waiting);
        String phoneNum = tvPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        // Only the length is checked: for example, a 10-digit number is rejected, while anything
        // of 11 or more characters is sent.
        if (phoneNum.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        RetrofitManager.getInstance().getService().sendPasswordCode(new SendLoginCodeReq(phoneNum)).enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> bodyRsp = response.body();
                    if (bodyRsp != null) {
                        String msg = !TextUtils.isEmpty(bodyRsp.msg) ? bodyRsp.msg : (Constants.RESP_SUCCESS_CODE == bodyRsp.code ? "发送成功" : "发送失败");
                        TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == bodyRsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        if (Constants.RESP_SUCCESS_CODE == bodyRsp.code) {
                            // On success the response data carries the uuid that the later modify
                            // request must echo back.
                            captchaUuid = bodyRsp.data;
                            if (tvGetVeriyCode != null) {
                                // Removing the listener, instead of disabling the view, blocks
                                // repeat requests until handleMsg restores it.
                                tvGetVeriyCode.setOnClickListener(null);
                            }
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        // Returning here skips the generic failure tip below, which is reached
                        // only for a null body or a non-2xx response.
                        return;
                    }
                }
                TipDialog.show("发送失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                TipDialog.show("发送失败", WaitDialog.TYPE.ERROR);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }
}
