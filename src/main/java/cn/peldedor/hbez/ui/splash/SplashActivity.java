/*
 * Runs the launch screen: a first-run agreement prompt, then a splash image and a countdown that
 * leads to the next screen. While the stored isFirst flag is true, initData shows AgreementDialog,
 * and agreeing in clickOnView starts the same sequence that later launches start directly: load
 * the image, initialise the SDK and begin counting. The countdown runs as what=0 messages on
 * mHandler, handled in handleMsg once a second. Its end, or a tap on the image or the skip area,
 * calls goNext, which picks IntroduceActivity while isFirst is true and MainActivity otherwise.
 */
package cn.peldedor.hbez.ui.splash;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.AgreementDialog;
import cn.peldedor.hbez.dialog.MyDialogClickListener;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动页
 */
public class SplashActivity extends BaseFragmentActivity implements MyDialogClickListener {

    private TextView tvSecond;
    private LinearLayout llSkip;
    private ImageView ivSplash;
    /**
     * Remaining countdown steps; set to 5 whenever counting begins.
     */
    private int count;
    private AgreementDialog agreementDialog;

    @Override
    protected void pagefinish() {
    }

    @Override
    protected void singleClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ivSplash
                || viewId == R.id.llSkip) {
            // Pending countdown messages are removed so the timer cannot call goNext a second time
            // after this tap.
            mHandler.removeMessages(0);
            goNext();
        }
    }

    @Override
    protected void initView() {
        //初始化
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();
        tvSecond = findViewById(R.id.tvSecond);
        llSkip = findViewById(R.id.llSkip);
        llSkip.setOnClickListener(this);
        ivSplash = findViewById(R.id.ivSplash);
        ivSplash.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // isFirst defaults to true, so a fresh install shows the dialog. Agreeing does not change
        // it; it becomes false only when IntroduceFragment writes it.
        if (SharedPreferencesUtil.getBoolean(FrameApplication.getInstance(), "isFirst", true)) {
            //弹窗
            if (agreementDialog == null) {
                agreementDialog = new AgreementDialog(mContext);
                agreementDialog.setLeftText("暂不同意");
                agreementDialog.setMyDialogClickListener(this);
            }
            agreementDialog.show();

        } else {
            //获取启动页数据
            getSplashImage();
            //获取灰度模式
            checkGrayFlag();
            // 初始化SDK
            initSDK();

            count = 5;
            // Message 0 with no delay shows "5S" at once.
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void handleMsg(@NonNull Message msg) {
        // The skip area is revealed on the first tick.
        if (null != llSkip && !llSkip.isShown()) {
            llSkip.setVisibility(View.VISIBLE);
        }
        if (null != tvSecond) {
            tvSecond.setText(count + "S");
        }

        // Starting from 5, ticks show 5S, 4S, 3S, 2S and 1S a second apart. After 1S, count
        // reaches 0 and goNext runs, about four seconds after the first tick.
        count--;

        if (count > 0) {
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mHandler.removeMessages(0);
            goNext();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * 获取启动页图片地址
     */
    private void getSplashImage() {
        Call<BaseRsp<String>> call = RetrofitManager.getInstance().getService().selectAppStart();
        call.enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<String> rsp = response.body();
                    // rsp.data is the image address. The activity state is checked because the
                    // reply arrives asynchronously, and the countdown or a tap may already have
                    // finished the page.
                    if (Constants.RESP_SUCCESS_CODE == rsp.code && null != mActivity && !mActivity.isFinishing() && !mActivity.isDestroyed() && null != ivSplash) {
                        //show
                        Glide.with(mContext).load(rsp.data).centerCrop().into(ivSplash);
                    }
                }
            }

            // On failure, ivSplash keeps what it already shows; the countdown runs independently
            // and continues.
            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {

            }
        });
    }

    /**
     * 检测灰度模式
     */
    private void checkGrayFlag() {
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        FrameApplication.getInstance().initSdk();
    }

    private void goNext() {
        //判断是否跳转介绍页面
        boolean isFirst = SharedPreferencesUtil.getBoolean(FrameApplication.getInstance(), "isFirst", true);
        // Read again here because the flag stays true until the introduction is left.
        Intent intent = isFirst ? new Intent(mContext, IntroduceActivity.class) : new Intent(mContext, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so going back from the next screen
        // does not return here.
        finish();
    }


    @Override
    public void clickOnView(int action) {
        // Agreeing dismisses the dialog and runs the same startup sequence as the non-first-run
        // branch of initData.
        if (action == R.id.tvYes) {
            if (null != agreementDialog && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }

            //获取启动页数据
            getSplashImage();
            //获取灰度模式
            checkGrayFlag();
            // 初始化SDK
            initSDK();
            count = 5;
            mHandler.sendEmptyMessage(0);
        } else if (action == R.id.tvNo) {
            //退出
            if (null != agreementDialog && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }
            finish();
            // finish closes only this activity; System.exit(0) then ends the whole process.
            System.exit(0);
        }
    }
}
