/*
 * Runs the to-do home screen: four tab fragments sit together in one container, and selecting a
 * tab shows one and hides the rest, so each page keeps its state. Icon, label and fragment lists
 * share one index order, and refreshUi uses that index to highlight a tab, set the status bar and
 * pick the visible page. initView must run before initData, because initFragment copies the status
 * bar height that initView reads. The screen also applies a grayscale and a theme overlay from
 * preferences, exits on a second back press, rebuilds all pages on a "reload" intent, and opens
 * the offline screen on resume when a flag is set.
 */
package cn.peldedor.hbez.ui.work;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.ui.login.OfflineActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;
import cn.peldedor.hbez.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办箱主页
 */
public class WorkHomeActivity extends BaseFragmentActivity {
    private ImageView ivTabOne, ivTabTwo, ivTabThree, ivTabFour;
    private RelativeLayout llTabOne, llTabTwo, llTabThree, llTabFour;
    private TextView tvTabOne, tvTabTwo, tvTabThree, tvTabFour;
    private FrameLayout frameTheme;
    /**
     * Icons in tab order: position i is the same tab as label i in tabTextViews and page i in
     * fragmentList.
     */
    private List<ImageView> tabImageViews;
    private List<TextView> tabTextViews;

    private FragmentManager fragmentManager;
    private WorkyHomeFragment fragmentOne;
    private WorkNewsFragment fragmentTwo;
    private WorkAppsFragment fragmentThree;
    private WorkPersonalFragment fragmentFour;
    /**
     * Insertion order fixes the tab index: 0 home, 1 news, 2 apps, 3 personal.
     */
    private List<Fragment> fragmentList;//放置fragment的集合
    /**
     * Set by the first call to exit(); a call made while it is true finishes every activity.
     */
    private Boolean isExit = false;
    private boolean isInit;
    /**
     * Read once in initView and passed in the arguments Bundle to the first and third fragments.
     */
    private int statusBarHeight;
    /**
     * Holds -1 until the first refreshUi call, so that call has no earlier tab to deselect.
     */
    private int currentIndex;//用来标记上一次点击的索引
    /**
     * Time of the last back press that showed the toast; with the starting value 0, the first
     * press always exceeds the 2000 ms window.
     */
    private long clickTime = 0;//连续点击两次退出应用

