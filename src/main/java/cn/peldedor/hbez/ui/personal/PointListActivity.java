/*
 * Shows a paged, pull-to-refresh list of point records, 20 per page. Pulling down sets refresh
 * mode and resets index to 1; pulling up sets load-more mode and advances index. Both call
 * getData, whose callback uses refreshType to replace or append the adapter's data. When a
 * load-more fails, the callback steps index back. Rows at every 20th position, and the row at
 * position total-1, are redrawn or get the show-all flag.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.PageInfo;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.PointAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointListActivity extends BaseFragmentActivity {

    private ImageView ivArrowBack;
    private TextView tvTitle;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PointAdapter adapter;
    /**
     * 1-based number of the last requested page; a failed load-more decrements it again, so the
     * next pull asks for the same page.
     */
    private int index = 1;
    /**
     * Set by the two pull listeners before each request, and read in the callback to choose
     * between replacing and appending.
     */
    private int refreshType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_list;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void initView() {

        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true).init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        refreshLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType=Constants.REFRESH;
            index = 1;
            getData(index);
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType=Constants.LOADMORE;
            index = index + 1;
            getData(index);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PointAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        getData(index);
    }

    private void getData(int index) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageNum=index;
        // The page size of 20 is also the limit used below to set show-all and to detect the last
        // page.
        pageInfo.pageSize=20;
        RetrofitManager.getInstance().getService().pointsList(pageInfo).enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                if (response.isSuccessful() && response.body() != null){
                    BaseRsp<ArrayList<InfoEntity>> rsp=response.body();
                    if (Constants.RESP_SUCCESS_CODE==rsp.code){
                        ArrayList<InfoEntity> entities=rsp.data;
                        // A total of at most 20 means everything fits on one page, so the last
                        // item received is flagged. Example: total 7 with 7 items flags the item
                        // at position 6.
                        if(rsp.pageInfo.total<=20&&entities.size()>0){//判断服务器获取的总的数量小于20的情况
                            InfoEntity infoEntity=entities.get(entities.size()-1);
                            infoEntity.setShowAll(true);
                        }
                        switch (refreshType){
                            case Constants.REFRESH:
                                adapter.setNewInstance(entities);
                                refreshLayout.finishRefresh(true);
                                break;
                            case Constants.LOADMORE:
                                adapter.addData(entities);
                                refreshLayout.finishLoadMore(true);
                                // A page with fewer than 20 items is the last one; for example, 13
                                // items stop further load-more.
                                refreshLayout.setNoMoreData(entities.size()<20);//NoMoreData 之后只能下拉刷新
                                break;
                        }
                        // Here index is the parameter, the page just requested. After a later
                        // page, every 20th row (positions 19, 39, ...) is redrawn, and the row at
                        // total-1 is flagged. Example: with total 45, position 44 gets show-all.
                        if(index>1&&adapter.getItemCount()>19){ //判断滑动上出现20条的情况
                            for (int i=0;i<adapter.getData().size();i++){
                                if((i+1)%20==0){
                                    adapter.notifyItemChanged(i);
                                }
                                if(i==rsp.pageInfo.total-1) { //判断滑动上出现20条总的数量小于20的情况
                                    adapter.getData().get(i).setShowAll(true);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }else {
                        if(refreshType==Constants.LOADMORE){
                            // The parameter holds the page that failed, so the field steps back
                            // one page.
                            PointListActivity.this.index = index - 1;
                            refreshLayout.finishLoadMore(false);
                        }else {
                            refreshLayout.finishRefresh(false);
                        }
                        if (adapter.getData().size() == 0) {
                            // The empty view appears only when nothing has loaded; rows already
                            // shown stay in place after a failure.
                            adapter.setEmptyView(R.layout.item_news_list_empty);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                }else {
                    if(refreshType==Constants.LOADMORE){
                        PointListActivity.this.index = index - 1;
                        refreshLayout.finishLoadMore(false);
                    }else {
                        refreshLayout.finishRefresh(false);
                    }
                    if (adapter.getData().size() == 0) {
                        adapter.setEmptyView(R.layout.item_news_list_empty);
                        recyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                if(refreshType==Constants.LOADMORE){
                    PointListActivity.this.index = index - 1;
                    refreshLayout.finishLoadMore(false);
                }else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    protected void singleClick(View v) {
        // Only the back arrow has a listener, so every click here finishes the screen.
        pagefinish();
    }

}
