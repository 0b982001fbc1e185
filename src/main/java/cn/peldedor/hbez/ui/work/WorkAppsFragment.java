/*
 * Shows a four-column grid of applications fetched from the work-management service, and lets the
 * user open an item, go back, or open search. The views are wired in initView. The list loads
 * through getData the first time the fragment is shown, via onHiddenChanged, and again on every
 * pull-to-refresh. isInit turns true only after a response carrying the success code, so a failed
 * first load is retried the next time the fragment is shown. A tapped item's AppEntity goes to
 * TrackingUtils together with an auth callback.
 */
package cn.peldedor.hbez.ui.work;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.requestbody.SearchReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.WorkGridChildAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.search.SearchActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkAppsFragment extends BaseFragment {
    private ImageView ivArrowBack;
    private TextView tvCancel;
    private RecyclerView rvRight;
    private WorkGridChildAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private WorkHomeActivity mParent;
    private RelativeLayout rlSearch;
    /**
     * Stays false until a successful load; while false, each time the fragment becomes visible it
     * reloads the list.
     */
    private boolean isInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_scene;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The cast requires the host activity to be a WorkHomeActivity, because singleClick calls
        // its refreshUi.
        mParent = (WorkHomeActivity) getActivity();
        ivArrowBack = rootView.findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        rvRight = rootView.findViewById(R.id.rvRight);
        // Four columns, scrolling vertically, not reversed.
        rvRight.setLayoutManager(new GridLayoutManager(getContext(), 4,
                RecyclerView.VERTICAL, false));
        adapter = new WorkGridChildAdapter(R.layout.item_apps_scene_child_grid_3);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener's parameter shadows the field, so the outer adapter is named
                // explicitly to look up the tapped entity by position.
                doClickItem(WorkAppsFragment.this.adapter.getData().get(position));
            }
        });
        rvRight.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    protected void singleClick(View v) {
        int id = v.getId();
        if (id == R.id.ivArrowBack) {
            // The back arrow hands control to the parent activity by passing 0 to refreshUi.
            mParent.refreshUi(0);
        } else if (id == R.id.rlSearch) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            // Search opens in scene action and work mode, both passed as intent extras.
            intent.putExtra("action_key", SearchActivity.ACTION_SCENE);
            intent.putExtra("mode_key", Constants.MODE_WORK);
            startActivity(intent);
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only on becoming visible and only until a load has succeeded; after that the shown
        // list stays until the user pulls to refresh.
        if (!hidden && !isInit) {
            getData();
        }
    }

    private void getData() {
        SearchReq req = new SearchReq();
        // The request always asks for user type "2".
        req.setUserType("2");
        RetrofitManager.getInstance().getService().workmgmtlistApplications(req).enqueue(new Callback<BaseRsp<List<AppEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<List<AppEntity>>> call, Response<BaseRsp<List<AppEntity>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<List<AppEntity>> body = response.body();
                    // Only the success code dismisses the wait dialog, marks the fragment loaded
                    // and replaces the grid's data. Any other code shows the server's message, or
                    // the fixed fallback text when that message is empty.
                    if (Constants.RESP_SUCCESS_CODE == body.code) {
                        WaitDialog.dismiss();
                        isInit = true;
                        adapter.setNewInstance(body.data);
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
                // Runs on every outcome. When the load came from onHiddenChanged rather than a
                // pull, nothing is refreshing and the check skips finishing.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<List<AppEntity>>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * 点击子项
     */
    private void doClickItem(AppEntity entity) {
        // A new BaseAppAuthCallback bound to the current context is created for each tap.
        TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
    }
}