    @Override
    protected void initView() {
        // Stores this instance in a static field of FrameApplication so other code can reach the
        // running home screen.
        FrameApplication.workHomeActivity = this;
        llTabOne = findViewById(R.id.llTabOne);
        llTabTwo = findViewById(R.id.llTabTwo);
        llTabThree = findViewById(R.id.llTabThree);
        llTabFour = findViewById(R.id.llTabFour);
        ivTabOne = findViewById(R.id.ivTabOne);
        ivTabTwo = findViewById(R.id.ivTabTwo);
        ivTabThree = findViewById(R.id.ivTabThree);
        ivTabFour = findViewById(R.id.ivTabFour);
        tvTabOne = findViewById(R.id.tvTabOne);
        tvTabTwo = findViewById(R.id.tvTabTwo);
        tvTabThree = findViewById(R.id.tvTabThree);
        tvTabFour = findViewById(R.id.tvTabFour);
        frameTheme = findViewById(R.id.frameTheme);
        llTabOne.setOnClickListener(this);
        llTabTwo.setOnClickListener(this);
        llTabThree.setOnClickListener(this);
        llTabFour.setOnClickListener(this);

        //把 多个图标 放到集合中
        tabImageViews = new ArrayList<>();
        tabTextViews = new ArrayList<>();
        tabImageViews.add(ivTabOne);
        tabImageViews.add(ivTabTwo);
        tabImageViews.add(ivTabThree);
        tabImageViews.add(ivTabFour);

        tabTextViews.add(tvTabOne);
        tabTextViews.add(tvTabTwo);
        tabTextViews.add(tvTabThree);
        tabTextViews.add(tvTabFour);

        // Captured here because initFragment, run from initData, puts this value into the
        // fragments' arguments.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);

        //灰色模式
        if (SharedPreferencesUtil.getBoolean(FrameApplication.appContext, "GRAY_FLAG", false)) {
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        //主题
        if (SharedPreferencesUtil.getBoolean(FrameApplication.appContext, "THEME_FLAG", false)) {
            if (frameTheme != null) {
                frameTheme.setVisibility(View.VISIBLE);
                frameTheme.setBackgroundColor(Color.parseColor("#012345"));//注意，透明度最大FF，最小00
                frameTheme.setAlpha(1f);//透明度 范围是0~1，最大是1.
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_main;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
    }

    @Override
    protected void initData() {
        // currentIndex is reset to -1 so the first refreshUi call skips deselection.
        isInit = false;
        currentIndex = -1;
        initFragment();

        // Opens tab 0 unless the launching intent carries an "index" extra; for example, index 3
        // opens the personal tab.
        int index = 0;
        if (getIntent() != null) {
            if (getIntent().hasExtra("index")) {
                index = getIntent().getIntExtra("index", 0);
            }
        }
        refreshUi(index);
    }

    /**
     * Builds fresh fragments and adds all four to R.id.frame in one transaction, which leaves them
     * all attached. The first and third fragments share the same Bundle holding statusBarHeight.
     * refreshUi then hides every page except one.
     */
    private void initFragment() {
        fragmentOne = new WorkyHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);

        fragmentTwo = new WorkNewsFragment();
        fragmentThree = new WorkAppsFragment();
        fragmentThree.setArguments(bundle);
        fragmentOne.setArguments(bundle);
        fragmentFour = new WorkPersonalFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(fragmentOne);
        fragmentList.add(fragmentTwo);
        fragmentList.add(fragmentThree);
        fragmentList.add(fragmentFour);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.frame, fragmentOne)
                .add(R.id.frame, fragmentTwo)
                .add(R.id.frame, fragmentThree)
                .add(R.id.frame, fragmentFour).commit();
    }

    @Override
    protected void singleClick(View v) {
        // Each case skips the click when its tab is already current, so no transaction runs and
        // the status bar is not set up again.
        switch (v.getId()) {
            case R.id.llTabFive:
                if (currentIndex != 4) {
                    refreshUi(4);
                }
                break;
            case R.id.llTabFour:
                if (currentIndex != 3) {
                    refreshUi(3);
                }
                break;
            case R.id.llTabOne:
                if (currentIndex != 0) {
                    refreshUi(0);
                }
                break;
            case R.id.llTabThree:
                if (currentIndex != 2) {
                    refreshUi(2);
                }
                break;
            case R.id.llTabTwo:
                if (currentIndex != 1) {
                    refreshUi(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新界面
     *
     * @param clickIndex 传入index的目的是：确定哪个图标高亮，下一个我就要显示哪个fragment
     */
    public void refreshUi(int clickIndex) {
        // Only an existing selection is cleared; on the first call currentIndex is -1.
        if (currentIndex != -1) {
            tabImageViews.get(currentIndex).setSelected(false);
        }
        if (currentIndex != -1) {
            tabTextViews.get(currentIndex).setSelected(false);
        }
        //把被选中的图标，高亮
        tabImageViews.get(clickIndex).setSelected(true);
        tabTextViews.get(clickIndex).setSelected(true);
        // Each switch sets the status bar to transparent again and picks the font color for the
        // chosen tab.
        if (clickIndex == 4) {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .init();
        }
        // Marks the personal fragment for refresh each time tab 3 is chosen, before it is shown.
        if (clickIndex == 3 && fragmentFour != null) {
            fragmentFour.isNeedRefreshUI = true;
        }
        //点击切换的时候需要显示正确的Fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A single transaction shows the chosen page and hides the others; for example, clickIndex
        // 2 shows fragmentThree and hides pages 0, 1 and 3. The hidden fragments are not removed.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == clickIndex) {//要显示的
                transaction.show(fragmentList.get(i));
            } else {//其他隐藏
                transaction.hide(fragmentList.get(i));
            }
        }
        transaction.commit();

        // Recorded last so the next call deselects this tab.
        currentIndex = clickIndex;
    }

    /**
     * 再按一次返回键，则退出程序
     */
    private void exit() {
        // The first call shows the toast, sets isExit and posts message 0 to mHandler 2000 ms
        // later. A call while isExit is true finishes every activity through the application's
        // lifecycle callbacks.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the back key goes to
        // exitWithKey rather than onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithKey() {
        // A press more than 2 s after the last toast shows the toast again; a quicker second press
        // closes the app. For example, a press at t=10000 with clickTime 0 gives 10000 > 2000, so
        // it toasts and stores 10000; a press at 11500 gives 1500 and calls finishAll.
        if (System.currentTimeMillis() - clickTime > 2 * 1000) {
            ToastUtils.show("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            FrameApplication.getInstance().getLifecycleCallbacks().finishAll();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // "reload" throws away all four pages and builds new ones on tab 0. Any other intent just
        // switches to its "index" extra, or to tab 0.
        String action = intent.getStringExtra("action");
        if ("reload".equals(action)) {
            isInit = false;
            // The old instances are removed first, because initFragment overwrites the fields and
            // would otherwise leave the old fragments in the container.
            fragmentManager.beginTransaction()
                    .remove(fragmentOne)
                    .remove(fragmentTwo)
                    .remove(fragmentThree)
                    .remove(fragmentFour).commit();

            initFragment();
            refreshUi(0);
        } else {
            int index = 0;
            if (intent != null) {
                if (intent.hasExtra("index")) {
                    index = intent.getIntExtra("index", 0);
                }
            }
            refreshUi(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the status bar goes back to transparent with dark font.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        // When the flag is set, OfflineActivity opens with the stored "offline_msg" text, or "" if
        // none is stored. The flag is then cleared so the screen opens only once.
        if (FrameApplication.isUserKickInBack) {
            Intent intent = new Intent(mContext, OfflineActivity.class);
            intent.putExtra("data", SharedPreferencesUtil.getString(FrameApplication.appContext, "offline_msg", ""));
            startActivity(intent);
            FrameApplication.isUserKickInBack = false;
        }
    }
}
