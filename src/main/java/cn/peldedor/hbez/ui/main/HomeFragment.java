/*
 * Runs the home tab: it loads one server response and fills a header (banner, two app grids,
 * weather, a scrolling news line) plus a grouped app list below it. initView wires the views and
 * listeners. Then onResume or onHiddenChanged starts an auto-refresh whenever isInit is false.
 * That refresh calls getHomeList, whose successful answer goes to refreshUI and sets isInit to
 * true. Taps on banners, grid cells and list items all end in doClickItem. The scroll position of
 * the list moves the fixed title bar between a transparent look and a white look, and the
 * changeWhite flag stops the same change being applied twice.
 */
package cn.peldedor.hbez.ui.main;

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
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.ScanSystemBean;
import cn.peldedor.hbez.entity.UpdataEntity;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.entity.requestbody.AppUpdataReq;
import cn.peldedor.hbez.entity.requestbody.UserTypeLocationReq;
import cn.peldedor.hbez.entity.responsebody.HomeResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.BannerAdapter;
import cn.peldedor.hbez.ui.adapter.HomeAppAdapter;
import cn.peldedor.hbez.ui.adapter.HomeHeaderAppFourAdapter;
import cn.peldedor.hbez.ui.adapter.HomeHeaderAppsAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.callback.BaseOnMultiListener;
import cn.peldedor.hbez.ui.care.TakeCareActivity;
import cn.peldedor.hbez.ui.company.CompanyHomeActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.news.NewsListActivity;
import cn.peldedor.hbez.ui.search.SearchActivity;
import cn.peldedor.hbez.ui.update.UpdateFragment;
import cn.peldedor.hbez.ui.work.WorkHomeActivity;
import cn.peldedor.hbez.utils.CommenUtils;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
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

/**
 * Views come from the base class's rootView, and clicks registered with this fragment as listener
 * arrive in singleClick.
 */
public class HomeFragment extends BaseFragment {


