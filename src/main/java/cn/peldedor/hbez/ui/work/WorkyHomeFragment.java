/*
 * Builds the work-mode home screen as one scrolling list. The list's header holds a banner, a
 * scrolling news text strip, a to-do summary with a pie chart, a grid of shortcut apps and a copy
 * of the title bar. All of that data comes from one call, getHomeList, which runs on
 * pull-to-refresh and on resume or reveal until a load succeeds. A successful load fills the
 * header through refreshUI and sets isInit. Taps go through singleClick and doClickItem, which
 * open search, the scanner, care mode, news pages or pass an app entry to TrackingUtils. Scroll
 * distance, summed in totoalScrollY, moves the fixed title bar between a transparent style and a
 * white style.
 */
package cn.peldedor.hbez.ui.work;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.AgreementDialog;
import cn.peldedor.hbez.dialog.MyDialogClickListener;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.ScanSystemBean;
import cn.peldedor.hbez.entity.UpdataEntity;
import cn.peldedor.hbez.entity.WorkHomeResp;
import cn.peldedor.hbez.entity.requestbody.AppUpdataReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.BannerAdapter;
import cn.peldedor.hbez.ui.adapter.HomeAppAdapter;
import cn.peldedor.hbez.ui.adapter.HomeHeaderAppsAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.callback.BaseOnMultiListener;
import cn.peldedor.hbez.ui.care.TakeCareActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.news.NewsListActivity;
import cn.peldedor.hbez.ui.search.SearchActivity;
import cn.peldedor.hbez.ui.update.UpdateFragment;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.CommenUtils;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.superluo.textbannerlibrary.TextBannerView;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkyHomeFragment extends BaseFragment {

    public boolean topicState = false;
    /**
     * Set in initView by casting getActivity(), so the host must be a WorkHomeActivity or the cast
     * throws ClassCastException; used for dp conversion, ImmersionBar and the camera permission
     * tip.
     */
    private WorkHomeActivity mParent;
    //title
    private RelativeLayout rlBackground, rlTitleBar;
    private View viewBgLine;
    private ImageView ivGoCare;
    private ImageView ivGoNewsList;
    private RelativeLayout rlSearch;
    private ImageView ivScan;

    /**
     * Built on the first call to showModeChangePopupWindow and reused after that; the three mode
     * views below belong to its content view and stay null until then.
     */
    private PopupWindow popupWindow;
    /**
     * Full-screen scrim shown while the popup is open; a tap on it dismisses the popup, and the
     * popup's dismiss listener hides it again.
     */
    private View popupBackground;
    private ImageView tvPersonalMode;
    private ImageView tvCompanyMode;
    private ImageView tvWorkerMode;


    private RecyclerView recyclerView;
    /**
     * Main list adapter; the inflated header layout is attached to it, so every header view lives
     * inside the RecyclerView and scrolls with it.
     */
    private HomeAppAdapter homeAppAdapter;
    private HomeHeaderAppsAdapter headerAppsAdapter;
    /**
     * Created on the first plain-text scan result and reused, with only its content replaced on
     * later scans.
     */
    private AgreementDialog agreementDialog;

    //滚动距离
    private int totoalScrollY;
    //topbar是否变白
    private boolean changeWhite;
    //---------------------header---------------------

    private static final int TYPE_BANNER = 0;
    /**
     * Source tags for doClickItem: TYPE_BANNER applies the banner jump rules and TYPE_APP applies
     * the application id rules.
     */
    private static final int TYPE_APP = 1;


    private ImageView tvLocation;
    /**
     * Header copy of the title bar, shown in place of the fixed rlTitleBar while the refresh
     * header is pulled down so the title moves with the content.
     */
    private RelativeLayout rlTitleBarInScroll;
    private ImageView ivScanInScroll;
    private RelativeLayout rlSearchInScorll;
    private Banner banner;
    private TextBannerView textBanner;
    private LinearLayout llInfo;
    private ImageView tvLocationInScroll;

    //本期统计
    private TextView tvItemTitleTime;
    private TextView tvWorkUserName;
    private TextView tvWorkUserIdentity;
    private ImageView ivUserIcon;
    private TextView tvZongShiXiangNum;
    private TextView tvDaiChuLi;
    private TextView tvYiChuLi;
    private TextView tvQuanBu;

    //百分比图
    private PieChart pieChart;
    private TextView tvPieValueOne;
    private TextView tvPieValueTwo;

    private RecyclerView headerAppRecycleView;
    private SmartRefreshLayout refreshLayout;
    /**
     * False after initData and true only after a load whose response holds data; while false,
     * onResume and onHiddenChanged show a wait dialog and request the home data.
     */
    private boolean isInit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_home;
    }

    @Override
    protected void initData() {
        // Clearing the flag makes the next onResume or reveal fetch the data again.
        isInit = false;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Handles the scanner result found in the codedContent extra. Text holding both "type" and
     * "system" is parsed as a ScanSystemBean. Text holding "http" opens in the browser unless
     * CommenUtils.isAppHost accepts it, and then opens in JsWebActivity. Text with no "type" is
     * shown in the dialog. Text that holds "type" but neither "system" nor "http" matches no
     * branch and is ignored.
     */
    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String content = data.getStringExtra("codedContent");
                // The JSON test runs before the http test, so a link that also contains "type" and
                // "system" is parsed rather than opened.
                if (content.contains("type") && content.contains("system")) {
                    Gson gson = new Gson();
                    try {
                        // A JsonSyntaxException is caught here, so malformed text ends the
                        // handling without any message.
                        ScanSystemBean scanSystemBean = gson.fromJson(content, ScanSystemBean.class);
                    } catch (JsonSyntaxException e) {
                    }
                } else if (content.contains("http")) {
                    if (!CommenUtils.isAppHost(content)) {
                        CommenUtils.openInBrowser(getContext(), content);
                    } else if (content.contains("codeUuid") && content.contains("unitName")) {
                        StringBuilder urlSb = new StringBuilder(content);
                        String userUuid = SharedPreferencesUtil.getString(getContext(), "uuid", "");
                        String userUrl = urlSb.append("&").append("userUuid=").append(userUuid).toString();
                        Intent intent = new Intent(getContext(), JsWebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", userUrl);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), JsWebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", content);
                        startActivity(intent);
                    }
                } else if (!content.contains("type")) {
                    // The dialog and its listener are set up once; its listener dismisses it
                    // whatever button id is clicked.
                    if (agreementDialog == null) {
                        agreementDialog = new AgreementDialog(getContext());
                        agreementDialog.setLeftText("确定");
                        agreementDialog.setRightText("取消");
                        agreementDialog.showTitle(false);
                        agreementDialog.setMyDialogClickListener(new MyDialogClickListener() {
                            @Override
                            public void clickOnView(int id) {
                                if (agreementDialog == null) {
                                    return;
                                }
                                if (agreementDialog.isShowing()) {
                                    agreementDialog.dismiss();
                                }
                            }
                        });
                    }
                    // The content is set before every show, so the reused dialog always shows the
                    // latest scan.
                    agreementDialog.setContent(content);
                    agreementDialog.show();
                }
            }
        }

    });

    @Override
    protected void initView() {
        // Views come from two trees, the fragment layout through rootView and the header layout
        // inflated below; both title bars get the same top margin so they line up when swapped.
        mParent = (WorkHomeActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.homeRecycleview);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableRefresh(true);//启用刷新
        refreshLayout.setEnableLoadMore(false);//禁用加载
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));//设置头部布局
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pulling the header down swaps the fixed title bar for the in-list copy, and the fixed
        // bar returns at offset 0. onRefresh starts getHomeList, whose callbacks finish the
        // refresh.
        refreshLayout.setOnMultiListener(new BaseOnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                if (offset > 0) {
                    rlTitleBar.setVisibility(View.GONE);
                    rlTitleBarInScroll.setVisibility(View.VISIBLE);
                } else {
                    rlTitleBarInScroll.setVisibility(View.GONE);
                    rlTitleBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHomeList();
            }
        });

        //title
        rlBackground = rootView.findViewById(R.id.rlBackground);
        //statusbar
        int statusbarHeight = this.getArguments().getInt("statusBarHeight");

        rlTitleBar = rootView.findViewById(R.id.rlTitleBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTitleBar.getLayoutParams();
        // The margin is the status bar height plus 10dp, or 37dp plus 10dp when the argument is 0,
        // which is also what getInt returns for a missing key. For example, a 72px status bar at
        // 3x density gives 72 + 30 = 102px.
        layoutParams.topMargin = (statusbarHeight == 0 ? AutoSizeUtils.dp2px(mParent, 37) : statusbarHeight) + AutoSizeUtils.dp2px(mParent, 10);
        rlTitleBar.setLayoutParams(layoutParams);

        viewBgLine = rootView.findViewById(R.id.viewBgLine);
        ivGoCare = rootView.findViewById(R.id.ivGoCare);

        rlSearch = rootView.findViewById(R.id.rlSearch);
        ivScan = rootView.findViewById(R.id.ivScan);
        popupBackground = rootView.findViewById(R.id.popupBackground);
        // These views use the fragment as their click listener; singleClick below switches on
        // their ids.
        popupBackground.setOnClickListener(this);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        tvLocation.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivGoCare.setOnClickListener(this);

        homeAppAdapter = new HomeAppAdapter();
        // 加载头部布局

        View headerView = LayoutInflater.from(mParent).inflate(R.layout.header_work_home_fragment_recycleview, null);

        tvLocationInScroll = headerView.findViewById(R.id.tvLocationInScroll);
        tvLocationInScroll.setOnClickListener(this);
        banner = headerView.findViewById(R.id.banner);

        //title
        rlTitleBarInScroll = headerView.findViewById(R.id.rlTitleBarInScroll);
        ivScanInScroll = headerView.findViewById(R.id.ivScanInScroll);
        rlSearchInScorll = headerView.findViewById(R.id.rlSearchInScroll);

        RelativeLayout.LayoutParams titlelayoutParams = (RelativeLayout.LayoutParams) rlTitleBarInScroll.getLayoutParams();
        // Same formula as the fixed bar, so the two bars sit at the same height when the refresh
        // header swaps them.
        titlelayoutParams.topMargin = (statusbarHeight == 0 ? AutoSizeUtils.dp2px(mParent, 37) : statusbarHeight) + AutoSizeUtils.dp2px(mParent, 10);
        rlTitleBarInScroll.setLayoutParams(titlelayoutParams);

        rlSearchInScorll.setOnClickListener(this);
        ivScanInScroll.setOnClickListener(this);

        //textBanner
        textBanner = headerView.findViewById(R.id.textBanner);
        llInfo = headerView.findViewById(R.id.llInfo);
        llInfo.setOnClickListener(this);
        //本期统计
        tvItemTitleTime = headerView.findViewById(R.id.tvItemTitleTime);
        tvWorkUserName = headerView.findViewById(R.id.tvWorkUserName);
        tvWorkUserIdentity = headerView.findViewById(R.id.tvWorkUserIdentity);
        ivUserIcon = headerView.findViewById(R.id.ivUserIcon);
        tvZongShiXiangNum = headerView.findViewById(R.id.tvZongShiXiangNum);
        tvDaiChuLi = headerView.findViewById(R.id.tvDaiChuLi);
        tvYiChuLi = headerView.findViewById(R.id.tvYiChuLi);
        tvQuanBu = headerView.findViewById(R.id.tvQuanBu);

        tvPieValueOne = headerView.findViewById(R.id.tvPieValueOne);
        tvPieValueTwo = headerView.findViewById(R.id.tvPieValueTwo);
        pieChart = headerView.findViewById(R.id.piechart);
        // Slice labels, description, legend and rotation are all turned off; the two counts are
        // shown in tvPieValueOne and tvPieValueTwo instead.
        pieChart.setDrawEntryLabels(false);
        Description description = pieChart.getDescription();
        description.setEnabled(false);

        // 禁用图例
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);

        //禁用旋转,默认是可旋转的
        pieChart.setRotationEnabled(false);

        headerAppRecycleView = headerView.findViewById(R.id.rvHomeTopApps);
        // Shortcut apps are laid out in a four-column grid inside the header.
        headerAppRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headerAppsAdapter = new HomeHeaderAppsAdapter();
        headerAppsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which refreshUI replaces on
                // every load.
                doClickItem(headerAppsAdapter.getData().get(position), TYPE_APP);
            }
        });
        headerAppRecycleView.setAdapter(headerAppsAdapter);
        // The header is attached before setAdapter, so the first layout already includes it.
        homeAppAdapter.setHeaderView(headerView);
        // Item taps in the main list go to the same handler as the header grid, tagged as
        // TYPE_APP.
        homeAppAdapter.settClickListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity appEntity) {
                doClickItem(appEntity, TYPE_APP);
            }
        });
        recyclerView.setAdapter(homeAppAdapter);
        //修改标题栏字体的颜色为黑色或者白色
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //累计滚动距离
                totoalScrollY = totoalScrollY + dy;
                if (banner != null) {
                    // The threshold is half the search box's measured height plus the status bar
                    // height. With a 40px box and a 60px status bar the threshold is 80, so a
                    // total scroll of 40 gives alpha 0.5. Any total past 80 switches the bar to
                    // white.
                    int bannerHeight = rlSearch.getMeasuredHeight() / 2 + ImmersionBar.getStatusBarHeight(mParent);
                    //计算滚动距离与阈值高度的比
                    float scale = (float) ((double) Math.abs(totoalScrollY) / bannerHeight);
                    Log.e("homefragment", bannerHeight + "===" + scale + "===" + dy + "===" + totoalScrollY);
                    // Past the threshold the white style is applied once. Below it the transparent
                    // style returns and alpha follows the scale, so scrolling back fades the
                    // background out again.
                    if (totoalScrollY > bannerHeight) {
                        changeTitleWhite();
                    } else {
                        changeTitleAplha();
                        rlBackground.setAlpha(scale);
                        viewBgLine.setAlpha(scale);
                    }
                }
            }
        });
    }

    @Override
    protected void singleClick(View v) {
        // The fixed and in-list copies of the search box, scan icon and location icon share an
        // action. The personal-mode option closes the popup and then opens MainActivity.
        switch (v.getId()) {
            case R.id.rlSearch:
            case R.id.rlSearchInScroll:
            case R.id.rlTitleBarInScroll:
                goSearch();
                break;
            case R.id.ivScan:
            case R.id.ivScanInScroll:
                goScan();
                break;
            case R.id.ivGoCare:
                goCareMode();
                break;
            case R.id.popupBackground:
                // A tap on the scrim closes the popup; its dismiss listener then hides the scrim.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tvLocation:
            case R.id.tvLocationInScroll:
                showModeChangePopupWindow();
                break;
            case R.id.tvPersonalMode:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                startActivity(new Intent(getContext(), MainActivity.class));
                break;
            case R.id.llInfo:
                goNewsList();
                break;
        }
    }

    /**
     * Closes any visible popup, builds the popup once, then shows only the personal option. The
     * popup is anchored 15dp below tvLocation, even when opened from tvLocationInScroll, and the
     * scrim is shown.
     */
    private void showModeChangePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_mode_change, null);
            tvPersonalMode = popupView.findViewById(R.id.tvPersonalMode);
            tvCompanyMode = popupView.findViewById(R.id.tvCompanyMode);
            tvWorkerMode = popupView.findViewById(R.id.tvWorkerMode);

            popupWindow.setContentView(popupView);
            // Outside touches are allowed with a transparent background drawable, so a tap outside
            // dismisses the popup and runs the dismiss listener.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvPersonalMode.setVisibility(View.VISIBLE);
        tvCompanyMode.setVisibility(View.GONE);
        tvWorkerMode.setVisibility(View.GONE);

        // The listener is set again on every show and hides the scrim however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupBackground != null && popupBackground.isShown()) {
                    popupBackground.setVisibility(View.GONE);
                }
            }
        });

        tvPersonalMode.setOnClickListener(this);
        popupWindow.showAsDropDown(tvLocation, 0, AutoSizeUtils.dp2px(getContext(), 15));
        popupBackground.setVisibility(View.VISIBLE);
    }


    private void goNewsList() {
        startActivity(new Intent(getContext(), NewsListActivity.class));
    }

    private void goSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("action_key", SearchActivity.ACTION_HOME);
        intent.putExtra("mode_key", Constants.MODE_WORK);
        startActivity(intent);
    }

    private void goScan() {
        // Without camera permission the host activity shows a tip, if it still exists, and no scan
        // starts. With permission, CaptureActivity's result comes back to scanLauncher.
        boolean isAllGranted =
                PermissionChecker.checkSelfPermission(getContext(), new String[]{Manifest.permission.CAMERA});

        if (!isAllGranted) {
            if (mParent != null && !mParent.isDestroyed()) {
                mParent.showPermissionTip(new String[]{Manifest.permission.CAMERA});
            }
            return;
        } else {

            Intent intent = new Intent(getContext(), CaptureActivity.class);
            scanLauncher.launch(intent);
        }

    }

    /**
     * Receives the result when TakeCareActivity closes; only the result code is read.
     */
    ActivityResultLauncher<Intent> careLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        int resultCode = result.getResultCode();
    });

    private void goCareMode() {
        Intent intent = new Intent(getContext(), TakeCareActivity.class);
        careLauncher.launch(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isInit && !hidden) {
            WaitDialog.show(R.string.waiting);
            getHomeList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            WaitDialog.show(R.string.waiting);
            getHomeList();
        }
        if (textBanner != null) {
            textBanner.startViewAnimator();
        }
        if (banner != null) {
            banner.start();
        }
    }

    /**
     * Requests update info with the values 15, Android and SSZT. UpdateFragment is shown only when
     * the response is a success, marks an update, has a version that parses above 15 and has the
     * channel SSZT. Integer.parseInt throws on a version that is not numeric.
     */
    private void checkUpdate() {
        AppUpdataReq appUpdataReq = new AppUpdataReq("15", "Android", "SSZT");
        RetrofitManager.getInstance().getService().getUpdateVersion(appUpdataReq).enqueue(new Callback<BaseRsp<UpdataEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<UpdataEntity>> call, Response<BaseRsp<UpdataEntity>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<UpdataEntity> rsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        UpdataEntity entity = rsp.data;
                        if (entity != null && entity.isUpdateState()) {
                            if (Integer.parseInt(entity.getVersion()) > 15 &&
                                    "SSZT".equals(entity.getChannel())) {
                                // The download path is a static field of AppUpdateUtils, so it is
                                // set just before the fragment that may use it is shown.
                                AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                                // The updateType "1" becomes the boolean flag. The name argument
                                // joins version, channel and push time; for example, version 16
                                // pushed at T gives hbez-16-SSZT-T.
                                UpdateFragment.showFragment(getActivity(),
                                        "1".equals(entity.getUpdateType()),
                                        entity.getFilePath(),
                                        "hbez-" + entity.getVersion() + "-" + entity.getChannel() + "-" + entity.getPushTime(),
                                        entity.getContent(),
                                        entity.getName(),
                                        "cn.shuozhou.isz",
                                        null);
                            }
                        }
                    }
                }
            }

            // A network failure here shows nothing to the user.
            @Override
            public void onFailure(Call<BaseRsp<UpdataEntity>> call, Throwable t) {
            }
        });
    }

    private void initLocation() {
        // Location starts only after fine location permission has been granted; results go to
        // mHandler.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FrameApplication.getInstance().initLocation(mHandler);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (textBanner != null) {
            textBanner.stopViewAnimator();
        }
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    private void getHomeList() {

        // Sends a plain Object as the request body. Both callbacks close a running pull-to-refresh
        // and show an error tip on failure.
        RetrofitManager.getInstance().getService().workmgmthome(new Object()).enqueue(new Callback<BaseRsp<WorkHomeResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<WorkHomeResp>> call, Response<BaseRsp<WorkHomeResp>> response) {
                WaitDialog.dismiss();
                boolean success = false;
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<WorkHomeResp> rsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        // A success code with null data shows no tip and leaves isInit false, so
                        // the next resume tries again, and the refresh finishes as failed.
                        if (rsp.data != null) {
                            refreshUI(rsp.data);
                            isInit = true;
                            success = true;
                        }
                    } else {
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "获取失败" : rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
                // The refresh is finished only if one is running, because the first load comes
                // from onResume with the wait dialog rather than from the pull header.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(success);
                }

            }

            @Override
            public void onFailure(Call<BaseRsp<WorkHomeResp>> call, Throwable t) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(false);
                }
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void refreshUI(WorkHomeResp resp) {
        List<AppEntity> bannerBeans = resp.getBanners();
        if (bannerBeans != null && bannerBeans.size() > 0) {
            banner.setFocusableInTouchMode(false);
            banner.setFocusable(false);
            // The banner is set up again on every load, with a new adapter that replaces the old
            // items and a five-second auto loop.
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
            banner.setOrientation(Banner.HORIZONTAL);
            banner.setAdapter(new BannerAdapter<AppEntity>(bannerBeans) {
                @Override
                public void onBindView(BannerImageHolder holder, AppEntity data, int position, int size) {
                    Glide.with(WorkyHomeFragment.this.getContext())
                            .load(data.getImgPath())
                            .placeholder(R.drawable.shape_e4e2e2)
                            .error(R.drawable.shape_e4e2e2)
                            .into(holder.imageView);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickItem(data, TYPE_BANNER);
                        }
                    });
                }
            });
            banner.setIndicator(new RectangleIndicator(mParent));
            banner.start();
        }

        List<InfoEntity> infoBeans = resp.getInformations();
        ArrayList<String> textList = new ArrayList<>();
        if (infoBeans != null && infoBeans.size() > 0) {
            for (int i = 0; i < infoBeans.size(); i++) {
                textList.add(infoBeans.get(i).getName());
            }
            textBanner.setDatas(textList);
            textBanner.setItemOnClickListener((textView, position) -> {
                // The position indexes infoBeans directly, because textList was built from it in
                // the same order with one name per entry.
                InfoEntity data = infoBeans.get(position);
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", data.getHtmlPath());
                intent.putExtra("title", data.getTitle());
                startActivity(intent);
            });
        }

        // The avatar comes from the locally stored user, not from the response; if loading fails,
        // the default avatar icon is used.
        Glide.with(getContext())
                .load(UserInfoManager.getUserInfo().getUser().getAvatar())
                .circleCrop()
                .error(R.mipmap.icon_user_avatar_default)
                .into(ivUserIcon);
        tvWorkUserName.setText(resp.getUserInfo().getName() + ",早上好");
        tvWorkUserIdentity.setText(resp.getUserInfo().getOrgName() + "-工作人员");
        tvItemTitleTime.setText(resp.getTodoPieVo().getDay());
        tvDaiChuLi.setText(resp.getTodoCountStatic().getNo() + "");
        tvYiChuLi.setText(resp.getTodoCountStatic().getYes() + "");
        tvQuanBu.setText(resp.getTodoCountStatic().getAll() + "");
        //事项统计：中心为全部，两块为待处理、已处理
        tvZongShiXiangNum.setText(resp.getTodoCountStatic().getAll() + "");
        tvPieValueOne.setText("待处理 " + resp.getTodoCountStatic().getNo());
        tvPieValueTwo.setText("已处理 " + resp.getTodoCountStatic().getYes());
        // Slice sizes follow list order: with no = 3 and yes = 7 the pie is 30% pending and 70%
        // done. The centre number comes from getAll, which is read separately from those two
        // values.
        List<PieEntry> pieEntryList = new ArrayList<>();
        pieEntryList.add(new PieEntry(resp.getTodoCountStatic().getNo(), ""));
        pieEntryList.add(new PieEntry(resp.getTodoCountStatic().getYes(), ""));
        PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
        pieDataSet.setSliceSpace(2.0f);
        // Colours are applied in entry order, the first to the pending slice and the second to the
        // done slice.
        pieDataSet.setColors(Color.parseColor("#FF248AFF"), Color.parseColor("#FFFF8D1A"));
        pieChart.setData(new PieData(pieDataSet));
        pieChart.invalidate();

        // Replaces the grid's data, so the indices used by the grid click handler refer to the new
        // list.
        headerAppsAdapter.setNewInstance(resp.getApplications());
    }

    /**
     * Banners jump only for mode 2, which opens NewsDetailActivity with jumpPath, or mode 1, which
     * goes to TrackingUtils; other modes do nothing. App id "9998" opens the scanner, "9999" does
     * nothing, and every other id goes to TrackingUtils.
     */
    private void doClickItem(AppEntity data, int source) {
        if (source == TYPE_BANNER) {
            if (data.getJumpApplicationOrThir() == 2) {
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", data.getJumpPath());
                startActivity(intent);
            } else if (data.getJumpApplicationOrThir() == 1) {
                // TrackingUtils receives the whole entry, so the jump target is copied into
                // applicationId first; this change stays on the banner entry.
                data.setApplicationId(data.getJumpApplicationId());
                TrackingUtils.dealWithAppItem(data, new BaseAppAuthCallback(getContext()));
            }
        } else if (source == TYPE_APP) {
            if ("9998".equals(data.getApplicationId())) {
                goScan();
            } else if (!"9999".equals(data.getApplicationId())) {
                TrackingUtils.dealWithAppItem(data, new BaseAppAuthCallback(getContext()));
            }
        }
    }


    /**
     * The changeWhite guard makes repeated scroll events past the threshold cost nothing after the
     * first. The switch sets full alpha, a white status bar with dark icons, a black scan icon and
     * a grey search background.
     */
    private void changeTitleWhite() {
        if (!changeWhite) {
            Log.e("homefragment", "changeTitleWhite: ");
            rlBackground.setAlpha(1);
            viewBgLine.setAlpha(1);
            ImmersionBar.with(mParent).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
            ivScan.setImageResource(R.mipmap.icon_blx_scan_black);
            rlSearch.setBackgroundResource(R.drawable.shape_f5f6f9_20);
            changeWhite = true;
        }
    }

    /**
     * This runs only when the bar is white and restores the transparent status bar, white scan
     * icon and translucent search background. Alpha is left to the scroll listener, which sets it
     * from the scale right after this call.
     */
    private void changeTitleAplha() {
        if (changeWhite) {
            Log.e("homefragment", "changeTitleAplha: ");
            ImmersionBar.with(mParent).transparentStatusBar().statusBarDarkFont(false).init();
            ivScan.setImageResource(R.mipmap.icon_blx_scan_white);
            rlSearch.setBackgroundResource(R.drawable.shape_66ffffff_20);
            changeWhite = false;
        }
    }

}
