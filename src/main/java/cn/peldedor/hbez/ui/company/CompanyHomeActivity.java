/*
 * Runs a four-tab bottom navigation. Each tab toggles its icon and label selection and shows one
 * of four fragments. All four fragments are added once to the same container, and switching tabs
 * only shows one and hides the others. initView binds the views and applies an optional grayscale
 * filter and theme overlay from stored flags. initData builds the fragments and opens the tab
 * named by the "index" extra. Tab clicks and new intents route through refreshUi, which tracks
 * currentIndex. A "reload" action rebuilds every fragment, back presses need a second press within
 * two seconds to close all activities, and onResume redirects to OfflineActivity when the
 * application's kick flag is set.
 */
package cn.peldedor.hbez.ui.company;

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

public class CompanyHomeActivity extends BaseFragmentActivity {

    /**
     * Tab containers whose clicks reach singleClick through the base class listener.
     */
    private RelativeLayout llTabOne, llTabTwo, llTabThree, llTabFour;
    private ImageView ivTabOne, ivTabTwo, ivTabThree, ivTabFour;
    private TextView tvTabOne, tvTabTwo, tvTabThree, tvTabFour;
    /**
     * Position i in these two lists matches position i in fragmentList, and refreshUi relies on
     * that parallel order to select the icon, label and fragment of one tab together.
     */
    private List<ImageView> tabImageViews;
    private List<TextView> tabTextViews;
    /**
     * Holds -1 until the first refreshUi call, so there is no previous tab to deselect; afterwards
     * it holds the shown tab.
     */
    private int currentIndex;
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private CompanyHomeFragment fragmentOne;
    private CompanyNewsFragment fragmentTwo;
    private CompanyAppsFragment fragmentThree;
    private CompanyPersonalFragment fragmentFour;
    private FrameLayout frameTheme;
    private int statusBarHeight;
    /**
     * Set by exit() on the first back press through the onBackPressed path; a later call that sees
     * it true closes every activity.
     */
    private Boolean isExit = false;
    private boolean isInit;
    /**
     * Time of the last back-key press that showed the prompt; starting at 0 means the first press
     * is always far more than 2000 ms after it.
     */
    private long clickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_main;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // Publishes this instance through a static field on the application so other code can
        // reach the home screen.
        FrameApplication.companyHomeActivity = this;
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

