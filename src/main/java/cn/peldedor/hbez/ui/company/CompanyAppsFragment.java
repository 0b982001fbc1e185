/*
 * Fragment hosted by CompanyHomeActivity that shows app groups in two linked lists: group names on
 * the left and groups with their apps on the right. Loading is lazy. getData runs when the
 * fragment is shown while isInit is false, and again on every pull-to-refresh. The first
 * successful response sets isInit, so showing the fragment again no longer reloads. Both adapters
 * receive the same group list, which lets a left-side tap find the matching right-side group by
 * name and scroll to it. App taps are passed to TrackingUtils.dealWithAppItem, and the back arrow
 * asks the host activity to switch with refreshUi(0).
 */
package cn.peldedor.hbez.ui.company;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.AppGroupEntity;
import cn.peldedor.hbez.entity.requestbody.SearchReq;
import cn.peldedor.hbez.entity.responsebody.SceneResp;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.LinearTopSmoothScroller;
import cn.peldedor.hbez.ui.adapter.SceneLeftAdapter;
import cn.peldedor.hbez.ui.adapter.SceneRightAdapter;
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

public class CompanyAppsFragment extends BaseFragment {
    private RelativeLayout rlSearch;
    private ImageView ivArrowBack;
    private TextView tvCancel;
    private RecyclerView rvLeft;
    private RecyclerView rvRight;
    private TextView tvTitle;

    private SceneLeftAdapter leftAdapter;
    private SceneRightAdapter rightAdapter;
    private boolean isInit = false;

    private SmartRefreshLayout refreshLayout;

    private CompanyHomeActivity mParent;

    @Override
    protected void initView() {
        // The cast requires the host activity to be a CompanyHomeActivity, and mParent is used
        // later for the back action.
        mParent = (CompanyHomeActivity) getActivity();
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        ivArrowBack = rootView.findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        ivArrowBack.setVisibility(View.VISIBLE);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        rvLeft = rootView.findViewById(R.id.rvLeft);
        rvRight = rootView.findViewById(R.id.rvRight);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("应用");

        rvLeft.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        leftAdapter = new SceneLeftAdapter();
        rvRight.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rightAdapter = new SceneRightAdapter();
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Marks the tapped group as selected in the left list before the right list
                // scrolls.
                leftAdapter.setSelectIndex(position);
                String title = leftAdapter.getData().get(position).getName();
                List<AppGroupEntity> list = rightAdapter.getData();
                int index = -1;
                // The loop has no break, so the last group with a matching name wins. With
                // right-side names A, B, A and title A, index becomes 2. If no name matches, index
                // stays -1 and no scroll happens.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getName().equals(title)) {
                        index = i;
                    }
                }
                if (index != -1) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvRight.getLayoutManager();
                    // A new LinearTopSmoothScroller is built for each tap and given the matched
                    // index, and the right list's layout manager runs it as a smooth scroll to
                    // that position.
                    LinearSmoothScroller linearSmoothScroller = new LinearTopSmoothScroller(getContext());
                    linearSmoothScroller.setTargetPosition(index);
                    linearLayoutManager.startSmoothScroll(linearSmoothScroller);
                }
            }
        });
        rightAdapter.setListener(new TClickListener<AppEntity>() {
            @Override
            public void click4T(AppEntity entity) {
                doClickItem(entity);
            }
        });
        rvLeft.setAdapter(leftAdapter);
        rvRight.setAdapter(rightAdapter);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Pull-to-refresh calls getData whatever the value of isInit, so data can be reloaded
        // after the first successful load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void handleMsg(Message message) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    protected void singleClick(View v) {
        // Opens the search screen with the scene action and company mode extras, so that screen
        // searches in this context.
        if (v.getId() == R.id.rlSearch) {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("action_key", SearchActivity.ACTION_SCENE);
            intent.putExtra("mode_key", Constants.MODE_COMPANY);
            startActivity(intent);
        } else if (v.getId() == R.id.ivArrowBack) {
            // Hands control back to the host activity, which receives 0 as its argument.
            mParent.refreshUi(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only when the fragment becomes visible and no load has succeeded yet. Hiding it,
        // or showing it after a success, does nothing.
        if (!hidden && !isInit) {
            getData();
        }
    }


    private void getData() {
        SearchReq searchReq = new SearchReq();
        searchReq.setUserType("1");
        RetrofitManager.getInstance()
                .getService().sceneConfigGroupList(searchReq)
                .enqueue(new Callback<BaseRsp<SceneResp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<SceneResp>> call, Response<BaseRsp<SceneResp>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<SceneResp> sceneRsp = response.body();
                            // Only this branch sets isInit. Server errors and network failures
                            // leave it false, so the next show retries the load.
                            if (Constants.RESP_SUCCESS_CODE == sceneRsp.code) {
                                WaitDialog.dismiss();
                                isInit = true;
                                // The same list goes to both adapters, so each left-side name has
                                // a right-side group with the same name for the tap handler to
                                // find.
                                List<AppGroupEntity> appGroupEntityList = sceneRsp.data.getGroup();
                                leftAdapter.setNewInstance(appGroupEntityList);
                                rightAdapter.setNewInstance(appGroupEntityList);
                            } else {
                                // Shows the server's msg when it is present, otherwise a fixed
                                // failure text.
                                TipDialog.show(TextUtils.isEmpty(sceneRsp.msg) ? "获取失败" : sceneRsp.msg, WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                        }
                        // The refresh indicator is finished on every response path and in
                        // onFailure, so a pull-to-refresh never stays spinning.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<SceneResp>> call, Throwable t) {
                        TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    private void doClickItem(AppEntity appEntity) {
        // Each tap creates a new BaseAppAuthCallback bound to the current context and hands it
        // with the tapped app to TrackingUtils.
        TrackingUtils.dealWithAppItem(appEntity, new BaseAppAuthCallback(getContext()));
    }
}
