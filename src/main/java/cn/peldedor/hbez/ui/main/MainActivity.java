/*
 * Runs the main screen: a five-tab bottom bar over five fragments that are all added to one
 * container, where only the selected one is shown. refreshUi is the central step for a tab change.
 * It marks the matching tab icon and label, sets the status-bar text colour, shows one fragment,
 * hides the rest, and applies a full-window gray or normal colour filter. currentIndex is the
 * shared state and starts at -1. The launch intent and later intents choose the tab through an
 * "index" extra (default 2). A non-empty "applicationId" extra is passed to
 * TrackingUtils.dealWithAppItem. The back key finishes all activities only on a second press
 * within two seconds.
 */
package cn.peldedor.hbez.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.login.OfflineActivity;
import cn.peldedor.hbez.ui.message.MessageFragment;
import cn.peldedor.hbez.ui.personal.OfficeFragment;
import cn.peldedor.hbez.ui.personal.PersonalFragment;
import cn.peldedor.hbez.ui.scene.SceneFragment;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;
import cn.peldedor.hbez.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.interfaces.BaseDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 首页
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Time in ms of the last back-key press that showed the toast; starting at 0 makes the first
     * press always show it.
     */
    private long clickTime = 0;
    private RelativeLayout llTabOne, llTabTwo, llTabThree, llTabFour, llTabFive;
    private ImageView ivTabOne, ivTabTwo, ivTabThree, ivTabFour, ivTabFive;
    private TextView tvTabOne, tvTabTwo, tvTabThree, tvTabFour, tvTabFive;
    /**
     * Both tab lists and fragmentList are filled in the same order (0 to 4), so one index picks a
     * tab's icon, label and fragment together.
     */
    private List<ImageView> tabImageViews;
    private List<TextView> tabTextViews;
    private MessageFragment fragmentOne;
    private OfficeFragment fragmentTwo;
    private HomeFragment fragmentThree;
    private SceneFragment fragmentFour;
    private PersonalFragment fragmentFive;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    /**
     * -1 means no tab has been selected yet; refreshUi then skips deselecting.
     */
    private int currentIndex;
    /**
     * Set by exit() on the first back press; the next call to exit() while it is true finishes all
     * activities.
     */
    private Boolean isExit = false;
    private FrameLayout frameTheme;
    private boolean isInit;
    /**
     * Read once in initView from the "GRAY_FLAG" preference; when true, refreshUi and
     * changeHomeFragmentState always force saturation 0.
     */
    private boolean grayFlag;

    /**
     * Passed in the arguments bundle to the home and personal fragments.
     */
    private int statusBarHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Publishes this instance through the static FrameApplication.mainActivity field.
        FrameApplication.mainActivity = this;
        llTabOne = (RelativeLayout) findViewById(R.id.llTabOne);
        llTabTwo = (RelativeLayout) findViewById(R.id.llTabTwo);
        llTabThree = (RelativeLayout) findViewById(R.id.llTabThree);
        llTabFour = (RelativeLayout) findViewById(R.id.llTabFour);
        llTabFive = (RelativeLayout) findViewById(R.id.llTabFive);
        ivTabOne = (ImageView) findViewById(R.id.ivTabOne);
        ivTabTwo = (ImageView) findViewById(R.id.ivTabTwo);
        ivTabThree = (ImageView) findViewById(R.id.ivTabThree);
        ivTabFour = (ImageView) findViewById(R.id.ivTabFour);
        ivTabFive = (ImageView) findViewById(R.id.ivTabFive);
        tvTabOne = (TextView) findViewById(R.id.tvTabOne);
        tvTabTwo = (TextView) findViewById(R.id.tvTabTwo);
        tvTabThree = (TextView) findViewById(R.id.tvTabThree);
        tvTabFour = (TextView) findViewById(R.id.tvTabFour);
        tvTabFive = (TextView) findViewById(R.id.tvTabFive);
        frameTheme = (FrameLayout) findViewById(R.id.frameTheme);
        // The activity itself is the listener; singleClick matches these five ids.
        llTabOne.setOnClickListener(this);
        llTabTwo.setOnClickListener(this);
        llTabThree.setOnClickListener(this);
        llTabFour.setOnClickListener(this);
        llTabFive.setOnClickListener(this);

        tabImageViews = new ArrayList<>();
        tabTextViews = new ArrayList<>();
        tabImageViews.add(ivTabOne);
        tabImageViews.add(ivTabTwo);
        tabImageViews.add(ivTabThree);
        tabImageViews.add(ivTabFour);
        tabImageViews.add(ivTabFive);
        tabTextViews.add(tvTabOne);
        tabTextViews.add(tvTabTwo);
        tabTextViews.add(tvTabThree);
        tabTextViews.add(tvTabFour);
        tabTextViews.add(tvTabFive);

        // Must be read before initFragment puts it into the fragment arguments, or they carry 0.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);//状态栏高度

        //灰度置沉
        grayFlag = SharedPreferencesUtil.getBoolean(FrameApplication.appContext,"GRAY_FLAG", false);
        // Saturation 0 turns every colour to gray. Setting it as the paint of a hardware layer on
        // the decor view applies it to the whole window. refreshUi replaces this paint on every
        // tab switch, and keeps it gray while this flag is set.
        if(grayFlag) {
            Paint grayPaint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0f);
            grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
        }
        //主题变化
        boolean themeFlag = SharedPreferencesUtil.getBoolean(FrameApplication.appContext, "THEME_FLAG", false);
        // With the "THEME_FLAG" preference set, the frameTheme overlay is shown fully opaque with
        // a fixed colour; the null check covers a layout without that view.
        if(themeFlag) {
            if (frameTheme != null) {
                frameTheme.setVisibility(View.VISIBLE);
                frameTheme.setBackgroundColor(Color.parseColor("#012345"));
                frameTheme.setAlpha(1.0f);
            }
        }

    }
    /**
     * Hashes the bytes of the first signing certificate with SHA-256 and returns 64 uppercase hex
     * characters; returns null when there are no signatures or when any step throws.
     */
    public String getSHA256Fingerprint(Context context) {
        String certFingerprint = null;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            // 确保证书链中至少有一个证书，并且是你的应用程序的签名证书
            if (signatures.length > 0) {
                // 获取应用程序的签名证书，通常是证书链中的第一个证书
                Signature signature = signatures[0];

                // 使用 SHA-256 算法生成证书的指纹信息
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(signature.toByteArray());

                // 将指纹信息转换为十六进制形式
                byte[] digest = messageDigest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xFF turns the signed byte into 0 to 255, e.g. -1 gives "ff"; a
                    // single digit such as 10 gives "a" and is padded to "0a" below.
                    String hex = Integer.toHexString(0xFF & b);
                    if (hex.length() == 1) {
                        hexString.append('0');
                    }
                    hexString.append(hex);
                }
                // 转换为不带符号的大写十六进制形式
                certFingerprint = hexString.toString().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return certFingerprint;
    }


    @Override
    protected void initData() {
        isInit = false;
        // -1 so the first refreshUi has no previous tab to deselect.
        currentIndex = -1;
        // A recreated activity gets its former tabs back from the saved state: the new ones replace them.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        // Only fragments placed in the R.id.frame container are removed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.frame) {
                restored.remove(fragment);
            }
        }
        // The removal commits before initFragment's add transaction, so the old and new fragments
        // are not shown together.
        restored.commit();
        initFragment();
        // Default is tab 2 (home); an "index" outside 0 to 4 makes refreshUi's list lookups throw
        // IndexOutOfBoundsException.
        int selectIndex = 2;
        if (getIntent() != null) {
            if (getIntent().hasExtra("index")) {
                selectIndex = getIntent().getIntExtra("index", 2);
            }
        }

        refreshUi(selectIndex);

        Intent intent = getIntent();
        String applicationId = intent.getStringExtra("applicationId");
        String userType = intent.getStringExtra("userType");
        String eventCode = intent.getStringExtra("eventCode");
        String gtParam = intent.getStringExtra("gtParam");

        // Only a non-empty applicationId triggers the call; the other three extras may be null.
        if (applicationId != null && !applicationId.isEmpty()) {
            TrackingUtils.dealWithAppItem(applicationId, userType, eventCode, gtParam, new BaseAppAuthCallback(BaseDialog.getContext()));
        }
    }


    /**
     * Builds fresh instances each call, so onNewIntent's reload can reuse it. The same bundle
     * object becomes the arguments of both PersonalFragment and HomeFragment. All five are added
     * in one transaction and stay visible until refreshUi hides all but one.
     */
    private void initFragment() {
        fragmentOne = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        fragmentFive = new PersonalFragment();
        fragmentFive.setArguments(bundle);
        fragmentTwo = new OfficeFragment();
        fragmentThree = new HomeFragment();
        fragmentThree.setArguments(bundle);
        fragmentFour = new SceneFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(fragmentOne);
        fragmentList.add(fragmentTwo);
        fragmentList.add(fragmentThree);
        fragmentList.add(fragmentFour);
        fragmentList.add(fragmentFive);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.frame, fragmentOne)
                .add(R.id.frame, fragmentTwo)
                .add(R.id.frame, fragmentThree)
                .add(R.id.frame, fragmentFour)
                .add(R.id.frame, fragmentFive)
                .commit();


        String testUrl = "https://sdk.cloudroom.com/web/webrtc/rtcTestDemo/rtcTest.html";

        Intent intent = new Intent(this, JsWebActivity.class);
        intent.setData(Uri.parse("gtpushscheme://cn.peldedor.hbez/detail?"));
        intent.setPackage(getPackageName());
        intent.putExtra("title", "appEntity.getName()");
        intent.putExtra("url",  testUrl);
        intent.putExtra("gttask", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.d("intentUri", intent.toUri(1));


    }

    @Override
    protected void singleClick(View view) {
        // Each tab id maps to its index; tapping the tab already shown does nothing.
        switch (view.getId()) {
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
        }
    }

    /**
     * Expects index 0 to 4 and an initialised fragmentList; currentIndex is still the previous tab
     * until the last line.
     */
    public void refreshUi(int index) {

        // Skipped on the first call, when no tab is selected yet.
        if(currentIndex!=-1) {
            tabImageViews.get(currentIndex).setSelected(false);
        }
        if(currentIndex!=-1) {
            tabTextViews.get(currentIndex).setSelected(false);
        }

        tabImageViews.get(index).setSelected(true);
        tabTextViews.get(index).setSelected(true);

        // The personal tab (index 4) gets light status-bar text; every other tab gets dark text.
        if (index == 4) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        } else {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are hidden, not removed, so each keeps its state between tab switches.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == index) {
                transaction.show(fragmentList.get(i));
            } else {
                transaction.hide(fragmentList.get(i));
            }
        }
        transaction.commit();
        // topicState is read straight from the HomeFragment instance, independent of the
        // asynchronous commit above.
        boolean topicState = fragmentThree.topicState;

        // 首页专题状态下整屏置灰
        ColorMatrix colorMatrix = new ColorMatrix();
        Paint grayPaint = new Paint();
        // The window is gray while the home tab is shown and its topicState is true, and always
        // with the gray preference. Saturation 1 is the identity matrix, which restores normal
        // colours.
        if(index==2) {
            if(topicState) {
                colorMatrix.setSaturation(0f);
            } else {
                colorMatrix.setSaturation(1f);
            }
        } else {
            colorMatrix.setSaturation(1f);
        }
        // Applied after the tab check, so it wins. For example, index 2 with topicState false
        // gives saturation 1, but with grayFlag set it ends at 0.
        if (grayFlag) {
            colorMatrix.setSaturation(0f);
        }
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // Replaces whatever layer paint initView or an earlier call set.
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);


        // Stored last so the next call deselects this tab.
        currentIndex = index;

    }

    /**
     * On the first call it shows the toast and posts message 0 to mHandler after 2000 ms. On any
     * later call while isExit is true it finishes every activity through the application's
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

    /**
     * The back key is consumed here (returning true) and handled by exitWithKey; other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithKey() {
        // Example: clickTime 0, press at 10000 ms gives a toast and clickTime 10000; a press at
        // 11500 (1500 ms later) finishes all activities; a press at 12500 instead (2500 ms later)
        // would only toast again.
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtils.show("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            FrameApplication.getInstance().getLifecycleCallbacks().finishAll();
        }
    }

    /**
     * Messages sent to this activity's handler get no processing here.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
    }

    /**
     * A "reload" action rebuilds all five fragments and always shows tab 2, ignoring "index". Any
     * other intent only switches to its "index" tab (default 2). In both cases applicationId is
     * handled as in initData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("reload".equals(intent.getStringExtra("action"))) {
            isInit = false;
            // The old fragments are removed in one transaction and the new ones added in the next,
            // which initFragment commits.
            fragmentManager.beginTransaction()
                    .remove(fragmentOne)
                    .remove(fragmentTwo)
                    .remove(fragmentThree)
                    .remove(fragmentFour)
                    .remove(fragmentFive)
                    .commit();
            initFragment();
            // currentIndex still holds the old tab, so its icon and label are deselected before
            // tab 2 is selected.
            refreshUi(2);
        } else {
            int selectIndex = 2;
            if (intent != null) {
                if (intent.hasExtra("index")) {
                    selectIndex = intent.getIntExtra("index", 2);
                }
            }
            refreshUi(selectIndex);
        }

        String applicationId = intent.getStringExtra("applicationId");
        String userType = intent.getStringExtra("userType");
        String eventCode = intent.getStringExtra("eventCode");
        String gtParam = intent.getStringExtra("gtParam");


        if (applicationId != null && !applicationId.isEmpty()) {
            TrackingUtils.dealWithAppItem(applicationId, userType, eventCode, gtParam, new BaseAppAuthCallback(BaseDialog.getContext()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dark status-bar text is set on every resume, whatever the tab, so on tab 4 it replaces
        // the light text refreshUi chose.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        // When the application has marked the user as kicked, OfflineActivity opens with the
        // stored "offline_msg" (empty if absent). The flag is then cleared so it opens only once.
        if (FrameApplication.isUserKickInBack) {
            Intent intent = new Intent(mContext, OfflineActivity.class);
            intent.putExtra("data", SharedPreferencesUtil.getString(FrameApplication.appContext, "offline_msg", ""));
            startActivity(intent);
            FrameApplication.isUserKickInBack = false;
        }
    }

    /**
     * Reapplies the gray or normal window filter after the home fragment changes topicState. It
     * follows the same rule as refreshUi (the gray preference included), but uses the current tab.
     */
    public void changeHomeFragmentState() {
        boolean topicState = fragmentThree.topicState;

        ColorMatrix colorMatrix = new ColorMatrix();
        Paint grayPaint = new Paint();
        // currentIndex -1 (before any refreshUi) counts as not home, so saturation stays 1 unless
        // grayFlag is set.
        if(currentIndex==2) {
            if(topicState) {
                colorMatrix.setSaturation(0f);
            } else {
                colorMatrix.setSaturation(1f);
            }
        } else {
            colorMatrix.setSaturation(1f);
        }
        if (grayFlag) {
            colorMatrix.setSaturation(0f);
        }
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
    }
}
