/*
 * Sets a transparent status bar with dark font and listens on the "loginstatechange" LiveDataBus
 * channel. A true value received there makes the activity finish the next time it resumes. toBack
 * finishes it at once.
 */
package cn.peldedor.hbez.ui.work;

import android.os.Message;
import android.view.View;

import androidx.lifecycle.Observer;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.livedata.LiveDataBus;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 待办动态列表
 */
public class WorkNewsActivity extends BaseFragmentActivity {
    /**
     * Holds the latest value from the channel; onResume reads it.
     */
    private boolean isNeedRefreshUI;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedRefreshUI) {
            finish();
        }
    }

    public void toBack() {
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initData() {
        // The observer is bound to this activity's lifecycle, so it receives updates only while
        // the activity is alive.
        LiveDataBus.get().with("loginstatechange", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isNeedRefreshUI=aBoolean;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_news;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {

    }

    @Override
    protected void singleClick(View v) {

    }
}
