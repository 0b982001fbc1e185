/*
 * Runs the company-mode home screen: a pull-to-refresh list whose scrolling header holds an image
 * banner, a rotating text banner of information items, the company's name, code and legal name,
 * and a four-column grid of hot apps, while the list body shows layout card groups. One policyHome
 * request (getHomeList) feeds refreshUI, which fills every one of these views. The automatic load
 * runs from onResume or from being un-hidden until the first successful response sets isInit.
 * Scrolling fades a background in behind a fixed title bar, and a second copy of the bar inside
 * the header takes over while the refresh header is pulled. All clicks, including scan results,
 * banner taps and card taps, are routed through singleClick or doClickItem to search, scanning,
 * web pages or app launching.
 */
package cn.peldedor.hbez.ui.company;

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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import cn.peldedor.hbez.entity.LayoutConfigEntity;
import cn.peldedor.hbez.entity.ScanSystemBean;
import cn.peldedor.hbez.entity.UpdataEntity;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.entity.requestbody.AppUpdataReq;
import cn.peldedor.hbez.entity.responsebody.CompanyHomeResp;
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
import cn.peldedor.hbez.utils.CommenUtils;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class CompanyHomeFragment extends BaseFragment {

    /**
     * Host activity, taken in initView by casting getActivity(), so this fragment must be attached
     * to a CompanyHomeActivity.
     */
    private CompanyHomeActivity mParent;
    private LinearLayout llInfo;
    private HomeAppAdapter homeAppAdapter;
    private RelativeLayout rlTitleBarInScroll;
    private RelativeLayout rlSearchInScorll;
    private RecyclerView recyclerView;
    /**
     * Running sum of every dy reported by onScrolled; it is never reset, so it tracks the list's
     * offset from the top since the listener was added.
     */
    private int totoalScrollY;
    /**
     * Type codes passed to doClickItem; each selects a different branch there (banner jump rules,
     * app launch, hot-app event code, or news page).
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_APP = 1;
    private static final int TYPE_NEWS = 2;
    private static final int TYPE_HOT_APPS = 3;
    private ImageView ivScan;
    private ImageView ivScanInScroll;
    private RelativeLayout rlBackground;

    private RelativeLayout rlTitleBar;
    private ImageView ivGoCare;
    private Banner banner;
    private TextBannerView textBanner;
    private TextView tvCompanyHomeName;
    private TextView tvCompanyIDNum;
    private TextView tvCompanyLegalName;
    private View viewBgLine;//标题栏下面的线条
    /**
     * Static, so it is shared by every instance; each successful refreshUI overwrites it with the
     * user's enterprise code, or with an empty string when the response has no user info.
     */
    public static String enterpriseCode;

    private RecyclerView headerAppRecycleView;
    private HomeHeaderAppsAdapter headerAppsAdapter;
    private RelativeLayout rlSearch;
    /**
     * False until a home request succeeds with data; while false, onResume and onHiddenChanged
     * keep triggering getHomeList, so a failed load is retried on the next resume or reveal.
     */
    private boolean isInit;
    private ImageView ivCompanyHomeChange;
    //切换模式start
    private PopupWindow popupWindow;
    private View popupBackground;
    private ImageView tvPersonalMode;
    private ImageView tvCompanyMode;
    private ImageView tvWorkerMode;
    private ImageView tvLocation;
    private ImageView ivGoNewsList;
    private ImageView tvLocationInScroll;
//切换模式end

    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK with a data intent is handled; the scanned text comes from
                    // the "codedContent" extra. The branches below are tested in order and the
                    // first match wins: text with both "type" and "system" is parsed as JSON,
                    // otherwise text with "http" is treated as a link, otherwise text with no
                    // "type" is shown in a dialog, and text containing "type" but neither "system"
                    // nor "http" falls through with no action.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String resultStr = data.getStringExtra("codedContent");
                            if (resultStr.contains("type") && resultStr.contains("system")) {
                                Gson gson = new Gson();
                                try {
                                    ScanSystemBean scanSystemBean = gson.fromJson(resultStr, ScanSystemBean.class);
                                } catch (JsonSyntaxException e) {
                                }
                            } else if (resultStr.contains("http")) {
                                // Links to hosts that CommenUtils.isAppHost rejects open in the
                                // external browser; app-host links open in JsWebActivity with an
                                // empty title.
                                if (!CommenUtils.isAppHost(resultStr)) {
                                    CommenUtils.openInBrowser(getContext(), resultStr);
                                } else if (resultStr.contains("codeUuid") && resultStr.contains("unitName")) {
                                    // The stored "uuid" is joined with '&', so this relies on the
                                    // link already carrying a query string such as
                                    // ?codeUuid=...&unitName=...; the result ends in &userUuid=
                                    // followed by the stored value.
                                    StringBuilder sbUrl = new StringBuilder(resultStr).append("&userUuid=").append(SharedPreferencesUtil.getString(getContext(), "uuid", ""));
                                    Intent intent = new Intent(getContext(), JsWebActivity.class);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", sbUrl.toString());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getContext(), JsWebActivity.class);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", resultStr);
                                    startActivity(intent);
                                }
                            } else if (!resultStr.contains("type")) {
                                // The dialog is built once and reused; later scans only replace
                                // its content. Both buttons go to clickOnView, which just
                                // dismisses it.
                                if (agreementDialog == null) {
                                    agreementDialog = new AgreementDialog(getContext());
                                    agreementDialog.setLeftText("确定");
                                    agreementDialog.setRightText("取消");
                                    agreementDialog.showTitle(false);
                                    agreementDialog.setMyDialogClickListener(new MyDialogClickListener() {
                                        @Override
                                        public void clickOnView(int index) {
                                            if (agreementDialog != null && agreementDialog.isShowing()) {
                                                agreementDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                                agreementDialog.setContent(resultStr);
                                agreementDialog.show();
                            }
                        }
                    }
                }
            });
    /**
     * Lazily created by the scan callback for plain-text results and kept for later scans.
     */
    private AgreementDialog agreementDialog;
    /**
     * Launcher used by goCareMode to open TakeCareActivity; the returned result code is read but
     * leads to no action.
     */
    ActivityResultLauncher<Intent> careLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    result.getResultCode();
                }
            });
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void initData() {
        // Resets the load flag so the next onResume or reveal fetches the home data again.
        isInit = false;
    }

    @Override
    protected void singleClick(View v) {
        // Both title bars have their own scan and location buttons, and these share one case each
        // so either bar behaves the same. Search opens from the fixed search box, the in-scroll
        // search box or the in-scroll title bar.
        switch (v.getId()) {
            //切换首页模式
            case R.id.popupBackground:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Choosing personal mode closes the mode popup before MainActivity opens, so the popup
            // is not left on this screen.
            case R.id.tvPersonalMode:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                startActivity(new Intent(getContext(), MainActivity.class));
                break;
            case R.id.tvLocation:
            case R.id.tvLocationInScroll:
                showModeChangePopupWindow();
                break;
            //结束首页模式切换
            case R.id.ivScan:
            case R.id.ivScanInScroll:
                goScan();
                break;
            case R.id.ivGoCare:
                goCareMode();
                break;
            case R.id.rlSearch:
            case R.id.rlSearchInScroll:
            case R.id.rlTitleBarInScroll:
                goSearch();
                break;
            case R.id.llInfo:
                goNewsList();
                break;
            default:
                break;
        }
    }

    /**
     * The popup and its three option views are built once and cached, so the fields
     * tvPersonalMode, tvCompanyMode and tvWorkerMode are null until the first call. Each call
     * shows only the personal option, because this screen is already company mode. The dim
     * popupBackground is shown with the popup and hidden again by the dismiss listener. Tapping
     * popupBackground reaches singleClick, which dismisses the popup.
     */
    private void showModeChangePopupWindow() {
        // A popup that is already showing is closed first, so a repeated tap re-anchors it rather
        // than stacking calls.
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
            // Outside touches dismiss the popup; the transparent background drawable is set so
            // PopupWindow can receive those touches.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvPersonalMode.setVisibility(View.VISIBLE);
        tvCompanyMode.setVisibility(View.GONE);
        tvWorkerMode.setVisibility(View.GONE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupBackground != null && popupBackground.isShown()) {
                    popupBackground.setVisibility(View.GONE);
                }
            }
        });
        tvPersonalMode.setOnClickListener(this);
        // Always anchored under the fixed bar's tvLocation, 15dp below it, even when opened from
        // tvLocationInScroll in the header.
        popupWindow.showAsDropDown(tvLocation, 0, AutoSizeUtils.dp2px(getContext(), 15));
        popupBackground.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // Requires fragment arguments carrying "statusBarHeight"; getArguments() is dereferenced
        // directly below.
        mParent = (CompanyHomeActivity) getActivity();
        recyclerView = rootView.findViewById(R.id.homeRecycleview);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh re-runs getHomeList; load-more is disabled above. While the refresh
        // header is pulled down (offset > 0), the fixed title bar is hidden and the copy inside
        // the list header is shown, so the bar moves down with the content; at rest the fixed bar
        // is restored.
        refreshLayout.setOnMultiListener(new BaseOnMultiListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getHomeList();
            }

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
        });
        rlBackground = rootView.findViewById(R.id.rlBackground);
        // getInt returns 0 when the key is missing, which selects the 37dp fallback below.
        int statusBarHeight = getArguments().getInt("statusBarHeight");
        rlTitleBar = rootView.findViewById(R.id.rlTitleBar);
        RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams) rlTitleBar.getLayoutParams();
        // Top margin = status bar height (or 37dp when it is 0) plus 10dp. Example: a reported
        // 72px status bar gives 72px + dp2px(10); a reported 0 gives dp2px(37) + dp2px(10).
        titleBarParams.topMargin = (statusBarHeight == 0 ? AutoSizeUtils.dp2px(mParent, 37) : statusBarHeight) + AutoSizeUtils.dp2px(mParent, 10);//转dp
        rlTitleBar.setLayoutParams(titleBarParams);
        viewBgLine = rootView.findViewById(R.id.viewBgLine);
        ivGoCare = rootView.findViewById(R.id.ivGoCare);//切换到关怀模式
        rlSearch = rootView.findViewById(R.id.rlSearch);
        ivScan = rootView.findViewById(R.id.ivScan);

        //切换模式start
        popupBackground = rootView.findViewById(R.id.popupBackground);
        popupBackground.setOnClickListener(this);
        tvLocation = rootView.findViewById(R.id.tvLocation);
        tvLocation.setOnClickListener(this);

        rlSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        ivGoCare.setOnClickListener(this);

        homeAppAdapter = new HomeAppAdapter();
        // The header layout holds the banner, text banner, company info, hot apps and a duplicate
        // title bar; it becomes the adapter's header view, so it scrolls with the list.
        View headView = LayoutInflater.from(mParent).inflate(R.layout.header_company_home_fragment_recycleview, null);
        tvLocationInScroll = headView.findViewById(R.id.tvLocationInScroll);
        tvLocationInScroll.setOnClickListener(this);
        banner = headView.findViewById(R.id.banner);
        rlTitleBarInScroll = headView.findViewById(R.id.rlTitleBarInScroll);
        ivScanInScroll = headView.findViewById(R.id.ivScanInScroll);
        rlSearchInScorll = headView.findViewById(R.id.rlSearchInScroll);
        RelativeLayout.LayoutParams titleBarScrollParams = (RelativeLayout.LayoutParams) rlTitleBarInScroll.getLayoutParams();
        // Same margin formula as the fixed bar, so the two bars line up exactly when
        // onHeaderMoving swaps them.
        titleBarScrollParams.topMargin = (statusBarHeight == 0 ? AutoSizeUtils.dp2px(mParent, 37) : statusBarHeight) + AutoSizeUtils.dp2px(mParent, 10);//转dp
        rlTitleBarInScroll.setLayoutParams(titleBarScrollParams);
        rlSearchInScorll.setOnClickListener(this);
        ivScanInScroll.setOnClickListener(this);

        textBanner = headView.findViewById(R.id.textBanner);
        llInfo = headView.findViewById(R.id.llInfo);
        //首页上的企业信息
        llInfo.setOnClickListener(this);
        tvCompanyHomeName = headView.findViewById(R.id.tvCompanyHomeName);
        tvCompanyIDNum = headView.findViewById(R.id.tvCompanyIDNum);
        tvCompanyLegalName = headView.findViewById(R.id.tvCompanyLegalName);
        headerAppRecycleView = headView.findViewById(R.id.rvHomeTopApps);
        headerAppRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        headerAppsAdapter = new HomeHeaderAppsAdapter();
        // Logs an "SY-APP-01" app event with the app's id, name and jump path and a zero browse
        // duration, then handles the tap like any app card.
        headerAppsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AppEntity interfaceApplicationHotVO = headerAppsAdapter.getData().get(position);
                Map<String, String> map = new HashMap<>();
                map.put("eventCode", "SY-APP-01");
                map.put("type", "1");
                map.put("eleId", interfaceApplicationHotVO.getApplicationId());
                map.put("eleName", interfaceApplicationHotVO.getName());
                map.put("eleType", "应用");
                map.put("linkAddr", interfaceApplicationHotVO.getJumpPath());
                map.put("broDuration", "0");
                TrackingUtils.eventLogSave(map);
                doClickItem(interfaceApplicationHotVO, TYPE_APP);
            }
        });
        headerAppRecycleView.setAdapter(headerAppsAdapter);
        homeAppAdapter.setHeaderView(headView);
        // Card taps from the list body go to the app branch of doClickItem, and news taps go to
        // the news branch.
        homeAppAdapter.settClickListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity app) {
                doClickItem(app, TYPE_APP);
            }
        });
        homeAppAdapter.setNewsClickListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity app) {
                doClickItem(app, TYPE_NEWS);
            }
        });
        recyclerView.setAdapter(homeAppAdapter);
        // Fades the title background in as the list scrolls. Threshold = half the fixed search box
        // height plus the status bar height. Example: a 80px search box and 60px status bar give
        // 100px, so a total scroll of 50px sets alpha 0.5 on the background and line, and any
        // total above 100px switches to the solid white style.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totoalScrollY += dy;
                if (banner != null) {
                    int heightPixels = rlSearch.getMeasuredHeight() / 2 + ImmersionBar.getStatusBarHeight(mParent);
                    float alphaScroll = (float) (Math.abs(totoalScrollY) / (double) heightPixels);
                    Log.e("homefragment", heightPixels + "===" + alphaScroll + "===" + dy + "===" + totoalScrollY);
                    if (totoalScrollY > heightPixels) {//变白
                        changeTitleWhite();
                    } else {
                        // changeTitleAplha only restyles when coming back from white; the alpha
                        // lines run on every scroll below the threshold, so the fade tracks the
                        // offset continuously.
                        changeTitleAplha();
                        rlBackground.setAlpha(alphaScroll);
                        viewBgLine.setAlpha(alphaScroll);
                    }
                }
            }
        });
    }

    private void goNewsList() {
        Intent intent = new Intent(getContext(), NewsListActivity.class);
        startActivity(intent);
    }

    private void goSearch() {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("action_key", SearchActivity.ACTION_HOME);
        intent.putExtra("mode_key", Constants.MODE_COMPANY);
        startActivity(intent);
    }

    /**
     * The scanner opens only when the camera permission is already granted; otherwise the host
     * activity shows its permission tip, and this is skipped if the host is gone or destroyed.
     */
    private void goScan() {
        if (PermissionChecker.checkSelfPermission(getContext(), new String[]{Manifest.permission.CAMERA})) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            scanLauncher.launch(intent);
        } else {
            if (mParent == null || mParent.isDestroyed()) return;
            mParent.showPermissionTip(new String[]{Manifest.permission.CAMERA});
        }
    }

    private void goCareMode() {
        Intent intent = new Intent(getContext(), TakeCareActivity.class);
        careLauncher.launch(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isInit) {
            if (!hidden) {
                WaitDialog.show(R.string.waiting);
                getHomeList();
            }
        }
    }

    public boolean topicState = false;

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
     * Asks the server about updates for fixed version "15" on channel "SSZT". The update dialog
     * appears only when the server sets updateState, reports a numeric version above 15 and the
     * same channel. updateType "1" is passed as true and any other value as false. The file name
     * is built as hbez-<version>-<channel>-<pushTime>.
     */
    private void checkUpdate() {
        RetrofitManager.getInstance().getService().getUpdateVersion(new AppUpdataReq("15", "Android", "SSZT"))
                .enqueue(new retrofit2.Callback<BaseRsp<UpdataEntity>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<UpdataEntity>> call, Response<BaseRsp<UpdataEntity>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            BaseRsp<UpdataEntity> body = response.body();
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                UpdataEntity entity = body.data;
                                if (entity != null) {
                                    boolean updateState = entity.isUpdateState();
                                    if (updateState && Integer.parseInt(entity.getVersion()) > 15 && "SSZT".equals(entity.getChannel())) {
                                        // Sets the library's static download folder before the
                                        // update fragment is shown, so the APK is saved under
                                        // apk/downApk.
                                        AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";
                                        UpdateFragment.showFragment(
                                                getActivity(),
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

                    // A network failure is ignored and no dialog is shown.
                    @Override
                    public void onFailure(Call<BaseRsp<UpdataEntity>> call, Throwable t) {

                    }
                });
    }

    @Override
    public void onStop() {
        // Pauses both banners while not visible; onResume restarts them.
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
        // Releases the image banner with the fragment; onStop only paused it.
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    /**
     * Dismisses the wait dialog on any HTTP response. The result counts as success only when the
     * body code equals RESP_SUCCESS_CODE and data is non-null; only then are the views filled and
     * isInit set. A success code with null data shows no tip but still counts as failure.
     */
    private void getHomeList() {
        RetrofitManager.getInstance().getService().policyHome(new Object())
                .enqueue(new retrofit2.Callback<BaseRsp<CompanyHomeResp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<CompanyHomeResp>> call, Response<BaseRsp<CompanyHomeResp>> response) {
                        WaitDialog.dismiss();
                        boolean success = false;
                        if (response.isSuccessful() && response.body() != null) {
                            BaseRsp<CompanyHomeResp> body = response.body();
                            if (Constants.RESP_SUCCESS_CODE == body.code) {
                                if (body.data != null) {
                                    success = true;
                                    refreshUI(body.data);
                                    isInit = true;
                                }
                            } else {
                                TipDialog.show(TextUtils.isEmpty(body.msg) ? "获取失败" : body.msg, WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                        }
                        // The refresh header is finished only when a pull-to-refresh is running;
                        // the automatic loads from onResume or onHiddenChanged show the wait
                        // dialog instead.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(success);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<CompanyHomeResp>> call, Throwable t) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh(false);
                        }
                        TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                    }
                });
    }

    /**
     * Fills the header and list from one response. The image banner is rebuilt only when the
     * banner list is non-empty; otherwise the previous banner stays. It loops horizontally every
     * 5000 ms, and each image tap goes to the banner branch of doClickItem.
     */
    private void refreshUI(CompanyHomeResp data) {
        List<AppEntity> cityApplicationVOS = data.getBannerList();
        if (cityApplicationVOS != null && cityApplicationVOS.size() > 0) {
            banner.setFocusableInTouchMode(false);
            banner.setFocusable(false);
            banner.isAutoLoop(true);
            banner.setLoopTime(5000);
            banner.setOrientation(Banner.HORIZONTAL);
            banner.setAdapter(new BannerAdapter<AppEntity>(cityApplicationVOS) {

                @Override
                public void onBindView(BannerImageHolder holder, AppEntity data, int position, int size) {
                    Glide.with(getContext()).load(data.getImgPath())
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
        //首页企业信息
        UserInfo userInfo = data.getUserInfo();
        if (userInfo != null) {
            tvCompanyHomeName.setText(userInfo.getEnterpriseName());
            tvCompanyIDNum.setText(userInfo.getEnterpriseCode());
            // Updates the shared static code used elsewhere in the app.
            enterpriseCode = userInfo.getEnterpriseCode();
            tvCompanyLegalName.setText(userInfo.getName());
        } else {
            enterpriseCode = "";
        }

        //首页热门应用
        List<AppEntity> applicationHotList = data.getApplicationHotList();
        headerAppsAdapter.setNewInstance(applicationHotList);
        //智能信息
        List<InfoEntity> cityManageInformationList = data.getCityManageInformationList();
        // Titles are taken in list order, so the position reported by a text-banner tap indexes
        // straight back into cityManageInformationList to find its page and title.
        List<String> textList = new ArrayList();
        if (cityManageInformationList != null && cityManageInformationList.size() > 0) {
            for (int i = 0; i < cityManageInformationList.size(); i++) {
                textList.add(cityManageInformationList.get(i).getName());
            }
            //设置文字轮播集合
            textBanner.setDatas(textList);
            textBanner.setItemOnClickListener((text, position) -> {
                InfoEntity info = cityManageInformationList.get(position);
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", info.getHtmlPath());
                intent.putExtra("title", info.getTitle());
                startActivity(intent);
            });
        }
        // The server's own list is modified in place. Policy cards are inserted at index 0, and
        // the match list is inserted after the policy list, so when both exist the order is
        // "YYKP100" recommendations, then "YYKP101" library, then the server groups.
        List<LayoutConfigEntity> cityManageLayoutGroupAppVO = data.getCityManageLayoutGroupAppVO();

        List<AppEntity> interfacePolicyVOList = data.getPolicyList();
        if (interfacePolicyVOList != null && interfacePolicyVOList.size() > 0) {
            LayoutConfigEntity entiity = new LayoutConfigEntity();
            entiity.setCardCode("YYKP101");
            entiity.setGroupName("政策库");
            entiity.setCityApplicationVOList(interfacePolicyVOList);
            cityManageLayoutGroupAppVO.add(0, entiity);
        }

        List<AppEntity> interfaceMatchPolicyVOList = data.getPolicyMatchList();
        if (interfaceMatchPolicyVOList != null && interfaceMatchPolicyVOList.size() > 0) {
            LayoutConfigEntity entiity = new LayoutConfigEntity();
            entiity.setCardCode("YYKP100");
            entiity.setCityApplicationVOList(interfaceMatchPolicyVOList);
            entiity.setGroupName("政策推荐");
            cityManageLayoutGroupAppVO.add(0, entiity);
        }
        homeAppAdapter.setNewInstance(cityManageLayoutGroupAppVO);
    }

    /**
     * Banner taps: jumpApplicationOrThir 2 opens jumpPath in NewsDetailActivity; 1 copies
     * jumpApplicationId into applicationId and hands the item to TrackingUtils as an app; any
     * other value does nothing. App taps: id "9998" starts the scanner, "9999" calls the host's
     * refreshUi(2), and any other id goes to TrackingUtils. Hot-app taps set event code
     * "SY-APP-02" first. News taps log an "SY-APP-03" web event, then open the detail page with
     * event code "SY-APP-04" and the entity.
     */
    private void doClickItem(AppEntity entity, int type) {
        if (type == TYPE_BANNER) {
            if (entity.getJumpApplicationOrThir() == 2) {
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                intent.putExtra("url", entity.getJumpPath());
                startActivity(intent);
            } else if (entity.getJumpApplicationOrThir() == 1) {
                entity.setApplicationId(entity.getJumpApplicationId());
                TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
            }
        } else if (type == TYPE_APP) {
            if ("9998".equals(entity.getApplicationId())) {
                goScan();
            } else if ("9999".equals(entity.getApplicationId())) {
                mParent.refreshUi(2);
            } else {
                TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
            }
        } else if (type == TYPE_HOT_APPS) {
            entity.setEventCode("SY-APP-02");
            TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
        } else if (type == TYPE_NEWS) {//访问网页地址
            Map<String, String> map = new HashMap<>();
            map.put("eventCode", "SY-APP-03");
            map.put("type", "2");
            map.put("eleId", entity.getId());
            map.put("eleName", entity.getName());
            map.put("eleType", "网页");
            map.put("linkAddr", entity.getJumpPath());
            map.put("broDuration", "0");
            TrackingUtils.eventLogSave(map);
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra("url", entity.getJumpPath());
            intent.putExtra("eventCode", "SY-APP-04");
            intent.putExtra("data", entity);
            startActivity(intent);
        }
    }

    /**
     * Current title style (true means white), so status bar and icon changes run only on a
     * transition and not on every scroll event.
     */
    private boolean changeWhite;

    /**
     * Switches to the solid style: full background and line opacity, a white status bar with dark
     * text, and a black scan icon on a light search box.
     */
    private void changeTitleWhite() {
        if (!changeWhite) {
            rlBackground.setAlpha(1.0F);
            viewBgLine.setAlpha(1.0F);
            ImmersionBar.with(mParent)
                    .statusBarColor(R.color.color_FFFFFF)
                    .statusBarDarkFont(true)
                    .init();
            ivScan.setImageResource(R.mipmap.icon_blx_scan_black);
            rlSearch.setBackgroundResource(R.drawable.shape_f5f6f9_20);
            changeWhite = true;
        }
    }

    /**
     * Restores the transparent status bar with light text, the white scan icon and the translucent
     * search box; the scroll listener sets the alpha values separately.
     */
    private void changeTitleAplha() {
        if (changeWhite) {
            ImmersionBar.with(mParent)
                    .transparentStatusBar()//透明的状态栏
                    .statusBarDarkFont(false)
                    .init();
            ivScan.setImageResource(R.mipmap.icon_blx_scan_white);
            rlSearch.setBackgroundResource(R.drawable.shape_66ffffff_20);
            changeWhite = false;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
    }

    /**
     * Starts location through the application with this fragment's handler only if fine location
     * is already granted; it never asks for the permission.
     */
    private void initLocation() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FrameApplication.getInstance().initLocation(mHandler);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_home;
    }
}
