/*
 * Shows an about screen whose rows open agreement and privacy pages in NewsDetailActivity, plus a
 * back arrow that closes the screen. initView binds each view and registers this activity as its
 * click listener, and singleClick then picks an action by view id. The version row shows a fixed
 * label, and tapping it does nothing. checkUpdate asks the update service for the latest release
 * and, when the reply names a newer build on the same channel, passes the download details to
 * UpdateFragment.
 */
package cn.peldedor.hbez.ui.personal;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.UpdataEntity;
import cn.peldedor.hbez.entity.requestbody.AppUpdataReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.update.UpdateFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.ycbjie.ycupdatelib.AppUpdateUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private RelativeLayout rlAppIntroduce;//《APP用户协议及隐私声明》
    private RelativeLayout rlPrivacy;//《隐私政策》
    private RelativeLayout rlAgreement;//《用户协议》
    private RelativeLayout rlVersion;//版本
    private TextView tvAgreement;//《用户协议》
    private TextView tvPrivacy;//《隐私政策》
    private TextView tvVersion;//版本

    @Override
    protected void initView() {

        // White status bar with dark icons, so the status text stays readable on the light page
        // background.
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        ivArrowBack = (ImageView) findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);

        rlAppIntroduce = (RelativeLayout) findViewById(R.id.rlAppIntroduce);
        rlPrivacy = (RelativeLayout) findViewById(R.id.rlPrivacy);
        rlAgreement = (RelativeLayout) findViewById(R.id.rlAgreement);
        rlVersion = (RelativeLayout) findViewById(R.id.rlVersion);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        tvPrivacy = (TextView) findViewById(R.id.tvPrivacy);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        // The label is a literal, not read from the installed package, so it has to be changed by
        // hand when the build version changes.
        tvVersion.setText("v1.0.0");

        // Both the privacy and agreement rows and the text views inside them get the listener, so
        // a tap on either the row or its text reaches the same branch of singleClick.
        rlVersion.setOnClickListener(this);
        rlAppIntroduce.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    /**
     * Nothing is loaded up front; every page this screen opens is fixed and is only opened on
     * click.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void singleClick(View v) {
        // Each page branch builds a new Intent that carries only the page address, under the extra
        // key "url".
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        } else if (v.getId() == R.id.rlVersion) {// 版本项点击不做处理
        } else if (v.getId() == R.id.rlAppIntroduce) {// 《APP用户协议及隐私声明》
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            intent.putExtra("url","https://h5.app.example/#/agreementDetails?code=PTXY006");
            startActivity(intent);
        } else if (v.getId() == R.id.rlPrivacy || v.getId() == R.id.tvPrivacy) {// 《隐私政策》
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            intent.putExtra("url","https://h5.app.example/#/agreementDetails?code=PTXY002");
            startActivity(intent);
        } else if (v.getId() == R.id.rlAgreement || v.getId() == R.id.tvAgreement) {// 《用户协议》
            Intent intent = new Intent(mContext, NewsDetailActivity.class);
            intent.putExtra("url","https://h5.app.example/#/agreementDetails?code=PTXY001");
            startActivity(intent);
        }
    }


    /**
     * Sends 15 as the current version, Android as the platform and SSZT as the channel. Only a
     * reply that passes every check below opens the update dialog.
     */
    private void checkUpdate() {
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().getUpdateVersion(new AppUpdataReq("15", "Android", "SSZT")).enqueue(new Callback<BaseRsp<UpdataEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<UpdataEntity>> call, Response<BaseRsp<UpdataEntity>> response) {
                // A non-2xx reply skips this block and falls through to the generic fetch-failed
                // tip.
                if (response.isSuccessful()) {
                    BaseRsp<UpdataEntity> rsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        UpdataEntity updataEntity = rsp.data;

                        // Four conditions must all hold. For example, version "16" with
                        // updateState true and channel SSZT opens the dialog. Version "15", a
                        // different channel or updateState false returns without any tip.
                        if (updataEntity != null && updataEntity.isUpdateState() && Integer.parseInt(updataEntity.getVersion()) > 15 && "SSZT".equals(updataEntity.getChannel())) {
                            WaitDialog.dismiss();
                            // Sets the library's static download path before the fragment is
                            // shown, so the APK is saved under apk/downApk.
                            AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                            // The boolean argument is true only when updateType is exactly "1".
                            // The file name joins version, channel and push time with dashes after
                            // "hbez", e.g. hbez-16-SSZT-<pushTime>.
                            UpdateFragment.showFragment(AboutUsActivity.this,"1".equals(updataEntity.getUpdateType()), updataEntity.getFilePath(), "hbez-" + updataEntity.getVersion() + "-" + updataEntity.getChannel() + "-" + updataEntity.getPushTime()
                                    , updataEntity.getContent(), updataEntity.getName(), "cn.shuozhou.isz", null);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        // A server error code shows the server's message when it has one, else the
                        // generic fetch-failed text.
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "获取失败" : rsp.msg, WaitDialog.TYPE.ERROR);
                        return;
                    }
                }
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp<UpdataEntity>> call, Throwable t) {
                // Network errors and unreadable replies end here with the same generic tip.
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
