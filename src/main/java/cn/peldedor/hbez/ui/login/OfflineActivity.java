/*
 * Shows a transparent full-screen activity whose only content is a bottom-aligned notice dialog
 * that displays the text passed in the "data" extra. Tapping the dialog's confirm button opens
 * SmsLoginActivity with action "dologin" and closes this screen. Back presses never leave
 * directly: the first arms isExit and asks mHandler to clear it after 2 s, and a second press
 * inside that window closes all activities through the application's lifecycle callbacks.
 */
package cn.peldedor.hbez.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class OfflineActivity extends Activity {
    private CustomDialog notifyDialog;
    /**
     * Set by the first back press and cleared only by mHandler, so it stays true for about 2 s
     * after that press.
     */
    private Boolean isExit = false;
    private boolean click = false;
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setAttributes(getWindow().getAttributes());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.activity_offline);
        ImmersionBar.with(this)
                .fullScreen(true)
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
        // Read once here; the dialog shows this text each time it binds, including when onResume
        // builds it again.
        tips = getIntent().getStringExtra("data");
    }

    private void showNotifyDialog() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_notify) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                // Kept so onResume can ask whether the dialog is still showing; it is assigned
                // when the view binds, not when show() is called.
                notifyDialog = dialog;
                TextView tvTitle = (TextView) v.findViewById(R.id.title);
                TextView tvAgreement = (TextView) v.findViewById(R.id.tvAgreement);
                TextView tvYes = (TextView) v.findViewById(R.id.tvYes);

                tvTitle.setText("温馨提示");
                tvAgreement.setText(tips);
                tvYes.setText("我知道了");
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is not dismissed here; it goes away when goHomePage finishes
                        // this activity.
                        goHomePage();
                    }
                });
            }
        }).setEnterAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_enter)
                .setExitAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_exit)
                .setAlign(CustomDialog.ALIGN.BOTTOM_CENTER)
                .setMaskColor(Color.parseColor("#4D000000"))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is built here rather than in onCreate, so a resume that finds none showing
        // shows it again, not just on first creation; one still showing is kept.
        if (notifyDialog == null || !notifyDialog.isShow()) {
            showNotifyDialog();
        }
    }

    /**
     * The first back press only sets the flag and shows a toast. A second press within 2 s closes
     * every activity tracked by the application lifecycle callbacks.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.show("再按一次后退键退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            FrameApplication.getInstance().getLifecycleCallbacks().finishAll();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void goHomePage() {
        // The application context only names the target class; startActivity is still called on
        // this activity, so the new screen opens in its task.
        Intent intent = new Intent(FrameApplication.appContext, SmsLoginActivity.class);
        intent.putExtra("action","dologin");
        startActivity(intent);
        // Finishing stops a back press on the login screen from returning to this notice.
        finish();
    }

    /**
     * Created as a field, so it runs on the main thread; any message it receives resets the flag,
     * and exit() is the only sender.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
}
