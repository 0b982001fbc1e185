/*
 * First step of changing the bound phone: shows the current number from the cached user, sends a
 * code to it, and checks the entered code before opening ChangePhone2Activity. sendBindOldCode
 * keeps the returned captchaUuid and starts the same 60-second countdown as the second step, run
 * by message 0 in handleMsg. goChangePhone2 submits the stored phone, the code and the uuid. On
 * success it launches the next step through changePhoneLauncher once the tip closes. The result of
 * the second step is copied into resultCode, and this screen finishes with it, so the two screens
 * close together.
 */
package cn.peldedor.hbez.ui.personal;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.CheckPhoneReq;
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

public class ChangePhoneActivity extends BaseFragmentActivity {
    /**
     * Server id of the code sent to the current number. It is set only by a successful
     * sendBindOldCode and is needed by goChangePhone2.
     */
    private String captchaUuid;
    private ImageView ivArrowBack;
    private TextView tvOriPhone;//原手机号
    private TextView tvGetVeriyCode;//获取验证码
    private TextView tvNext;//下一步
    private EditText etVerify;//验证码
    private int count = 60;
    /**
     * Returned by pagefinish. It is RESULT_OK for the back arrow, and after the second step it
     * holds that step's result.
     */
    private int resultCode = RESULT_OK;

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case 0:
                // Ticks once a second from 60 down to 0, then resets count and restores the code
                // button's listener, as in the second step.
                count--;
                if (count > 0) {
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
                    // Clears any tick still queued, so only one countdown chain runs.
                    mHandler.removeMessages(0);
                }
                break;
        }
    }

    @Override
    protected void pagefinish() {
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
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(this);
        etVerify = (EditText) findViewById(R.id.etVerify);
        tvOriPhone = (TextView) findViewById(R.id.tvOriPhone);
        // If getUser() returns null, the getPhone() call throws here, so this screen expects a
        // signed-in user.
        tvOriPhone.setText(UserInfoManager.getUserInfo().getUser().getPhone());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        } else if (v.getId() == R.id.tvGetVeriyCode) {
            sendBindOldCode();
        } else if (v.getId() == R.id.tvNext) {
            goChangePhone2();
        }
    }

    //验证原手机号验证码，通过后进入新手机号页面
    private void goChangePhone2() {
        // Only the code is typed in this step. The phone number comes from the cached user, not
        // from an input field.
        String verify = etVerify.getText().toString().trim();

        if (TextUtils.isEmpty(verify)) {
            TipDialog.show("请输入验证码", WaitDialog.TYPE.WARNING);
            return;
        }

        // Without a uuid from a successful send there is nothing to check the code against, so the
        // user is asked to request a code again.
        if (TextUtils.isEmpty(captchaUuid)) {
            TipDialog.show("请重新获取验证码", WaitDialog.TYPE.WARNING);
            return;
        }

        // The request pairs the stored phone with the typed code and the uuid saved by
        // sendBindOldCode.
        RetrofitManager.getInstance().getService().checkCode(new CheckPhoneReq(UserInfoManager.getUserInfo().getUser().getPhone(), verify, captchaUuid)).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        String tip = !TextUtils.isEmpty(rsp.msg) ? rsp.msg : (Constants.RESP_SUCCESS_CODE == rsp.code ? "验证成功" : null);
                        tip = tip != null ? tip : "验证失败";
                        TipDialog.show(
                                tip,
                                (Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)
                        ).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            // The next step opens only after the success tip is dismissed. An
                            // error tip just closes and leaves the user here to try again.
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                super.onDismiss(dialog);
                                if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                                    Intent intent = new Intent(mContext, ChangePhone2Activity.class);
                                    changePhoneLauncher.launch(intent);
                                }
                            }
                        });
                        return;
                    }
                }
                TipDialog.show("验证失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("验证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    //发送验证码 验证原手机号
    private void sendBindOldCode() {

        // The request carries no number. The code button's listener is removed only after a
        // success reply, so a failed send can be retried straight away.
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().sendBindOldCode().enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        // The tip uses the server message when there is one. Otherwise it shows
                        // "发送成功" on the success code, else "发送失败".
                        String tip = !TextUtils.isEmpty(rsp.msg) ? rsp.msg : (Constants.RESP_SUCCESS_CODE == rsp.code ? "发送成功" : null);
                        tip = tip != null ? tip : "发送失败";
                        TipDialog.show(
                                tip,
                                (Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)
                        );
                        if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                            // The data field is cast to String and kept as the uuid that
                            // goChangePhone2 will submit.
                            captchaUuid = (String) rsp.data;
                            if (tvGetVeriyCode != null) {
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

    /**
     * Registered as a field initializer, so it exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> changePhoneLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Takes whatever code the second step returns, RESULT_OK from its back arrow or
                // Constants.INTENT_RESULT_OK after a successful change, and closes this screen
                // with it as well.
                resultCode = result.getResultCode();
                pagefinish();
            });
}
