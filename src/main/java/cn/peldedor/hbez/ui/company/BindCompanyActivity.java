/*
 * Lets the user submit a company name and unified social credit code for organisation
 * authentication through orgAuth, with a bottom tip that links to the authentication agreement.
 * goBindCompany checks the input and sends the request. The server reply appears in a tip dialog;
 * on a success code, dismissing it sets resultCode to Constants.INTENT_RESULT_OK and closes the
 * page through pagefinish. The back arrow closes with the default RESULT_OK.
 */
package cn.peldedor.hbez.ui.company;

import android.content.Intent;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.requestbody.OrgAuthReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Response;

public class BindCompanyActivity extends BaseFragmentActivity {
    private EditText etCompanyName;
    private EditText etCompanyCode;
    private TextView tvGoBind;
    private ImageView ivArrowBack;
    private TextView tvBottomTip;

    /**
     * Changes only after a successful bind, just before the page closes.
     */
    private int resultCode = RESULT_OK;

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

        tvGoBind = findViewById(R.id.tvGoBind);
        tvGoBind.setOnClickListener(this);

        etCompanyName = findViewById(R.id.etCompanyName);
        etCompanyCode = findViewById(R.id.etCompanyCode);

        tvBottomTip = findViewById(R.id.tvBottomTip);

        String tip = "仅用于检验您是否为企业法人，请放心使用。《企业认证协议》";
        SpannableString spannableString = new SpannableString(tip);

        // Offsets 20 to 28 mark the last eight characters of the 28-character tip, the bracketed
        // agreement title from "《" through "》". If the tip text is edited, both offsets must be
        // recomputed, here and in the clickable span below.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_017AFF)), 20, 28, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Tapping the title opens NewsDetailActivity with the agreement page address in the "url"
        // extra.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转页面
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("url", "https://h5.example/#/agreementDetails?code=PTXY005");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the default link styling with color_079CFB and no underline.
                ds.setColor(mContext.getResources().getColor(R.color.color_079CFB));
                ds.setUnderlineText(false);  //去除下划线
            }
        }, 20, 28, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvBottomTip.setText(spannableString);
        // Needed for the ClickableSpan to receive taps; without a LinkMovementMethod the text is
        // only styled.
        tvBottomTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.ivArrowBack) {
            pagefinish();
        } else if (viewId == R.id.tvGoBind) {
            //去绑定
            goBindCompany();
        }
    }

    /**
     * Both fields must be non-empty after trimming; the first empty one shows a warning and stops
     * the bind.
     */
    private void goBindCompany() {
        String companyName = etCompanyName.getText().toString().trim();
        if (TextUtils.isEmpty(companyName)) {
            TipDialog.show("请输入企业名称", WaitDialog.TYPE.WARNING);
            return;
        }
        String creditCode = etCompanyCode.getText().toString().trim();
        if (TextUtils.isEmpty(creditCode)) {
            TipDialog.show("请输入统一社会信用代码", WaitDialog.TYPE.WARNING);
            return;
        }

        // Shown while the request is in flight; each callback path ends with a TipDialog.
        WaitDialog.show(R.string.waiting);

        OrgAuthReq req = new OrgAuthReq(companyName, creditCode);

        RetrofitManager.getInstance().getService().orgAuth(req).enqueue(new retrofit2.Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp baseRsp = response.body();
                    if (baseRsp != null) {
                        // A non-empty server msg is shown even on success. With an empty msg the
                        // text is "绑定成功" for the success code and "绑定失败" for any other code, and
                        // the dialog type follows the code alone.
                        String msg = "绑定失败";
                        if (!TextUtils.isEmpty(baseRsp.msg)) {
                            msg = baseRsp.msg;
                        } else if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                            msg = "绑定成功";
                        }
                        TipDialog.show(msg,Constants.RESP_SUCCESS_CODE == baseRsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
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

                TipDialog.show( "绑定失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show( "绑定失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_company;
    }
}
