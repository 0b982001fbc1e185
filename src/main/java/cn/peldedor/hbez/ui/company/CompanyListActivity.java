/*
 * Shows the user's organizations in a pull-to-refresh list and lets them pick a default one. The
 * list comes from listOrg and is kept in datas, which the adapter, the item clicks and the
 * default-setting flow all read and change in place. Setting a default takes two taps on a footer
 * button: the first puts the adapter into select mode, and a tap on a row's select icon marks that
 * row. The second tap sends the marked id with setDefaultOrg and then reloads. Adding an
 * organization opens BindCompanyActivity for a result and, on success, reloads the list after a
 * short delay.
 */
package cn.peldedor.hbez.ui.company;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.OrgEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.CompanyListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
* 企业页面
* */
public class CompanyListActivity extends BaseFragmentActivity {
    private RecyclerView rvCompany;
    private CompanyListAdapter companyAdapter;
    private ImageView ivArrowBack;
    private TextView tvGoAddCompany, tvSetDefault;
    /**
     * Select-mode switch flipped by the footer button and passed to the adapter, which uses it
     * when drawing the per-row select icons.
     */
    private int setDefaultFlag = 0;//是否设置默认 0没有设置默认; 1设置默认
    private TextView tvBindCompany;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rlEmptyView;
    /**
     * Last list received from listOrg; it stays null until a response arrives with data, so the
     * handlers that read it rely on a load having finished.
     */
    private ArrayList<OrgEntity> datas = null;

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_list;
    }

    @Override
    protected void handleMsg(Message msg) {
    }

    @Override
    protected void initView() {
        /**更改状态栏 */
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = (ImageView) this.findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvGoAddCompany = (TextView) this.findViewById(R.id.tvGoAddCompany);
        tvGoAddCompany.setOnClickListener(this);
        tvBindCompany = (TextView) this.findViewById(R.id.tvBindCompany);
        tvBindCompany.setOnClickListener(this);

        rvCompany = findViewById(R.id.rvCompany);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCompany.setLayoutManager(layoutManager);
        companyAdapter = new CompanyListAdapter();
        // Only these two child views raise onItemChildClick: the select icon marks a default and
        // the row root opens the detail page.
        companyAdapter.addChildClickViewIds(R.id.ivDefaultSelect, R.id.rlRoot);
        companyAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                //红色select图片默认对号
                if (view.getId() == R.id.ivDefaultSelect) {
                    // Marks exactly one item as default: the tapped position gets 1 and every
                    // other item gets 0. For example, tapping position 2 in a list of 4 gives
                    // 0,0,1,0. This changes only local data, and nothing is sent until the footer
                    // button is tapped again.
                    for (int i = 0; i < datas.size(); i++) {
                        if (i == position) {
                            datas.get(i).setDefaultEnterprise(1);
                        } else {
                            datas.get(i).setDefaultEnterprise(0);
                        }
                    }
                    companyAdapter.notifyDataSetChanged();
                } else if (view.getId() == R.id.rlRoot) {
                    goCompanyAndClerk(position);
                }
            }
        });
        rvCompany.setAdapter(companyAdapter);

        rlEmptyView = findViewById(R.id.rlEmptyView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is on; listOrg returns the whole list in one call, so there is no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCompanyList();
            }
        });
    }

    /***
     * 获取企业集合
     */
    private void getCompanyList() {
        RetrofitManager.getInstance().getService().listOrg().enqueue(new Callback<BaseRsp<ArrayList<OrgEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<OrgEntity>>> call, Response<BaseRsp<ArrayList<OrgEntity>>> response) {
                boolean success = false;
                // A response without a body or without data leaves every view as it was and ends
                // the refresh as failed.
                if (response.isSuccessful() && response.body() != null && response.body().data != null) {
                    success = true;
                    BaseRsp<ArrayList<OrgEntity>> rsp = response.body();
                    datas = rsp.data;
                    if (datas.size() > 0) {
                        if (rlEmptyView != null) {
                            rlEmptyView.setVisibility(View.GONE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        if (tvBindCompany != null) {
                            tvBindCompany.setVisibility(View.VISIBLE);
                        }
                        // The adapter is given datas itself, so the default marks later written
                        // into datas are what it draws after notifyDataSetChanged.
                        companyAdapter.setNewInstance(datas);
                        // The footer is inflated again on each non-empty load, and tvSetDefault is
                        // rebound to the new footer's button each time.
                        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_company_list, null);
                        tvSetDefault = footerView.findViewById(R.id.tvSetDefault);
                        tvSetDefault.setOnClickListener(CompanyListActivity.this);
                        companyAdapter.setFooterView(footerView);
                    } else {
                        if (rlEmptyView != null) {
                            rlEmptyView.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.setVisibility(View.GONE);
                        }
                        if (tvBindCompany != null) {
                            tvBindCompany.setVisibility(View.GONE);
                        }
                    }
                }
                // The first load from initData calls getCompanyList directly rather than through a
                // refresh, so there may be no refresh animation to end.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(success);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<OrgEntity>>> call, Throwable t) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A type of 1 opens straight into the empty state without asking the server; any other
        // value, including a missing extra (which defaults to 0), loads the list.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            rlEmptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            rlEmptyView.setVisibility(View.GONE);
            getCompanyList();
        }
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;
            case R.id.tvGoAddCompany:
                goBindCompany();
                break;
            case R.id.tvBindCompany:
                goBindCompany();
                break;
            case R.id.tvSetDefault:
                // The footer button does nothing until a non-empty list has been loaded.
                if (datas != null && datas.size() > 0) {
                    setDefaultCompany();
                }
                break;
        }
    }

    /***
     * 设置默认企业
     */
    private void setDefaultCompany() {
        //右上角是否可以编辑  红色select图片默认对号 显示未显示
        if (setDefaultFlag == 0) {
            // First tap: enter select mode and relabel the button as done; no request is sent yet.
            setDefaultFlag = 1;
            tvSetDefault.setText("完成");
            companyAdapter.setSetDefaultFlag(setDefaultFlag);
        } else {
            // Second tap: leave select mode and submit whichever item is currently marked default.
            setDefaultFlag = 0;
            tvSetDefault.setText("设置默认企业");
            companyAdapter.setSetDefaultFlag(setDefaultFlag);
            //调用接口设置默认企业
            doSetDefaultCompany();
        }
        companyAdapter.notifyDataSetChanged();
    }

    /***
     * 调用接口设置默认企业
     */
    private void doSetDefaultCompany() {
        String id = "";
        // Scans every item without stopping early, so if more than one is marked, the last marked
        // id is the one sent.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getDefaultEnterprise() == 1) {
                id = datas.get(i).getId();
            }
        }
        RetrofitManager.getInstance().getService().setDefaultOrg(id).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseRsp rsp = response.body();
                    if (rsp != null) {
                        //100000代表成功
                        String msgText = "设置失败";
                        if (!TextUtils.isEmpty(rsp.msg)) {
                            msgText = rsp.msg;
                        } else if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                            msgText = "设置成功";
                        }
                        // The dialog type depends only on rsp.code, while the text prefers the
                        // server message. So a non-success code that comes with a message shows
                        // that message as an error.
                        TipDialog.show(msgText, Constants.RESP_SUCCESS_CODE == rsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR);
                        tvSetDefault.setText("设置默认企业");
                        //调用接口获取企业列表
                        refreshLayout.autoRefresh();
                    } else {
                        TipDialog.show("设置失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("设置失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("设置失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /***
     * 企业详情部分人员
     *
     * @param position
     */
    private void goCompanyAndClerk(int position) {
        // Only items whose getLegalUser() is 1 open the detail page; taps on other rows are
        // ignored.
        OrgEntity orgEntity = datas.get(position);
        if (orgEntity.getLegalUser() == 1) {
            Intent intent = new Intent(mContext, CompanyAndClerkActivity.class);
            intent.putExtra("data", orgEntity);
            startActivity(intent);
        }
    }

    /***
     * 添加企业
     */
    private void goBindCompany() {
        Intent intent = new Intent(mContext, BindCompanyActivity.class);
        bindCompanyLauncher.launch(intent);
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> bindCompanyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
            if (rlEmptyView.isShown()) {
                rlEmptyView.setVisibility(View.GONE);
            }
            // Waits 300 ms before reloading. postDelayed already runs the Runnable on the main
            // thread, so the inner runOnUiThread runs autoRefresh at once.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            }, 300);
        }
    });
}
