/*
 * Collects a clerk's phone, name and ID number, checks them locally, and sends them to addOrgUser
 * together with the id passed in the "data" extra. On a success code the result tip, once
 * dismissed, sets resultCode to Constants.INTENT_RESULT_OK and closes the page, so the caller
 * learns that a clerk was added. The back arrow closes with RESULT_OK instead.
 */
package cn.peldedor.hbez.ui.company;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.AddClerkReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Response;

public class AddClerkActivity extends BaseFragmentActivity {
    private EditText etClerkPhone;
    private EditText etClerkName;
    private EditText etClerkIdCard;
    private TextView tvGoAdd;
    private ImageView ivArrowBack;

    private int resultCode = RESULT_OK;
    /**
     * Read from the "data" extra in initData and sent as the first field of AddClerkReq; it is
     * null if the caller set no such extra.
     */
    private String id;

    @Override
    protected void pagefinish() {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);

        tvGoAdd = findViewById(R.id.tvGoAdd);
        tvGoAdd.setOnClickListener(this);

        etClerkPhone = findViewById(R.id.etClerkPhone);
        etClerkName = findViewById(R.id.etClerkName);
        etClerkIdCard = findViewById(R.id.etClerkIdCard);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("data");
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.ivArrowBack) {
            pagefinish();
        }else if (viewId == R.id.tvGoAdd) {
            //去添加员工
            goAddClerk();
        }
    }

    /**
     * Checks run in field order and stop at the first failure, so only one warning shows at a
     * time. The phone only has to be non-empty and at least 11 characters long: "1381234567" (10
     * characters) is rejected, while any 11 or more characters pass. The name and ID number only
     * need to be non-empty after trimming.
     */
    private void goAddClerk() {
        String phone = etClerkPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            TipDialog.show("请输入手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        if (phone.length() < 11) {
            TipDialog.show("请输入正确的手机号", WaitDialog.TYPE.WARNING);
            return;
        }
        String userName = etClerkName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            TipDialog.show("请输入姓名", WaitDialog.TYPE.WARNING);
            return;
        }

        String idNo = etClerkIdCard.getText().toString().trim();
        if (TextUtils.isEmpty(idNo)) {
            TipDialog.show("请输入身份证号", WaitDialog.TYPE.WARNING);
            return;
        }

        AddClerkReq req = new AddClerkReq(this.id, userName, phone, idNo);

        RetrofitManager.getInstance().getService().addOrgUser(req).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null) {
                        // A non-empty server msg is shown even on success. With an empty msg the
                        // text falls back to "邀请成功" for the success code and "邀请失败" otherwise,
                        // while the dialog type still follows the code alone.
                        String msg = "邀请失败";
                        if (!TextUtils.isEmpty(baseRsp.msg)) {
                            msg = baseRsp.msg;
                        } else if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                            msg = "邀请成功";
                        }
                        TipDialog.show(msg, Constants.RESP_SUCCESS_CODE == baseRsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog waitDialog) {
                                if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                                    resultCode = Constants.INTENT_RESULT_OK;
                                    pagefinish();
                                }
                            }
                        });
                        // Returns so the generic failure tip below only shows for an HTTP error or
                        // an empty body.
                        return;
                    }
                }

                TipDialog.show( "邀请失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                // Network failures and exceptions get the same generic tip, and resultCode is left
                // unchanged.
                TipDialog.show( "邀请失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_clerk;
    }
}
