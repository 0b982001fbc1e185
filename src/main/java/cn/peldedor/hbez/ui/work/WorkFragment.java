/*
 * Builds the work tab: a banner image and a vertical list of grouped apps, both filled from one
 * layout-config request. The first time the fragment is shown, onHiddenChanged starts an automatic
 * refresh, and its listener calls getWorkData. getWorkData stores the WorkResp, and clickImg later
 * reads that stored response to decide where a banner tap leads. One banner action starts a QR
 * scan through scanLauncher. Its result handler routes the scanned text to an external browser, an
 * in-app web page, or a text dialog. isInit becomes true only after a successful load.
 */
package cn.peldedor.hbez.ui.work;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.AgreementDialog;
import cn.peldedor.hbez.dialog.MyDialogClickListener;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.ScanSystemBean;
import cn.peldedor.hbez.entity.requestbody.LayoutConfigReq;
import cn.peldedor.hbez.entity.responsebody.WorkResp;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.HomeAppAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.utils.CommenUtils;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yzq.zxinglibrary.android.CaptureActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkFragment extends BaseFragment {
    private ImageView ivWorkTopBg;
    private RecyclerView rvHotService;
    private AgreementDialog agreementDialog;
    private HomeAppAdapter hotServiceAdapter;
    private SmartRefreshLayout refreshLayout;
    private MainActivity mParent;
    /**
     * Holds the last successful layout config. It is null until the first success, and banner taps
     * are ignored while it is null.
     */
    private WorkResp workResp;
    /**
     * Stays false until a load succeeds, so each show triggers another refresh until then.
     */
    private boolean isInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mParent = (MainActivity) getActivity();
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rvHotService = rootView.findViewById(R.id.rvWorkApps);
        rvHotService.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        hotServiceAdapter = new HomeAppAdapter();
        // The adapter reports taps with the AppEntity itself rather than a position.
        hotServiceAdapter.settClickListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity t) {
                doClickItem(t);
            }
        });
        rvHotService.setAdapter(hotServiceAdapter);
        ivWorkTopBg = rootView.findViewById(R.id.ivWorkTopBg);
        ivWorkTopBg.setOnClickListener(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Only pull-to-refresh is active; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getWorkData();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        int id = v.getId();
        if (id == R.id.ivWorkTopBg) {
            // clickImg reads workResp without checking it, so taps made before a successful load
            // must stop here.
            if (workResp != null)
                clickImg();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isInit) {
            // autoRefresh shows the header and fires the refresh listener, so the first load also
            // goes through getWorkData, and its callback finishes the header.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 获取工作数据
     */
    private void getWorkData() {
        // The layout config is always requested with type "2".
        LayoutConfigReq req = new LayoutConfigReq("2");
        RetrofitManager.getInstance().getService().getWorkLayoutConfig(req).enqueue(new Callback<BaseRsp<WorkResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<WorkResp>> call, Response<BaseRsp<WorkResp>> response) {
                boolean success = false;
                if (response.isSuccessful()) {
                    BaseRsp<WorkResp> body = response.body();
                    if (Constants.RESP_SUCCESS_CODE == body.code) {
                        WaitDialog.dismiss();
                        workResp = body.data;
                        // The banner loads with a fixed colour as placeholder and as error image,
                        // clipped to corners of radius 10.
                        if (ivWorkTopBg != null) {
                            Glide.with(getContext()).load(workResp.getImgPath())
                                    .error(getContext().getDrawable(R.color.color_E4E2E2))
                                    .placeholder(R.color.color_E4E2E2)
                                    .apply(new RequestOptions().transform(new RoundedCorners(10)))
                                    .into(ivWorkTopBg);
                        }
                        // The group list replaces the adapter's whole data set.
                        hotServiceAdapter.setNewInstance(workResp.getGroupListList());
                        success = true;
                        isInit = true;
                    } else {
                        String msg = "获取失败";
                        if (!TextUtils.isEmpty(body.msg)) {
                            msg = body.msg;
                        }
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
                // success is false on every path except the success code, so the header reports a
                // failed refresh for HTTP errors and error codes alike.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(success);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<WorkResp>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    /**
     * 点击子项
     */
    private void doClickItem(AppEntity entity) {
        TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
    }

    private void clickImg() {
        // Jump state "0" does nothing and "1" dispatches on the jump application id. "2" opens
        // NewsDetailActivity with the jump path, and any other value also does nothing.
        if ("0".equals(workResp.getJumpState())) {
            //不跳转
        } else if ("1".equals(workResp.getJumpState())) {
            // Two ids are handled here: "9998" starts the scanner and "9999" passes 3 to the
            // parent's refreshUi. Every other id goes to TrackingUtils with "0" and an empty
            // string.
            if ("9998".equals(workResp.getJumpApplicationId())) {
                goScan();
            } else if ("9999".equals(workResp.getJumpApplicationId())) {
                mParent.refreshUi(3);
            } else {
                TrackingUtils.dealWithAppItem(workResp.getJumpApplicationId(), "0", "", new BaseAppAuthCallback(getContext()));
            }
        } else if ("2".equals(workResp.getJumpState())) {
            Intent intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra("url", workResp.getJumpPath());
            startActivity(intent);
        }
    }

    private void goScan() {
        //判断是否有拍照权限
        boolean checkSelfPermission = PermissionChecker.checkSelfPermission(getContext(), new String[]{Manifest.permission.CAMERA});
        if (checkSelfPermission) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            scanLauncher.launch(intent);
        } else {
            if (mParent != null && !mParent.isDestroyed()) {
                mParent.showPermissionTip(new String[]{Manifest.permission.CAMERA});
            }
        }
    }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created. The result is used only for RESULT_OK with a data intent.
     */
    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            //处理扫描结果
            String content = result.getData().getStringExtra("codedContent");
            // Branches are tested in order. Text containing both "type" and "system" is parsed as
            // a ScanSystemBean. Otherwise text containing "http" is handled as a URL. Otherwise
            // text without "type" goes to a dialog. For example, "hello" reaches the dialog, while
            // "type=x" matches no branch and is ignored.
            if (content.contains("type") && content.contains("system")) {
                Gson gson = new Gson();
                try {
                    ScanSystemBean scanSystemBean = gson.fromJson(content, ScanSystemBean.class);
                } catch (JsonSyntaxException e) {

                }
            } else if (content.contains("http")) {
                // Links whose host CommenUtils does not accept as the app's own open in the
                // external browser.
                if (!CommenUtils.isAppHost(content)) {
                    CommenUtils.openInBrowser(getContext(), content);
                } else if (content.contains("codeUuid") && content.contains("unitName")) {
                    StringBuilder url = new StringBuilder(content);
                    // For example, "...?codeUuid=a&unitName=b" becomes
                    // "...?codeUuid=a&unitName=b&userUuid=" followed by the stored uuid. When no
                    // uuid is stored, the uuid part is an empty string.
                    url.append("&userUuid=");
                    String userUuid = SharedPreferencesUtil.getString(getContext(), "uuid", "");
                    url.append(userUuid);
                    Intent intent = new Intent(getContext(), JsWebActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", url.toString());
                    startActivity(intent);
                } else {
                    // Other links on the app's host open unchanged in JsWebActivity with an empty
                    // title.
                    Intent intent = new Intent(getContext(), JsWebActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", content);
                    startActivity(intent);
                }
            } else if (!content.contains("type")) {
                // The dialog is built once and reused, and any button click dismisses it. Only its
                // content changes from one scan to the next.
                if (null == agreementDialog) {
                    agreementDialog = new AgreementDialog(getContext());
                    agreementDialog.setLeftText("确定");
                    agreementDialog.setRightText("取消");
                    agreementDialog.showTitle(false);
                    agreementDialog.setMyDialogClickListener(new MyDialogClickListener() {
                        @Override
                        public void clickOnView(int id) {
                            if (agreementDialog != null && agreementDialog.isShowing()) {
                                agreementDialog.dismiss();
                            }
                        }
                    });
                }
                agreementDialog.setContent(content);
                agreementDialog.show();
            }
        }
    });

}