        // Measured here because initFragment, run later from initData, passes it to the first and
        // third fragments as an argument.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // Render the whole window in grayscale
        boolean grayFlag = SharedPreferencesUtil.getBoolean(FrameApplication.appContext, "GRAY_FLAG", false);
        // A zero-saturation color filter on a hardware layer of the decor view makes every view in
        // the window draw in gray.
        if (grayFlag) {
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0f);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(colorFilter);
            View rootView = getWindow().getDecorView();
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        boolean themeFlag = SharedPreferencesUtil.getBoolean(FrameApplication.appContext, "THEME_FLAG", false);
        // When the theme flag is set, the overlay frame is made visible with a fixed opaque color.
        if (themeFlag) {
            if (null != frameTheme) {
                frameTheme.setVisibility(View.VISIBLE);
                frameTheme.setBackgroundColor(Color.parseColor("#012345"));
                frameTheme.setAlpha(1f);
            }
        }
    }

    @Override
    protected void initData() {
        isInit = false;
        // Reset to -1 so that refreshUi selects the first tab without deselecting anything.
        currentIndex = -1;
        initFragment();
        int index = 0;
        // For example, an "index" extra of 2 opens the third tab; without the extra the first tab
        // opens.
        if (getIntent() != null && getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 0);
        }
        refreshUi(index);
    }

    /**
     * Creates new fragments and attaches all four to R.id.frame in one transaction, so later tab
     * switches only toggle visibility. Fragments one and three share the same Bundle instance.
     */
    private void initFragment() {
        fragmentOne = new CompanyHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        fragmentTwo = new CompanyNewsFragment();
        fragmentThree = new CompanyAppsFragment();
        fragmentThree.setArguments(bundle);
        fragmentOne.setArguments(bundle);
        fragmentFour = new CompanyPersonalFragment();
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
                .add(R.id.frame, fragmentFour)
                .commit();
    }

    @Override
    protected void singleClick(View v) {
        // Each case calls refreshUi only when the tapped tab is not already current, so repeated
        // taps skip the status bar setup and the fragment transaction.
        switch (v.getId()) {
            case R.id.llTabOne:
                if (currentIndex != 0) {
                    refreshUi(0);
                }
                break;
            case R.id.llTabTwo:
                if (currentIndex != 1) {
                    refreshUi(1);
                }
                break;
            case R.id.llTabThree:
                if (currentIndex != 2) {
                    refreshUi(2);
                }
                break;
            case R.id.llTabFour:
                if (currentIndex != 3) {
                    refreshUi(3);
                }
                break;
            case R.id.llTabFive:
                if (currentIndex != 4) {
                    refreshUi(4);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void pagefinish() {

    }

    /**
     * Deselects the previous tab, selects the new one, sets the status-bar font, then commits one
     * transaction that shows the fragment at index and hides the rest. For example, moving from 0
     * to 2 clears icon and label 0, selects icon and label 2, shows fragmentThree and hides the
     * other three. The index reads the four-entry lists directly.
     */
    public void refreshUi(int index) {
        if (currentIndex != -1) {
            tabImageViews.get(currentIndex).setSelected(false);
        }
        if (currentIndex != -1) {
            tabTextViews.get(currentIndex).setSelected(false);
        }

        tabImageViews.get(index).setSelected(true);
        tabTextViews.get(index).setSelected(true);

        // Light status-bar text is used only for index 4; every other index gets dark text.
        if (index == 4) {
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

        // Marks the personal fragment for a refresh each time its tab is shown; the fragment
        // decides how to use the flag.
        if (index == 3 && null != fragmentFour) {
            fragmentFour.isNeedRefreshUI = true;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                transaction.show(fragmentList.get(i));
            } else {
                transaction.hide(fragmentList.get(i));
            }

        }
        transaction.commit();
        // Updated last, so the next call clears this tab's selection.
        currentIndex = index;
    }

    /**
     * The first call sets isExit, shows the press-again prompt and posts message 0 to mHandler
     * after 2000 ms; a call while isExit is true finishes every activity through the application's
     * lifecycle callbacks.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evnet) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithKey();
            return true;
        }

        return super.onKeyDown(keyCode, evnet);
    }

    /**
     * Exits only when two presses fall within 2000 ms. For example, with clickTime 0, a press at
     * 10000 gives 10000 > 2000, so it shows the prompt and stores 10000; a press at 11500 gives
     * 1500, which closes everything; a press at 13000 instead gives 3000 and prompts again.
     */
    private void exitWithKey() {
        long currentMs = System.currentTimeMillis();
        if (currentMs - clickTime > 2000) {
            ToastUtils.show("再按一次后退键退出程序");
            clickTime = currentMs;
        } else {
            FrameApplication.getInstance().getLifecycleCallbacks().finishAll();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "reload" action removes the four current fragments, then initFragment queues a second
        // transaction that adds fresh ones and replaces the field references, and refreshUi
        // returns to the first tab.
        if ("reload".equals(intent.getStringExtra("action"))) {
            isInit = false;
            fragmentManager.beginTransaction().
                    remove(fragmentOne)
                    .remove(fragmentTwo)
                    .remove(fragmentThree)
                    .remove(fragmentFour)
                    .commit();
            initFragment();
            refreshUi(0);
        } else {
            // Any other intent just switches tabs, with the same "index" rule as initData.
            int index = 0;
            if (intent != null) {
                index = intent.hasExtra("index") ? intent.getIntExtra("index", 0) : 0;
            }
            refreshUi(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dark status-bar font is reapplied on every resume, whatever tab is shown.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .init();
        // When the application flag says the user was kicked while in the background, this opens
        // OfflineActivity with the stored "offline_msg" text (empty if unset) and clears the flag,
        // so the screen opens once per kick.
        if (FrameApplication.isUserKickInBack) {
            Intent intent = new Intent(mContext, OfflineActivity.class);
            intent.putExtra("data", SharedPreferencesUtil.getString(FrameApplication.appContext, "offline_msg", ""));
            startActivity(intent);
            FrameApplication.isUserKickInBack = false;
        }
    }

}