    private RelativeLayout rlTitleBar;
    private View viewBgLine;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView ivGoCare;
    private RelativeLayout rlSearch;
    private RelativeLayout rlSearchInScorll;
    private ImageView ivScan;
    private ImageView ivScanInScroll;
    /**
     * Set in initView by casting the host activity, so the fragment can only be attached to a
     * MainActivity; any other host makes that cast throw.
     */
    private MainActivity mParent;
    /**
     * Each pair of text views holds one copy in the fixed title bar and one in the title bar
     * inside the list header, and refreshUI writes the same text to both.
     */
    private TextView tvLocation, tvLocation1;
    private ImageView tvLocationInScroll;
    private TextView tvWeather, tvWeather1;
    private HomeAppAdapter homeAppAdapter;
    private HomeHeaderAppsAdapter headerAppsAdapter;
    private HomeHeaderAppFourAdapter headerAppFourAdapter;
    /**
     * Both grids use four columns, and a tap on a cell in either grid goes to doClickItem as
     * TYPE_APP.
     */
    private RecyclerView headerAppRecycleView, headerAppRecycleFour;
    private TextBannerView textBanner;
    private ImageView homeTopImg;
    private LinearLayout llInfo;
    /**
     * True while the fixed title bar shows its white style, so changeTitleWhite and
     * changeTitleAplha only do their work when the style actually flips.
     */
    private boolean changeWhite;
    private Banner banner;
    /**
     * Running sum of every vertical scroll delta seen by the list listener, used as the list's
     * scroll position.
     */
    private int totoalScrollY;
    private RelativeLayout rlTitleBarInScroll;
    private RelativeLayout rlBackground;
    private RelativeLayout toAiDetail;
    private CommenTipDialog commenTipDialog;
    /**
     * When false, the next onResume or un-hide shows a wait dialog and reloads. Only a successful
     * getHomeList sets it to true; initData and the login-state event can set it back to false.
     */
    private boolean isInit;
    /**
     * Copied from each successful response just before mParent.changeHomeFragmentState is called.
     */
    public boolean topicState = false;
    /**
     * Cleared before every reload and filled from the response, and the mode-switch taps in
     * singleClick do nothing while it is null.
     */
    private UserInfo userInfo;
    private ImageView ivAiAsk, ivAiLeft;

    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the fragment is created. It only acts on RESULT_OK with data, and it reads the scanned text
     * from the "codedContent" extra.
     */
    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                Intent data = result.getData();
                String content = data.getStringExtra("codedContent");
                // The tests run in order, so text holding both "type" and "system" never reaches
                // the link branch even if it also holds "http". Text holding "type" but neither
                // "system" nor "http" matches no branch and nothing is shown.
                if (content.contains("type") && content.contains("system")){
                    //内部系统
                    Gson gson = new Gson();
                    try{
                        ScanSystemBean scanSystemBean = gson.fromJson(content,ScanSystemBean.class);
                    }catch (JsonSyntaxException e){

                    }
                } else if (content.contains("http")) {
                    //企业扫码搭建页面 http:// https://；其他网站的链接在浏览器中打开
                    if (!CommenUtils.isAppHost(content)) {
                        // Links whose host CommenUtils.isAppHost rejects leave the app and open in
                        // the external browser.
                        CommenUtils.openInBrowser(getContext(), content);
                    } else if (content.contains("codeUuid") && content.contains("unitName")) {
                        // Adds the stored user uuid (an empty string if none is stored) with a
                        // leading "&". For example, "…?codeUuid=a&unitName=b" becomes
                        // "…?codeUuid=a&unitName=b&userUuid=<uuid>", so the scanned link is
                        // expected to already carry a query.
                        StringBuilder sb = new StringBuilder(content);
                        sb.append("&userUuid=");
                        String userUuid = SharedPreferencesUtil.getString(getContext(), "uuid", "");
                        sb.append(userUuid);
                        Intent intent = new Intent(getContext(), JsWebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", sb.toString());
                        startActivity(intent);
                    } else {
                        // Any other app-host link opens unchanged in JsWebActivity with an empty
                        // title.
                        Intent intent = new Intent(getContext(), JsWebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", content);
                        startActivity(intent);
                    }
                } else if (!content.contains("type")) {
                    // The tip dialog is built once with its title, buttons and a null listener,
                    // and is reused afterwards; each scan only replaces its text.
                    if (commenTipDialog == null) {
                        commenTipDialog = new CommenTipDialog(getContext());
                        commenTipDialog.setTitle("扫描内容");
                        commenTipDialog.setLeft("取消");
                        commenTipDialog.setRight("确定");
                        commenTipDialog.setListener(null);
                    }
                    commenTipDialog.setTips(content);
                    commenTipDialog.show();
                }
            }
        }
    });
    /**
     * The parent switches with refreshUi(3) only when the care screen returns
     * Constants.INTENT_RESULT_OK. Item "9999" in doClickItem makes the same call without opening
     * the care screen.
     */
    ActivityResultLauncher<Intent> careLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
            mParent.refreshUi(3);
        }
    });

    /**
     * Passed to doClickItem to choose between banner routing and grid or list routing.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_APP = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * ivAiAsk and ivAiLeft are assigned in initView, so this must run after it. Clearing isInit
     * makes the first onResume load the page.
     */
    @Override
    protected void initData() {
        Glide.with(this).asGif().load(R.mipmap.icon_ai).into(ivAiAsk);
        Glide.with(this).asGif().load(R.mipmap.icon_ai_left).into(ivAiLeft);
        isInit = false;
    }

    /**
     * Shows UpdateFragment only when all of these hold: the HTTP call succeeds, the body code is
     * success, updateState is true, the remote version is above 15, and the channel is "SSZT". A
     * version of "16" passes because 16 > 15, while "15" does not. A non-numeric version makes
     * Integer.parseInt throw. A network failure does nothing.
     */
    private void checkUpdate() {
        AppUpdataReq appUpdataReq = new AppUpdataReq("15", "Android", "SSZT");

        RetrofitManager.getInstance().getService().getUpdateVersion(appUpdataReq).enqueue(new Callback<BaseRsp<UpdataEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<UpdataEntity>> call, Response<BaseRsp<UpdataEntity>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<UpdataEntity> baseRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                        UpdataEntity data = baseRsp.data;
                        if (data != null && data.isUpdateState()) { //需要更新
                            int currentVersion = 15;
                            int remoteVersion = Integer.parseInt(data.getVersion());
                            if (remoteVersion > currentVersion) {
                                String channel = data.getChannel();
                                if ("SSZT".equals(channel)) {
                                    // Sets the download folder on the library's static field
                                    // before the update screen is opened.
                                    AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                                    // An update type of "1" marks the update as mandatory; any
                                    // other value makes it optional.
                                    boolean isMustUpdate = "1".equals(data.getUpdateType());
                                    String downloadUrl = data.getFilePath();
                                    String apkVersion = "hbez-" + data.getVersion() + "-" + data.getChannel() + "-" + data.getPushTime();//注意：用于更新APK文件名，同一版本固定不变
                                    String updateTitle = data.getContent();
                                    String changeLog = data.getName();
                                    String apkAuthorities = "cn.shuozhou.isz";
                                    UpdateFragment.showFragment(getActivity(), isMustUpdate, downloadUrl, apkVersion, updateTitle, changeLog, apkAuthorities, null);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<UpdataEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * Starts location only when fine-location permission is already granted. Otherwise it returns
     * without asking for the permission, and the handler from the base class is what the
     * application reports to.
     */
    private void initLocation() {
        int ret = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (ret != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            FrameApplication.getInstance().initLocation(mHandler);
        }
    }


    @Override
    protected void initView() {
        // The order matters: the fixed views come first, then the list header is inflated and its
        // views are looked up, and only then is the header given to the adapter and the adapter
        // attached.
        mParent = (MainActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.homeRecycleview);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The refresh layout only refreshes; load-more is disabled here and onLoadMore is empty.
        refreshLayout.setOnMultiListener(new BaseOnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // While the pull-down header is pulled past zero, the fixed title bar is hidden
                // and the copy inside the list header is shown, so the title moves with the pulled
                // content. At offset zero they swap back.
                if (offset > 0) {
                    rlTitleBar.setVisibility(View.GONE);
                    rlTitleBarInScroll.setVisibility(View.VISIBLE);
                } else {
                    rlTitleBarInScroll.setVisibility(View.GONE);
                    rlTitleBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull only starts the request. getHomeList calls finishRefresh when the answer
                // or the failure arrives.
                getHomeList();
            }
        });
        rlBackground = rootView.findViewById(R.id.rlBackground);
        // Requires arguments holding "statusBarHeight"; if there are no arguments, getInt is
        // called on null.
        int statusbarHeight = getArguments().getInt("statusBarHeight");
        rlTitleBar = rootView.findViewById(R.id.rlTitleBar);
        RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams) rlTitleBar.getLayoutParams();
        // A status bar height of 0 falls back to 37dp. For example, with a 72px status bar at
        // density 3, the margin is 72 + 30 = 102px, because 32 - 22 is 10dp.
        titleBarParams.topMargin = (statusbarHeight == 0 ? AutoSizeUtils.dp2px(mParent, 37) : statusbarHeight) + AutoSizeUtils.dp2px(mParent, 32 - 22);
        rlTitleBar.setLayoutParams(titleBarParams);
        viewBgLine = rootView.findViewById(R.id.viewBgLine);

        ivGoCare = rootView.findViewById(R.id.ivGoCare);
        rlSearch = rootView.findViewById(R.id.rlSearch);
        ivScan = rootView.findViewById(R.id.ivScan);

        popupBackground = rootView.findViewById(R.id.popupBackground);
        popupBackground.setOnClickListener(this);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        tvWeather = rootView.findViewById(R.id.tvWeather);
        rlSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivGoCare.setOnClickListener(this);


        homeAppAdapter = new HomeAppAdapter();
        // Inflated with no parent and then used as the adapter header, so all of these views
        // scroll with the list.
        View homeFragmentHeader = LayoutInflater.from(mParent).inflate(R.layout.header_home_fragment_recycleview, null);
        ivAiAsk = homeFragmentHeader.findViewById(R.id.ivAiAsk);
        ivAiLeft = homeFragmentHeader.findViewById(R.id.ivAiLeft);
        toAiDetail = homeFragmentHeader.findViewById(R.id.toAiDetail);
        tvLocation1 = homeFragmentHeader.findViewById(R.id.tvLocation);
        tvWeather1 = homeFragmentHeader.findViewById(R.id.tvWeather);
        toAiDetail.setOnClickListener(this);
        tvLocationInScroll = homeFragmentHeader.findViewById(R.id.tvLocationInScroll);
        tvLocationInScroll.setOnClickListener(this);
        banner = homeFragmentHeader.findViewById(R.id.banner);
        rlTitleBarInScroll = homeFragmentHeader.findViewById(R.id.rlTitleBarInScroll);
        ivScanInScroll = homeFragmentHeader.findViewById(R.id.ivScanInScroll);
        rlSearchInScorll = homeFragmentHeader.findViewById(R.id.rlSearchInScroll);
        RelativeLayout.LayoutParams titleBarInScrollParams = (RelativeLayout.LayoutParams) rlTitleBarInScroll.getLayoutParams();
        // Uses the same base plus 10dp as the fixed bar (32 - 22 is also 10), so both bars sit at
        // the same height when they swap.
        titleBarInScrollParams.topMargin = (statusbarHeight == 0 ? AutoSizeUtils.dp2px(mParent, 37) : statusbarHeight) + AutoSizeUtils.dp2px(mParent, 10);
        rlTitleBarInScroll.setLayoutParams(titleBarInScrollParams);
        rlSearchInScorll.setOnClickListener(this);
        ivScanInScroll.setOnClickListener(this);
        textBanner = homeFragmentHeader.findViewById(R.id.textBanner);
        llInfo = homeFragmentHeader.findViewById(R.id.llInfo);
        llInfo.setOnClickListener(this);
        homeTopImg = homeFragmentHeader.findViewById(R.id.homeTopImg);
        headerAppRecycleFour = homeFragmentHeader.findViewById(R.id.rvHomeTopApp);
        headerAppRecycleFour.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headerAppFourAdapter = new HomeHeaderAppFourAdapter();
        headerAppFourAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The item is read from the adapter's current data by position, so it always
                // matches the list shown at the time of the tap.
                AppEntity item = headerAppFourAdapter.getData().get(position);
                doClickItem(item, TYPE_APP);
            }
        });
        headerAppRecycleFour.setAdapter(headerAppFourAdapter);
        headerAppRecycleView = homeFragmentHeader.findViewById(R.id.rvHomeTopApps);
        headerAppRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headerAppsAdapter = new HomeHeaderAppsAdapter();
        headerAppsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AppEntity item = headerAppsAdapter.getData().get(position);
                doClickItem(item, TYPE_APP);
            }
        });
        headerAppRecycleView.setAdapter(headerAppsAdapter);

        // The header has to be attached before the adapter is set on the RecyclerView so it shows
        // as the first row.
        homeAppAdapter.setHeaderView(homeFragmentHeader);
        homeAppAdapter.settClickListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity appEntity) {
                doClickItem(appEntity, TYPE_APP);
            }
        });
        recyclerView.setAdapter(homeAppAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The fade distance is half the search bar height plus the status bar height. For
                // example, with a 120px search bar and a 60px status bar the distance is 120px;
                // 60px of scroll gives alpha 0.5, and beyond 120px the bar turns white. Before
                // layout the measured height is 0, so the distance is just the status bar height.
                totoalScrollY = totoalScrollY + dy;
                if (banner != null) {
                    int offset = rlSearch.getMeasuredHeight() / 2 + ImmersionBar.getStatusBarHeight(mParent);
                    float alpha = (float) ((Math.abs(Double.valueOf(totoalScrollY)) / offset));
                    Log.e("homefragment", offset + "===" + alpha + "===" + dy + "===" + totoalScrollY);
                    // At exactly the fade distance the else branch runs with alpha 1.
                    // changeTitleAplha does not set alpha itself, so the two setAlpha calls after
                    // it keep the fade in step.
                    if (totoalScrollY > offset) {
                        changeTitleWhite();
                    } else {
                        changeTitleAplha();
                        rlBackground.setAlpha(alpha);
                        viewBgLine.setAlpha(alpha);
                    }
                }
            }

        });
        // Observed with the fragment as lifecycle owner. A true value clears isInit so the next
        // resume reloads; a false value sets isInit so no reload happens.
        LiveDataBus.get().with("loginstatechange", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogin) {
                isInit = !isLogin;
            }
        });
    }


    @Override
    protected void singleClick(View v) {
        // Dispatches by view id for every view that registered this fragment as its click
        // listener, including the two mode items inside the popup.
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
            case R.id.llInfo:
                goNewsList();
                break;
            case R.id.tvLocationInScroll:
                showModeChangePopupWindow();
                break;
            case R.id.tvCompanyMode:
                // The popup is closed before anything else. Nothing more happens until a response
                // has filled userInfo. A user who is not logged in goes to goOnekeyAfterCheck, and
                // a logged-in user needs a legal flag or word flag of "1" to open the company
                // screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (userInfo != null) {
                    if (isLogin()) {
                        if ("1".equals(userInfo.getLegalFlag()) || "1".equals(userInfo.getWordFlag())) {
                            startActivity(new Intent(getContext(), CompanyHomeActivity.class));
                        } else {
                            showNotifyDialog("您还未认证企业！");
                        }
                    } else {
                        goOnekeyAfterCheck();
                    }
                }
                break;
            case R.id.tvWorkerMode:
                // Same pattern as the company item, except that the worker screen needs a work
                // flag of "1".
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (userInfo != null) {
                    if (isLogin()) {
                        if ("1".equals(userInfo.getWorkFlag())) {
                            startActivity(new Intent(getContext(), WorkHomeActivity.class));
                        } else {
                            showNotifyDialog("您不是工作人员！");
                        }
                    } else {
                        goOnekeyAfterCheck();
                    }
                }
                break;
            case R.id.toAiDetail:
                // Opens a fixed page in NewsDetailActivity without a title extra.
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", "https://h5.cityportal.example/#/IntelligentCustomerService");
                startActivity(intent);
                break;
            case R.id.popupBackground:
                // Tapping the dim overlay closes the popup, and the dismiss listener then hides
                // the overlay.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private ImageView tvPersonalMode;
    private ImageView tvWorkerMode;
    private ImageView tvCompanyMode;
    private PopupWindow popupWindow;
    private View popupBackground;

    /**
     * The popup and its item views are built once and reused. A popup that is already open is
     * closed and then shown again, 15dp below the location icon inside the header, with the dim
     * overlay made visible.
     */
    private void showModeChangePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_mode_change, null);
            tvPersonalMode = contentView.findViewById(R.id.tvPersonalMode);
            tvCompanyMode = contentView.findViewById(R.id.tvCompanyMode);
            tvWorkerMode = contentView.findViewById(R.id.tvWorkerMode);
            popupWindow.setContentView(contentView);
            // Outside taps close the popup; the transparent background drawable is what lets
            // PopupWindow handle outside touches on older platforms.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The listener is set again on every show; it hides the overlay whichever way the popup is
        // closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupBackground != null && popupBackground.isShown()) {
                    popupBackground.setVisibility(View.GONE);
                }
            }
        });
        // The personal-mode item is hidden every time, so only the company and worker items can be
        // tapped.
        tvPersonalMode.setVisibility(View.GONE);
        tvCompanyMode.setOnClickListener(this);
        tvWorkerMode.setOnClickListener(this);
        popupWindow.showAsDropDown(tvLocationInScroll, 0, AutoSizeUtils.dp2px(getContext(), 15));
        popupBackground.setVisibility(View.VISIBLE);
    }

    private void goNewsList() {
        Intent intent = new Intent(getContext(), NewsListActivity.class);
        startActivity(intent);
    }

    private void goSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        // Opens search in the home action with personal mode.
        intent.putExtra("action_key", SearchActivity.ACTION_HOME);
        intent.putExtra("mode_key", Constants.MODE_PERSONAL);
        startActivity(intent);
    }

    /**
     * With camera permission granted the scanner opens and its result comes back to scanLauncher.
     * Without it, the parent shows a permission tip, but only while that activity is not
     * destroyed.
     */
    private void goScan() {
        if (PermissionChecker.checkSelfPermission(getContext(), new String[]{Manifest.permission.CAMERA})) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            scanLauncher.launch(intent);
        } else {
            if (mParent != null && !mParent.isDestroyed()) {
                mParent.showPermissionTip(new String[]{Manifest.permission.CAMERA});
            }
        }
    }

    /**
     * Goes through careLauncher so the result code can switch the parent's UI.
     */
    private void goCareMode() {
        Intent intent = new Intent(getContext(), TakeCareActivity.class);
        careLauncher.launch(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the tab is shown again through show or hide. userInfo is cleared so the mode
        // taps wait for fresh data, and autoRefresh goes through onRefresh to getHomeList, which
        // dismisses the wait dialog on a response.
        if (!isInit && !hidden) {
            WaitDialog.show(R.string.waiting);
            userInfo = null;
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the reload check from onHiddenChanged, then restarts the two banners that onStop
        // paused.
        if (!isInit) {
            WaitDialog.show(R.string.waiting);
            userInfo = null;
            refreshLayout.autoRefresh();
        }
        if (textBanner != null) {
            textBanner.startViewAnimator();
        }
        if (banner != null) {
            banner.start();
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
        // The image banner is released here, after the base class teardown.
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }


    @Override
    protected void handleMsg(Message msg) {

    }

    private void getHomeList() {
        // User type "0" and the stored latitude and longitude are sent, and the fixed defaults are
        // used only when nothing is stored yet.
        UserTypeLocationReq req = new UserTypeLocationReq(String.valueOf(0), SharedPreferencesUtil.getString(getActivity(), "latitude", "39.3371"), SharedPreferencesUtil.getString(getActivity(), "longitude", "112.4394"));
        RetrofitManager.getInstance().getService().selectAppHomeDataAll(req).enqueue(new Callback<BaseRsp<HomeResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<HomeResp>> call, Response<BaseRsp<HomeResp>> response) {
                WaitDialog.dismiss();
                // Becomes true only when the body code is success and data is non-null, and only
                // then is isInit set to true. Every other outcome leaves isInit false, so the next
                // resume tries again.
                boolean refreshState = false;
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<HomeResp> baseRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                        HomeResp homeResp = baseRsp.data;
                        if (homeResp != null) {
                            refreshUI(homeResp);
                            refreshState = true;
                            isInit = true;
                        }
                    } else {
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? "获取失败" : baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }

                // finishRefresh is only called when a refresh is running, and the refreshState
                // value decides whether the header reports success or failure.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(refreshState);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<HomeResp>> call, Throwable t) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(false);
                }
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void refreshUI(HomeResp homeResp) {
        // The answer may come after the tab has left its activity, which then has nothing to show.
        if (!isAdded()) {
            return;
        }
        // Replaced on every successful load, and the server may send null, which keeps the mode
        // taps inactive.
        userInfo = homeResp.getUserInfo();
        Glide.with(getActivity()).load(homeResp.getHeadImgPath()).into(homeTopImg);
        List<AppEntity> bannerList = homeResp.getBannerList();
        // The banner is set up only for a non-empty list, so an empty or missing list leaves the
        // previous banner content in place. Pages loop every 5000 ms.
        if (bannerList != null && bannerList.size() > 0) {
            banner.setFocusableInTouchMode(false);
            banner.setFocusable(false);
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
            banner.setOrientation(Banner.HORIZONTAL);
            banner.setAdapter(new BannerAdapter<AppEntity>(bannerList) {
                @Override
                public void onBindView(BannerImageHolder holder, AppEntity data, int position, int size) {
                    Glide.with(getContext()).load(data.getImgPath()).placeholder(R.drawable.shape_e4e2e2).error(R.drawable.shape_e4e2e2).into(holder.imageView);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every image tap sends its entry to doClickItem as TYPE_BANNER.
                            doClickItem(data, TYPE_BANNER);
                        }
                    });
                }
            });
            banner.setIndicator(new RectangleIndicator(mParent));
            banner.start();
        }
        // setNewInstance replaces each adapter's whole data list.
        headerAppFourAdapter.setNewInstance(homeResp.getApplicationTopList());
        headerAppsAdapter.setNewInstance(homeResp.getApplicationHotList());
        if (homeResp.getCityWeather() != null) {
            tvLocation.setText(homeResp.getCityWeather().getCityName());
            // For example, a weather of "Sunny" and a temperature of "20" give "Sunny 20℃".
            // Without weather data both bars keep their old text.
            tvWeather.setText(homeResp.getCityWeather().getWea() + " " + homeResp.getCityWeather().getTem() + "℃");
            tvLocation1.setText(homeResp.getCityWeather().getCityName());
            tvWeather1.setText(homeResp.getCityWeather().getWea() + " " + homeResp.getCityWeather().getTem() + "℃");
        }
        List<InfoEntity> cityManageInformationList = homeResp.getCityManageInformationList();
        List<String> datas = new ArrayList<>();
        // The click listener looks up the same list by position, so the titles have to stay in the
        // same order as the list. An empty or missing list leaves the text banner as it was.
        if (cityManageInformationList != null && cityManageInformationList.size() > 0) {
            for (int i = 0; i < cityManageInformationList.size(); i++) {
                datas.add(cityManageInformationList.get(i).getName());
            }

            textBanner.setDatas(datas);
            textBanner.setItemOnClickListener((view, position) -> {
                InfoEntity mInfoEntity = cityManageInformationList.get(position);
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", mInfoEntity.getHtmlPath());
                intent.putExtra("title", mInfoEntity.getTitle());
                startActivity(intent);
            });
        }
        homeAppAdapter.setNewInstance(homeResp.getCityManageLayoutGroupAppVO());

        // Updated before the parent is notified so the parent sees the new value.
        topicState = homeResp.isTopicState();
        mParent.changeHomeFragmentState();

    }

    //type 0:banner  1:四宫格和服务
    private void doClickItem(AppEntity entity, int type) {
        // For banners, jump type 2 opens jumpPath as a page and type 1 launches an app; any other
        // value does nothing.
        if (type == TYPE_BANNER) {
            // 轮播
            if (entity.getJumpApplicationOrThir() == 2) {
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", entity.getJumpPath());
                startActivity(intent);
            } else if (entity.getJumpApplicationOrThir() == 1) {
                // The jump target is copied into applicationId on the entry itself, so the entry
                // in the banner list is changed too.
                entity.setApplicationId(entity.getJumpApplicationId());
                TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
            }
        } else if (type == TYPE_APP) {
            //四宫格 和服务
            if ("9998".equals(entity.getApplicationId())) {
                //扫一扫
                goScan();
            } else if ("9999".equals(entity.getApplicationId())) {
                //关怀模式
                mParent.refreshUi(3);
            } else {
                // Every other id goes to TrackingUtils.dealWithAppItem, with a BaseAppAuthCallback
                // built on the current context.
                TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
            }
        }


    }

    /**
     * Only runs on the switch to white: full opacity, a white status bar with dark icons, a dark
     * scan icon, black text and a grey search background.
     */
    private void changeTitleWhite() {
        if (!changeWhite) {
            Log.e("homefragment", "changeTitleWhite: ");
            rlBackground.setAlpha(1);
            viewBgLine  . setAlpha(1);
            ImmersionBar.with(mParent).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
            ivScan.setImageResource(R.mipmap.icon_blx_scan_black);
            tvLocation.setTextColor(getResources().getColor(R.color.black));
            tvWeather.setTextColor(getResources().getColor(R.color.black));
            rlSearch.setBackgroundResource(R.drawable.shape_f5f6f9_20);
            changeWhite = true;
        }
    }

    /**
     * Only runs on the switch back: a transparent status bar with light icons, a white scan icon,
     * white text and a translucent search background. Opacity is left to the scroll listener.
     */
    private void changeTitleAplha() {
        if (changeWhite) {
            Log.e("homefragment", "changeTitleAplha: ");
            ImmersionBar.with(mParent).transparentStatusBar().statusBarDarkFont(false).init();
            ivScan.setImageResource(R.mipmap.icon_blx_scan_white);
            tvLocation.setTextColor(getResources().getColor(R.color.white));
            tvWeather.setTextColor(getResources().getColor(R.color.white));
            rlSearch.setBackgroundResource(R.drawable.shape_66ffffff_20);
            changeWhite = false;
        }

    }

    /**
     * Shows a bottom-aligned dialog with a fixed title and the given text. Its single button only
     * closes the dialog.
     */
    private void showNotifyDialog(String tips) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_notify) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title = v.findViewById(R.id.title);
                        TextView tvAgreement = v.findViewById(R.id.tvAgreement);
                        TextView tvYes = v.findViewById(R.id.tvYes);
                        title.setText("温馨提示");
                        tvAgreement.setText(tips);
                        tvYes.setText("我知道了");
                        tvYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                }).setEnterAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_enter)
                .setExitAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_exit)
                .setAlign(CustomDialog.ALIGN.BOTTOM_CENTER)
                .setMaskColor(Color.parseColor("#4D000000"))
                .show();
    }

}
