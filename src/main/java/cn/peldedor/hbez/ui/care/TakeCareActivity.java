/*
 * Shows a pull-to-refresh list of care-mode app entries fetched from the server and reacts to taps
 * on them. initData starts a refresh, and its listener calls getCareData, whose response fills
 * careAdapter. Each item tap goes through doClickItem, which opens the QR scanner, closes the page
 * with a special result, or hands the entry to TrackingUtils. Scanner output returns through
 * scanLauncher, which sends the decoded text to a browser, the in-app web page or a text dialog.
 * pagefinish reports whatever resultCode holds when the page closes.
 */
package cn.peldedor.hbez.ui.care;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.AgreementDialog;
import cn.peldedor.hbez.dialog.MyDialogClickListener;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.LayoutConfigEntity;
import cn.peldedor.hbez.entity.ScanSystemBean;
import cn.peldedor.hbez.entity.requestbody.LayoutConfigReq;
import cn.peldedor.hbez.entity.responsebody.WorkResp;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.HomeAppAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.utils.CommenUtils;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TakeCareActivity extends BaseFragmentActivity {

    private HomeAppAdapter careAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout tvBack;
    /**
     * Created on the first scan of plain text and reused for later ones; only its content changes
     * between shows.
     */
    private AgreementDialog agreementDialog;
    /**
     * Reported by pagefinish; stays RESULT_OK unless the item with id "9999" switches it to
     * Constants.INTENT_RESULT_OK just before closing.
     */
    private int resultCode = RESULT_OK;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED; goScan launches it. Results other than RESULT_OK, or results
     * with no data Intent, are ignored.
     */
    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String stringContent = data.getStringExtra("codedContent");
                // Checked before the URL branch, so text containing both "type" and "system" is
                // parsed as ScanSystemBean even if it also contains "http"; malformed JSON is
                // caught here.
                if (stringContent.contains("type") && stringContent.contains("system")) { //系统类型
                    Gson gson = new Gson();
                    try {
                        ScanSystemBean bean = gson.fromJson(stringContent, ScanSystemBean.class);

                    } catch (JsonSyntaxException e) {

                    }
                } else if (stringContent.contains("http")) {
                    // Addresses that CommenUtils.isAppHost does not accept leave the app and open
                    // in the external browser.
                    if (!CommenUtils.isAppHost(stringContent)) {
                        CommenUtils.openInBrowser(mContext, stringContent);
                    } else if (stringContent.contains("codeUuid") && stringContent.contains("unitName")) {

                        // Adds the stored user uuid as an extra query parameter, e.g.
                        // "...?codeUuid=a&unitName=b" becomes
                        // "...?codeUuid=a&unitName=b&userUuid=" followed by the saved "uuid"
                        // preference, or by nothing if none is saved.
                        StringBuilder sb = new StringBuilder((stringContent)).append("&").append("userUuid=").append(SharedPreferencesUtil.getString(mContext, "uuid", ""));

                        Intent intent = new Intent(mContext, JsWebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", sb.toString());
                        startActivity(intent);
                    } else {
                        // Other app-host addresses open in JsWebActivity unchanged, with an empty
                        // title.
                        Intent intent = new Intent(mContext, JsWebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", stringContent);
                        startActivity(intent);
                    }

                } else if (!stringContent.contains("type")) {

                    //确认弹窗
                    if (agreementDialog == null) {
                        // Both buttons only dismiss the dialog; the clicked id is not inspected,
                        // so "确定" and "取消" behave alike.
                        agreementDialog = new AgreementDialog(mContext);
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

                    // Set on every scan so the reused dialog shows the latest text.
                    agreementDialog.setContent(stringContent);
                    agreementDialog.show();
                }


            }
        }
    });


    @Override
    protected void pagefinish() {
        // Sends resultCode before finishing so the caller can tell a plain back from an exit
        // through the "9999" item.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).transparentStatusBar() //透明状态栏
                .statusBarView(R.id.statusbar).statusBarDarkFont(false).init();

        tvBack = findViewById(R.id.tvBack);
        tvBack.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        ClassicsHeader classicsHeader = new ClassicsHeader(mContext);
        classicsHeader.setAccentColor(mContext.getResources().getColor(R.color.color_FFFFFF));
        refreshLayout.setRefreshHeader(classicsHeader);

        refreshLayout.setHeaderHeight(80.0f);

        //启用下拉刷新，关闭加载更多
        refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh reloads the list; there is no paging.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        careAdapter = new HomeAppAdapter();
        // Selects the adapter's care type; item taps arrive as AppEntity through the
        // TClickListener below.
        careAdapter.setAdapterType(HomeAppAdapter.CARE_ADPATER);
        careAdapter.settClickListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity entity) {
                doClickItem(entity);
            }
        });
        recyclerView.setAdapter(careAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Every pull, including the automatic one started by initData, requests the whole
                // list again.
                getCareData();
            }
        });
    }

    @Override
    protected void initData() {
        // Starts an animated refresh with no delay that also fires the refresh listener, so the
        // list loads as soon as the page opens instead of waiting for the user to pull.
        refreshLayout.autoRefresh(0, 100, 0.5f, false);
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.tvBack) {
            pagefinish();
        }
    }

    /**
     * Requests the care layout with type "3" and replaces the adapter's list on a success code.
     * finishFlag records whether the list was applied. On a server error code, the server's msg is
     * shown if it is non-empty, otherwise "获取失败". In every case the refresh header closes as
     * successful only when finishFlag is 1.
     */
    private void getCareData() {
        LayoutConfigReq req = new LayoutConfigReq("3");
        RetrofitManager.getInstance().getService().getCareLayoutConfig(req).enqueue(new retrofit2.Callback<BaseRsp<WorkResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<WorkResp>> call, Response<BaseRsp<WorkResp>> response) {
                int finishFlag = 0;
                String errMsg = "获取失败";
                if (response.isSuccessful()) {
                    BaseRsp<WorkResp> workRespBaseRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == workRespBaseRsp.code) {
                        WaitDialog.dismiss();
                        // setNewInstance swaps in the returned group list, replacing earlier data
                        // rather than appending to it.
                        List<LayoutConfigEntity> list = workRespBaseRsp.data.getGroupListList();
                        careAdapter.setNewInstance(list);
                        finishFlag = 1;
                    } else {
                        if (!TextUtils.isEmpty(workRespBaseRsp.msg)) {
                            errMsg = workRespBaseRsp.msg;
                        }
                        TipDialog.show(errMsg, WaitDialog.TYPE.ERROR);
                    }

                } else {
                    TipDialog.show(errMsg, WaitDialog.TYPE.ERROR);
                }

                // Guarded so that finishRefresh is only called while a refresh is in progress.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(finishFlag == 1);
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

    private void doClickItem(AppEntity entity) {

        // The two reserved application ids are handled here; every other entry goes to
        // TrackingUtils with a BaseAppAuthCallback for this context.
        if ("9998".equals(entity.getApplicationId())) {
            goScan();
        } else if ("9999".equals(entity.getApplicationId())) {
            resultCode = Constants.INTENT_RESULT_OK;
            pagefinish();
        } else {
            TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(mContext));
        }
    }

    private void goScan() {
        // Without camera permission the scanner is not opened; showPermissionTip receives the same
        // permission array, and nothing relaunches the scan afterwards, so the user has to tap the
        // item again.
        boolean hasPermission = PermissionChecker.checkSelfPermission(mContext, new String[]{"android.permission.CAMERA"});
        if (hasPermission) {
            Intent intent = new Intent(mContext, CaptureActivity.class);
            scanLauncher.launch(intent);
        } else {
            showPermissionTip(new String[]{"android.permission.CAMERA"});
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_takecare;
    }

}
