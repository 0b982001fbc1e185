/*
 * Shows a consent screen for the app passed in the launching Intent, asks the server to authorize
 * it, and on success opens the app's web page. initView binds the views and routes the back and
 * authorize taps to singleClick. initData reads the "type" and "data" extras and decides which
 * scope options appear, so data must be present before either it or doAppAuth runs. doAppAuth
 * sends the request, and the dismissal of the result tip starts JsWebActivity and closes this
 * screen only when the response code equals the success constant.
 */
package cn.peldedor.hbez.ui.app;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.requestbody.AuthReq;
import cn.peldedor.hbez.entity.responsebody.VisitAppResp;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppAuthActivity extends BaseFragmentActivity {
    private ImageView ivBack, ivAppIcon;
    private RadioButton tvDesc;
    private RadioButton tvDesc2;
    private TextView tvAuth, tvAppName, message;
    private RadioGroup llDesc;
    /**
     * Values of the "type" extra: personal scope only, enterprise scope only, or both.
     */
    public static final int AUTH_USER = 0;
    public static final int AUTH_COMPANY = 1;
    public static final int AUTH_BOTH = 2;
    /**
     * Deserialized from the "data" extra in initData and read again by doAppAuth and its callback;
     * a null extra makes the first getter throw.
     */
    private VisitAppResp data;

    @Override
    protected void initView() {
        ImmersionBar.with(this).transparentStatusBar().statusBarView(R.id.statusbar).statusBarDarkFont(true).init();
        ivBack = findViewById(R.id.ivBack);
        ivAppIcon = findViewById(R.id.ivAppIcon);
        tvAppName = findViewById(R.id.tvAppName);
        tvDesc = findViewById(R.id.tvDesc);
        tvDesc2 = findViewById(R.id.tvDesc2);
        tvAuth = findViewById(R.id.tvAuth);
        message = findViewById(R.id.message);
        ivBack.setOnClickListener(this);
        tvAuth.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra falls back to the personal-only layout.
        int type = getIntent().getIntExtra("type", AUTH_USER);
        data = (VisitAppResp) getIntent().getSerializableExtra("data");
        Glide.with(mContext).load(data.getApplicationInfo().getIcon()).placeholder(R.color.color_E4E2E2).error(R.color.color_E4E2E2).into(ivAppIcon);
        tvAppName.setText(data.getApplicationInfo().getName());
        // Personal-only hides the enterprise option; otherwise the enterprise option shows and the
        // personal option stays visible only for AUTH_BOTH.
        if (type == AUTH_USER) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc2.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(type == AUTH_BOTH ? View.VISIBLE : View.GONE);
            tvDesc2.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(data.getEnterpriseName() + "相关企业信息");
            // Colours just the enterprise name: for a four-character name, span 0 to 4 covers the
            // name and the fixed suffix keeps the default colour.
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_017AFF)), 0, data.getEnterpriseName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvDesc2.setText(ss);
        }
        // Only the enterprise-only case preselects an option here.
        if (type == AUTH_COMPANY) {
            tvDesc2.setChecked(true);
        }
        // A type "7" response with a non-empty message shows that message and disables the
        // enterprise option.
        if (data.getType().equals("7") && data.getMessage() != null && !data.getMessage().isEmpty()) {
            message.setVisibility(View.VISIBLE);
            message.setText(data.getMessage());
            tvDesc2.setEnabled(false);
        }
    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivBack) {
            pagefinish();
        } else if (v.getId() == R.id.tvAuth) {
            doAppAuth();
        }
    }

    private void doAppAuth() {
        String entpriseCode = data.getEnterpriseCode();
        // A checked personal option sends an empty enterprise code, scoping the request to the
        // user; when it is unchecked, including when neither option is checked, the enterprise
        // code is sent.
        if (tvDesc.isChecked()) {
            entpriseCode = "";
        }
        RetrofitManager.getInstance().getService().authorizeApplication(new AuthReq(entpriseCode, data.getApplicationInfo().getApplicationId(), data.getUserType()), data.getUserType()).enqueue(new Callback<BaseRsp<AppEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<AppEntity>> call, Response<BaseRsp<AppEntity>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<AppEntity> body = response.body();
                    // Text falls back to a default chosen by the code only when the server msg is
                    // empty; the icon follows the code either way, so code 0 with msg "ok" shows
                    // "ok" as a success only if 0 is the success constant.
                    TipDialog.show(TextUtils.isEmpty(body.msg) ? (Constants.RESP_SUCCESS_CODE == body.code ? "授权成功" : "授权失败") : (body.msg), (Constants.RESP_SUCCESS_CODE == body.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR)).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                        @Override
                        public void onDismiss(WaitDialog dialog) {
                            super.onDismiss(dialog);
                            // Navigation waits for the tip to close so the result is seen first;
                            // finish() keeps this screen off the back stack behind the web page.
                            if (body != null && Constants.RESP_SUCCESS_CODE == body.code) {
                                AppEntity entity = body.data;
                                String gtParam = getIntent().getStringExtra("gtParam");
                                Intent intent = new Intent(mContext, JsWebActivity.class);
                                intent.putExtra("title", entity.getName());
                                intent.putExtra("url", entity.getAddress());
                                intent.putExtra("gtParam", gtParam);
                                // Passes the application info from the original response, not the
                                // AppEntity returned by the server.
                                intent.putExtra("data", (data.getApplicationInfo()));
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                } else {
                    // Non-2xx or empty responses and network failures all show the same failure
                    // tip and leave the screen open.
                    TipDialog.show("授权失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<AppEntity>> call, Throwable t) {
                // Transport errors show the failure tip and leave the screen open for another
                // attempt.
                TipDialog.show("授权失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_auth;
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
