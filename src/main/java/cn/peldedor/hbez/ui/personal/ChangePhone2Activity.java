/*
 * Second step of changing the bound phone: the user types a new number, asks for an SMS code for
 * it, then submits the number and the code to be checked. sendBindNewCode keeps the captchaUuid
 * the server returns and starts a 60-second countdown, run by handler message 0 in handleMsg. The
 * code button's listener stays removed until that countdown ends. checkNewPhone needs that uuid.
 * After a successful check and once the tip dialog closes, it writes the new number into the
 * cached user and finishes with Constants.INTENT_RESULT_OK for the launching screen.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.entity.requestbody.CheckPhoneReq;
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

public class ChangePhone2Activity extends BaseFragmentActivity {
    /**
     * Server id of the last code sent. It stays null until a send succeeds in this instance, and
     * checkNewPhone will not submit without it.
     */
    private String captchaUuid;
    private ImageView ivArrowBack;
    private TextView tvGetVeriyCode;//获取验证码
    private EditText etNewPhone;
    private EditText etVerify;//验证码
    private TextView tvComplete;//完成
    /**
     * Seconds left before a new code may be requested; it goes back to 60 when the countdown ends.
     */
    private int count = 60;
    /**
     * Code that pagefinish returns to the caller. It stays RESULT_OK, including for the back
     * arrow, unless the phone check succeeds.
     */
    private int resultCode = RESULT_OK;

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // Each message 0 lowers count and posts itself again one second later. Starting
                // from 60, the button reads 59s down to 1s, and on the 60th tick count reaches 0,
                // is reset, and the button works again.
                count--;
                if (count > 0) {
                    // The view reference is checked before each use because ticks keep arriving
                    // from the handler.
                    if (tvGetVeriyCode != null) {
                        tvGetVeriyCode.setText("已发送(" + count + "s)");
                    }
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    count = 60;
                    if (tvGetVeriyCode != null) {
                        tvGetVeriyCode.setOnClickListener(this);
                        tvGetVeriyCode.setText("获取");
                    }
                    // Drops any tick still queued, so a second countdown chain cannot keep running
                    // after the reset.
                    mHandler.removeMessages(0);
                }
                break;
        }
    }

    @Override
    protected void pagefinish() {
        // The result is set before finish so that the launcher in the first step receives it.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        ivArrowBack = (ImageView) findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvGetVeriyCode = (TextView) findViewById(R.id.tvGetVeriyCode);
        tvGetVeriyCode.setOnClickListener(this);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvComplete.setOnClickListener(this);
        etNewPhone = (EditText) findViewById(R.id.etNewPhone);
        etVerify = (EditText) findViewById(R.id.etVerify);
    }

    @Override
    protected void initData() {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone2;
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        } else if (v.getId() == R.id.tvGetVeriyCode) {
            sendBindNewCode();
        } else if (v.getId() == R.id.tvComplete) {
            checkNewPhone();
        }
    }

    //获取验证码
    private void sendBindNewCode() {
        // Only an empty value or one shorter than 11 characters is rejected. Longer input and
        // input that is not digits pass through to the server.
        String phone = etNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入新手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }

        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().sendBindNewCode(new SendLoginCodeReq(phone)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        // The tip uses the server message when there is one. Without one, the
                        // success code shows "发送成功" and any other code shows "发送失败".
                        String tip = !TextUtils.isEmpty(rsp.msg) ? rsp.msg : (Constants.RESP_SUCCESS_CODE == rsp.code ? "发送成功" : null);
                        tip = tip != null ? tip : "发送失败";
                        TipDialog.show(
                                tip,
                                (Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)
                        );
                        if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                            // The response data is cast to String and kept as the uuid, which
                            // checkNewPhone sends together with the code.
                            captchaUuid = (String) rsp.data;
                            if (tvGetVeriyCode != null) {
                                // With the listener removed, the user cannot send again until
                                // handleMsg restores it when the countdown ends.
                                tvGetVeriyCode.setOnClickListener(null);
                            }
                            mHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        return;
                    }
                }
                // Reached when the HTTP status fails or the body is null.
                TipDialog.show("发送失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("发送失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    //验证修改电话号码
    private void checkNewPhone() {
        // Same number checks as sendBindNewCode. The number is read again here, so an edit made
        // after the code was sent is what gets submitted.
        String phone = etNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入新手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }

        String verify = etVerify.getText().toString().trim();
        if (TextUtils.isEmpty(verify)) {
            TipDialog.show("请输入验证码", WaitDialog.TYPE.WARNING);
            return;
        }

        // A uuid is present only after a code was sent successfully from this screen.
        if (TextUtils.isEmpty(captchaUuid)) {
            TipDialog.show("请重新获取验证码", WaitDialog.TYPE.WARNING);
            return;
        }

        RetrofitManager.getInstance().getService().checkNewCode(new CheckPhoneReq(phone, verify, captchaUuid)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        // Same tip rule as for sending, with "验证成功" and "验证失败" as the fallbacks.
                        String tip = !TextUtils.isEmpty(rsp.msg) ? rsp.msg : (Constants.RESP_SUCCESS_CODE == rsp.code ? "验证成功" : null);
                        tip = tip != null ? tip : "验证失败";
                        // The follow-up runs in onDismiss, so the user reads the result tip before
                        // the screen closes.
                        TipDialog.show(
                                tip,
                                (Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)
                        ).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                                    // The cached user gets the new number, notifyUserInfo is
                                    // called, and the screen finishes with INTENT_RESULT_OK.
                                    UserInfo userInfo = UserInfoManager.getUserInfo().getUser();
                                    userInfo.setPhone(phone);
                                    UserInfoManager.getUserInfo().setUser(userInfo).notifyUserInfo();
                                    resultCode = Constants.INTENT_RESULT_OK;
                                    pagefinish();
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached when the HTTP status fails or the body is null. This path has no dismiss
                // callback, so the screen stays open.
                TipDialog.show("验证失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("验证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
