/*
 * Shows one organisation, read from the launching intent's "data" extra, lists its clerks fetched
 * from the server, and lets the user add or unbind clerks. initView finds the views and wires
 * clicks, and initData then fills the header texts from the OrgEntity and loads the list, so
 * initData relies on the views initView found. A long press stores the row position in deletIndex
 * and opens a confirmation dialog, and the dialog callback deletes the clerk at that position in
 * datas. Adding a clerk goes through addClerkLauncher, and both a successful add and a successful
 * delete end with getClerkList reloading the whole list.
 */
package cn.peldedor.hbez.ui.company;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.entity.ClerkEntity;
import cn.peldedor.hbez.entity.OrgEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.CompanyClerkAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyAndClerkActivity extends BaseFragmentActivity implements CommenTipDialog.CommenTipDialogListener {

    private ImageView ivArrowBack;
    private RelativeLayout rlGoCompanyDetail;
    private TextView tvCompanyName;
    private TextView tvCompanyCode;
    private TextView tvManagerName;
    private ImageView ivClerkAdd;
    private RecyclerView rvClerk;
    private LinearLayout llEmptyView;
    private TextView tvGoAddCompany;

    private OrgEntity orgEntity;

    private CompanyClerkAdapter clerkAdapter;

    private ArrayList<ClerkEntity> datas;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * activity result API requires. Only Constants.INTENT_RESULT_OK triggers a reload. Any other
     * result code, such as leaving the add screen with back, keeps the current list.
     */
    ActivityResultLauncher<Intent> addClerkLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
            getClerkList();
        }
    });

    private CommenTipDialog commenTipDialog;

    @Override
    protected void handleMsg(Message message) {

    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        rlGoCompanyDetail = findViewById(R.id.rlGoCompanyDetail);
        rlGoCompanyDetail.setOnClickListener(this);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyCode = findViewById(R.id.tvCompanyCode);
        tvManagerName = findViewById(R.id.tvManagerName);
        ivClerkAdd = findViewById(R.id.ivClerkAdd);
        ivClerkAdd.setOnClickListener(this);
        tvGoAddCompany = findViewById(R.id.tvGoAddCompany);
        tvGoAddCompany.setOnClickListener(this);
        llEmptyView = findViewById(R.id.llEmptyView);
        rvClerk = findViewById(R.id.rvClerk);
        rvClerk.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        clerkAdapter = new CompanyClerkAdapter();
        // The adapter position is later used directly as an index into datas, the list last handed
        // to the adapter. Returning true consumes the long press so no further click handling
        // follows it.
        clerkAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                showDeleteTip(position);
                return true;
            }
        });
        rvClerk.setAdapter(clerkAdapter);
    }

    @Override
    protected void initData() {
        // The OrgEntity's id is reused by the clerk list request and by the intents to the detail
        // and add screens, so every later step depends on this extra being present.
        orgEntity = (OrgEntity) getIntent().getSerializableExtra("data");
        tvCompanyName.setText(orgEntity.getName());
        tvCompanyCode.setText(orgEntity.getCode());
        tvManagerName.setText(orgEntity.getUserName());
        getClerkList();
    }

    /**
     * Each successful response replaces the whole list. Failures, non-2xx responses and answers
     * without a list leave the current list and empty view untouched.
     */
    private void getClerkList() {
        RetrofitManager.getInstance().getService()
                .listOrgUser(orgEntity.getId()).enqueue(new Callback<BaseRsp<ArrayList<ClerkEntity>>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<ArrayList<ClerkEntity>>> call, Response<BaseRsp<ArrayList<ClerkEntity>>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                            BaseRsp<ArrayList<ClerkEntity>> rsp = response.body();
                            datas = rsp.data;
                            // Flags the final clerk with setLast so the adapter can treat the last
                            // row differently. With three clerks, index 2 is flagged. The size
                            // check avoids get(-1) on an empty list.
                            if (datas.size() > 0) {
                                datas.get(datas.size() - 1).setLast(true);
                            }
                            clerkAdapter.setNewInstance(datas);
                            // An empty list still replaces the adapter data and shows llEmptyView,
                            // so the old rows disappear after the last clerk is removed.
                            if (datas.size() > 0) {
                                if (llEmptyView != null) {
                                    llEmptyView.setVisibility(View.GONE);
                                }
                            } else if (llEmptyView != null) {
                                llEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<ArrayList<ClerkEntity>>> call, Throwable t) {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_and_clerk;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;
            case R.id.rlGoCompanyDetail:
                goCompanyDetail();
                break;
            // The add icon and the empty-view button start the same add flow.
            case R.id.ivClerkAdd:
            case R.id.tvGoAddCompany:
                goAddClerk();
                break;

            default:
                break;
        }
    }

    private void goCompanyDetail() {
        Intent intent = new Intent(mContext, CompanyInfoDetailActivity.class);
        // Only the organisation id is passed on, not the whole entity, so the detail screen works
        // from the id alone.
        intent.putExtra("data", orgEntity.getId());
        startActivity(intent);
    }

    private void goAddClerk() {
        Intent intent = new Intent(mContext, AddClerkActivity.class);
        intent.putExtra("data", orgEntity.getId());
        addClerkLauncher.launch(intent);
    }

    /**
     * Holds the long-pressed position until the dialog is confirmed. Only one pending delete
     * exists, and a newer long press overwrites it.
     */
    private int deletIndex;

    private void showDeleteTip(int pos) {
        deletIndex = pos;
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("提示");
        commenTipDialog.setTips("确定解绑该办事人吗？");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    /**
     * The message argument is ignored. Every call deletes the clerk at the stored deletIndex.
     */
    @Override
    public void clickOnDialogButton(String message) {
        deleteClerk(deletIndex);
    }

    private void deleteClerk(int pos) {
        ClerkEntity clerkEntity = datas.get(pos);
        RetrofitManager.getInstance().getService().delOrgUser(clerkEntity.getId()).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        // The tip text is the server msg when it is non-empty, otherwise a fixed
                        // text chosen by whether code equals RESP_SUCCESS_CODE. The icon follows
                        // the code the same way. The reload waits for onDismiss, so the list
                        // refreshes after the tip closes, and only on the success code.
                        TipDialog.show(!TextUtils.isEmpty(rsp.msg) ? rsp.msg : (Constants.RESP_SUCCESS_CODE == rsp.code ? "绑定成功" : "绑定失败"), Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR).setDialogLifecycleCallback(new DialogLifecycleCallback<WaitDialog>() {
                            @Override
                            public void onDismiss(WaitDialog dialog) {
                                if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                                    getClerkList();
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached for non-2xx responses or a null body. A body with a non-success code is
                // handled above and returns early.
                TipDialog.show("失败", WaitDialog.TYPE.ERROR);
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("绑定失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
