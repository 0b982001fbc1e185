/*
 * Inflates activity_my_notification and leaves every BaseFragmentActivity hook empty, so the
 * screen shows that layout with no views bound, data loaded or clicks handled.
 */
package cn.peldedor.hbez.ui.main;

import android.os.Message;
import android.view.View;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;

public class MyNotificationActivity extends BaseFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_notification;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View view) {

    }

    @Override
    protected void pagefinish() {

    }
}
