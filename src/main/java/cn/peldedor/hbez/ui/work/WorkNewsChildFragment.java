/*
 * Shows one paged list of to-do items, loaded 20 per page with Retrofit using the mParam2 argument
 * as the filter. Pull-to-refresh reloads page 1 and replaces the data; load-more asks for the next
 * page and appends it. A failed load-more rolls the page counter back. Until the first successful
 * response, onResume starts an automatic refresh. Tapping an item opens NewsDetailActivity with
 * that item's HTML path.
 */
package cn.peldedor.hbez.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.WorkNewsReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.WorkNewsChildAdapter;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkNewsChildFragment extends BaseFragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WorkNewsChildAdapter adapter;
    /**
     * Set by the refresh or load-more listener before getData runs; the callback reads it to
     * decide between replacing and appending, and which finish call to make.
     */
    private int refreshType;
    private View emptyView;

    private String id;

    /**
     * 1-based number of the page last requested; pre-incremented for load-more and moved back
     * after a failure.
     */
    private int index = 1;
    /**
     * Becomes true after the first successful response; until then each onResume triggers
     * autoRefresh.
     */
    private boolean isInit = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WorkNewsChildFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static WorkNewsChildFragment newInstance(String param1, String param2) {
        WorkNewsChildFragment fragment = new WorkNewsChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments keeps both params null, and requests then send a
        // null filter.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void initData() {
        id = mParam2;
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_list_empty, null);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Refresh sets the mode and restarts at page 1 before requesting, so the callback replaces
        // the list.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = Constants.REFRESH;
            index = 1;
            getData(index);
        });
        // Load-more requests the page after the current one; for example, after page 1 it asks for
        // page 2.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = Constants.LOADMORE;
            getData(++index);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WorkNewsChildAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Uses the fragment's adapter field because the lambda parameter of the same name
                // hides it; position indexes that adapter's data list.
                goNewsDetail(WorkNewsChildFragment.this.adapter.getData().get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void goNewsDetail(InfoEntity entity) {
        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        intent.putExtra("url", entity.getHtmlPath());
        intent.putExtra("title", "待办详情");
        startActivity(intent);
    }

    private void getData(int index) {
        // Requests page index with page size 20 and the mParam2 filter. Retrofit on Android
        // delivers these callbacks on the main thread, so the views can be changed here.
        RetrofitManager.getInstance().getService().workmgmtlistTodos(new WorkNewsReq(index, 20, mParam2)).enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                boolean isSuccess = false;
                boolean isNoMoreData = false;
                // Counts as success only with an HTTP success, a body and a result code equal to
                // RESP_SUCCESS_CODE; any other response leaves isSuccess false.
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<ArrayList<InfoEntity>> result = response.body();
                    if (Constants.RESP_SUCCESS_CODE == result.code) {
                        if (!isInit) {
                            isInit = true;
                        }
                        isSuccess = true;
                        ArrayList<InfoEntity> list = result.data;
                        // A page shorter than 20 is the last one; for example, 13 items set
                        // isNoMoreData.
                        if (list.size() < 20) {
                            isNoMoreData = true;
                        }
                        // A total of 20 or fewer fits in one page, so the last item of this page
                        // is flagged showAll.
                        if (result.pageInfo.total <= 20) {
                            if (list.size() > 0) {
                                list.get(list.size() - 1).setShowAll(true);
                            }
                        }
                        switch (refreshType) {
                            case Constants.REFRESH:
                                adapter.setNewInstance(list);
                                refreshLayout.finishRefresh(true);
                                refreshLayout.setNoMoreData(list.size() < 20);
                                break;
                            case Constants.LOADMORE:
                                adapter.addData(list);
                                refreshLayout.finishLoadMore(true);
                                refreshLayout.setNoMoreData(list.size() < 20);
                                break;
                        }
                        // After page 1, once the list holds 20 or more items, positions 19, 39 and
                        // so on are rebound, and the item at position total-1 is flagged showAll.
                        // For example, with total 45 after three pages, positions 19 and 39 are
                        // notified and position 44 is flagged.
                        if (index > 1) {
                            if (adapter.getItemCount() > 19) {
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    if ((i + 1) % 20 == 0) {
                                        adapter.notifyItemChanged(i);
                                    }
                                    if (i == result.pageInfo.total - 1) {
                                        adapter.getData().get(i).setShowAll(true);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    }
                }
                // Both paths end with a finish call delayed 500 ms. A failed load-more resets the
                // field from the requested page, so requesting 3 and failing sets it back to 2.
                if (refreshType == Constants.LOADMORE) {
                    if (!isSuccess) {
                        WorkNewsChildFragment.this.index = index - 1;
                    }
                    refreshLayout.finishLoadMore(500, isSuccess, isNoMoreData);
                } else {
                    refreshLayout.finishRefresh(500, isSuccess, isNoMoreData);
                }
                // When the list is still empty, the empty layout is set and the adapter is
                // attached again to show it.
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(R.layout.item_news_list_empty);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                // On a network failure the page is rolled back the same way, and the finish call
                // has no delay and no no-more-data state.
                if (refreshType == Constants.LOADMORE) {
                    WorkNewsChildFragment.this.index = index - 1;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_child;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("sszt", "onHiddenChanged() called with: hidden = [" + hidden + "]" + "===" + mParam1);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume() called" + "===" + mParam1);
        // autoRefresh fires the refresh listener, which loads page 1. Once isInit is true,
        // resuming does not reload.
        if (!isInit) {
            refreshLayout.autoRefresh();
        }
    }
}
