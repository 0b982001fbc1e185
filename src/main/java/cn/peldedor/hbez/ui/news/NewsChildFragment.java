/*
 * Shows one news category as a paged list: the category id given as the second argument is sent
 * with a page number and a page size of 20 to the info list service. Each result either replaces
 * the list on pull-to-refresh or is appended on load-more. refreshType and index are shared
 * between the refresh listeners and the response callback, so the callback knows which mode it is
 * finishing and can roll the page back on failure. The first load starts from onResume through
 * autoRefresh, and keeps being retried there until a response with the success code sets isInit.
 * Tapping an item opens NewsDetailActivity with that item's HTML path.
 */
package cn.peldedor.hbez.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.requestbody.InfoListReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.NewsAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsChildFragment extends BaseFragment {

    /**
     * Argument keys: NewsListActivity passes the category name as param1, which is only used in
     * log lines here, and the category id as param2, which is sent with every list request.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * 0 means a pull-to-refresh whose result replaces the adapter data, 1 means a load-more whose
     * result is appended; the listener sets it before getData, and the callback reads it.
     */
    private int refreshType;
    private String id;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View emptyView;
    private NewsAdapter adapter;
    /**
     * 1-based number of the last page requested; load-more raises it before the request and the
     * callback lowers it again when that request fails, so the next attempt asks for the same
     * page.
     */
    private int index = 1;

    /**
     * Stays false until a response arrives with the success code; while it is false, every
     * onResume starts an auto refresh.
     */
    private boolean isInit = false;

    public NewsChildFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments Bundle rather than fields so they are still there when the
     * system recreates the fragment; onCreate reads them back.
     */
    public static NewsChildFragment newInstance(String param1, String param2) {
        NewsChildFragment fragment = new NewsChildFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected int getLayoutId() {
        return R.layout.fragment_message_child;
    }

    @Override
    protected void initView() {

        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news_list_empty, null);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Refresh always restarts at page 1 and sets refreshType first, so the callback takes the
        // replace branch.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = 0;
            index = 1;
            getData(1);
        });
        // Pre-increment: with two pages loaded index is 2, so this requests page 3 and leaves
        // index at 3.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = 1;
            getData(++index);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewsAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // position indexes the adapter's own data list, the same list that is displayed.
                goNewsDetail(adapter.getData().get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void goNewsDetail(InfoEntity infoEntity) {
        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        intent.putExtra("url", infoEntity.getHtmlPath());
        startActivity(intent);
    }

    @Override
    protected void singleClick(View view) {

    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Requests one page of up to 20 items for the category in mParam2 and merges it into the
     * adapter according to refreshType.
     */
    private void getData(int page) {
        RetrofitManager.getInstance().getService().appinformationList(new InfoListReq(mParam2, page, 20)).enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                boolean success = false;
                boolean isLast = false;
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<ArrayList<InfoEntity>> baseRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                        if (!isInit) {
                            isInit = true;
                        }
                        success = true;
                        ArrayList<InfoEntity> data = baseRsp.data;
                        // A page shorter than 20 is taken as the last one; for example 13 items
                        // gives isLast true, while exactly 20 items leaves another page to be
                        // requested.
                        isLast = data.size() < 20;
                        // When the whole category fits in one page, the last item of this page is
                        // flagged showAll.
                        if (baseRsp.pageInfo.total <= 20) {
                            if (data.size() > 0) {
                                data.get(data.size() - 1).setShowAll(true);
                            }
                        }
                        switch (refreshType) {
                            case 0:
                                adapter.setNewInstance(data);
                                refreshLayout.finishRefresh(true);
                                refreshLayout.setNoMoreData(data.size() < 20);
                                break;
                            case 1:
                                adapter.addData(data);
                                refreshLayout.finishLoadMore(true);
                                refreshLayout.setNoMoreData(data.size() < 20);
                                break;
                        }
                        //刷新每页末项，并将最后一条标记为已全部显示
                        if (page > 1) {
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                if ((i + 1) % 20 == 0) {
                                    adapter.notifyItemChanged(i);
                                }
                                if (i == baseRsp.pageInfo.total - 1) {
                                    adapter.getData().get(i).setShowAll(true);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
                // Runs for every response, even after the switch above; a non-success code leaves
                // success false, so a failed load-more also rolls index back before the footer
                // finishes.
                if (refreshType == 1) {
                    if (!success) {
                        index -= 1;
                    }
                    refreshLayout.finishLoadMore(500, success, isLast);
                } else {
                    refreshLayout.finishRefresh(500, success, isLast);
                }
                // With no items at all, the empty layout is set and the adapter is assigned to the
                // list again.
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(R.layout.item_news_list_empty);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                // A network failure on load-more takes index back, so the next swipe asks for the
                // same page again.
                if (refreshType == 1) {
                    index -= 1;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("sszt", "onHiddenChanged() called with: hidden = [" + hidden + "]===" + mParam1);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume() called===" + mParam1);
        // isInit is only set on a successful response, so a failed first load is tried again each
        // time the fragment resumes.
        if (!isInit) {
            refreshLayout.autoRefresh();
        }
    }
}
