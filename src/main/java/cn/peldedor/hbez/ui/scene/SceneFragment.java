/*
 * Shows app groups in two linked lists: the left list holds group names, and the right list holds
 * the same groups with their apps. Data loads the first time the fragment is shown through
 * onHiddenChanged, and again on every pull-to-refresh; both adapters receive the same list.
 * Tapping a group on the left smooth-scrolls the right list to the group with the same name.
 * Tapping an app on the right hands it to TrackingUtils along with an auth callback, and the
 * search box opens SearchActivity.
 */
package cn.peldedor.hbez.ui.scene;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

public class SceneFragment extends BaseFragment {
    //数据是否已成功加载
    private boolean isInit = false;
    private RelativeLayout rlSearch;
    private TextView tvCancel;
    private RecyclerView rvLeft,rvRight;
    private SmartRefreshLayout refreshLayout;
    private SceneLeftAdapter leftAdapter;
    private SceneRightAdapter rightAdapter;

    @Override
    protected void initView() {
        rlSearch = rootView.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
        tvCancel = rootView.findViewById(R.id.tvCancel);
        rvLeft  = rootView.findViewById(R.id.rvLeft);
        rvRight = rootView.findViewById(R.id.rvRight);

        rvLeft.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        leftAdapter = new SceneLeftAdapter();

        rvRight.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rightAdapter = new SceneRightAdapter();

        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Marks the tapped group as selected in the left adapter before the right list is
                // searched.
                leftAdapter.setSelectIndex(position);
                String name = leftAdapter.getData().get(position).getName();
                List<AppGroupEntity> rightDatas = rightAdapter.getData();
                int targetPosition = -1;
                // Matches groups by name, and the loop does not break, so the last match wins when
                // names repeat. With groups A, B, A on the right, tapping A scrolls to index 2.
                for (int i = 0;i< rightDatas.size();i++ ){
                    AppGroupEntity entity = rightDatas.get(i);
                    if (entity.getName().equals(name)){
                        targetPosition = i;
                    }
                }

                // -1 means no right-hand group has that name, so no scroll happens.
                if (targetPosition != -1){
                    LinearLayoutManager layout = (LinearLayoutManager) rvRight.getLayoutManager();
                    // Uses a smooth scroller, so the right list animates to the target group
                    // rather than jumping.
                    LinearSmoothScroller linearSmoothScroller =
                            new LinearTopSmoothScroller(getContext());
                    linearSmoothScroller.setTargetPosition(targetPosition);
                    layout.startSmoothScroll(linearSmoothScroller);
                }
            }
        });

        // App taps from the right adapter arrive here as the tapped AppEntity and go on to
        // doClickItem.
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
        // Pull-to-refresh reloads the data unconditionally, even when isInit is already true.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()){
            case R.id.rlSearch:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                // These extras tell SearchActivity to run a scene search in personal mode.
                intent.putExtra("action_key",SearchActivity.ACTION_SCENE);
                intent.putExtra("mode_key",Constants.MODE_PERSONAL);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            if (!isInit){
                getData();
            }
        }
    }

    private void getData(){
        SearchReq params = new SearchReq();
        // The request always sends user type "0".
        params.setUserType(String.valueOf(0));
        RetrofitManager.getInstance().getService().sceneConfigGroupList(params).enqueue(new Callback<BaseRsp<SceneResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<SceneResp>> call, Response<BaseRsp<SceneResp>> response) {
                if (response.isSuccessful()){
                    BaseRsp<SceneResp> base = response.body();
                    // On a success code, the wait dialog is dismissed and the fragment is marked
                    // as loaded. Both adapters then get the same group list, so left and right
                    // indexes refer to the same groups.
                    if (Constants.RESP_SUCCESS_CODE == base.code){
                        WaitDialog.dismiss();
                        isInit = true;
                        List<AppGroupEntity> data = base.data.getGroup();
                        leftAdapter.setNewInstance(data);
                        rightAdapter.setNewInstance(data);
                    }else {
                        TipDialog.show(!TextUtils.isEmpty(base.msg) ? base.msg : "获取失败", WaitDialog.TYPE.ERROR);
                    }
                }else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
                // Ends the refresh animation in every response outcome, whether success, server
                // error or HTTP error; onFailure does the same.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<SceneResp>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    private void doClickItem(AppEntity entity){
        // All handling of a tapped app is left to TrackingUtils, with a BaseAppAuthCallback built
        // on this fragment's context.
        TrackingUtils.dealWithAppItem(entity, new BaseAppAuthCallback(getContext()));
    }
}
