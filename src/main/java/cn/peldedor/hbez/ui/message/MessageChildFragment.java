/*
 * Shows one paged list of app messages in a pull-to-refresh RecyclerView and fetches 20 items per
 * request through Retrofit. The refresh and load-more listeners set refreshType and the page
 * index, then call getData. Its callback reads refreshType to decide whether to replace or append
 * the items and which loading animation to finish. The public flags isNeedRefreshUI and isInit let
 * the parent fragment decide when to call refreshList. The login-state LiveData event and onResume
 * also read or write these flags.
 */
package cn.peldedor.hbez.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.requestbody.MsgListReq;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.AppMessageAdapter;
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

/**
 * Use the {@link MessageChildFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageChildFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * mParam1 is used as the adapter's tab title and as the "has a tab" check in refreshList.
     * mParam2 is sent as the first argument of MsgListReq.
     */
    private String mParam1;
    private String mParam2;
    /**
     * This is the 1-based page counter. It is reset to 1 on refresh, incremented on load-more, and
     * rolled back by one when a load-more fails.
     */
    private int index = 1;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AppMessageAdapter adapter;
    /**
     * 0 means the pending request is a refresh and 1 means it is a load-more. The response
     * callback reads it to choose between replacing and appending data.
     */
    private int refreshType;
    public boolean isNeedRefreshUI = false;

    /**
     * It becomes true after the first successful response. From then on, onResume no longer
     * triggers refreshes, and the parent refreshes only when isNeedRefreshUI is set.
     */
    public boolean isInit = false;

    public MessageChildFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageChildFragment.
     */
    public static MessageChildFragment newInstance(String param1, String param2) {
        MessageChildFragment fragment = new MessageChildFragment();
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
    protected int getLayoutId() {
        return R.layout.fragment_message_child;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        //刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshType = 0;
            index = 1;
            // A refresh always requests page 1, and the response replaces the whole list.
            getData(1);
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = 1;
            index += 1;
            // For example, after pages 1 and 2 have loaded, index becomes 3 and page 3 is
            // requested.
            getData(index);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AppMessageAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                // This uses the fragment's adapter field rather than the lambda parameter, which
                // has the same name. The item's html path is passed as the "url" extra.
                intent.putExtra("url", MessageChildFragment.this.adapter.getData().get(position).getHtmlPath());
                startActivity(intent);
            }
        });
        adapter.setTabTitle(mParam1);
        recyclerView.setAdapter(adapter);


        // Observing with this fragment as the lifecycle owner ties the subscription to the
        // fragment's lifecycle. The posted Boolean becomes isNeedRefreshUI directly, so a later
        // tab switch or resume reloads the list.
        LiveDataBus.get()
                .with("loginstatechange", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean result) {
                        //登录状态变化后标记需要刷新页面
                        isNeedRefreshUI = result;
                    }
                });
    }

    private void getData(int page) {
        RetrofitManager.getInstance().getService().appMessageList(new MsgListReq(mParam2, page, 20)).enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<ArrayList<InfoEntity>> baseRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                        ArrayList<InfoEntity> list = baseRsp.data;
                        // The total from pageInfo counts every item. When it fits in one page, the
                        // last returned item is marked as the end of the list.
                        if (baseRsp.pageInfo.total <= 20 && list.size() > 0) {
                            list.get(list.size() - 1).setShowAll(true);
                        }

                        switch(refreshType) {
                            case 0:
                                adapter.setNewInstance(list);
                                refreshLayout.finishRefresh(true);
                                break;
                            case 1:
                                adapter.addData(list);
                                refreshLayout.finishLoadMore(true);
                                // A short page means the server has nothing further, so the footer
                                // stops offering load-more. For example, 20 items keep load-more
                                // enabled, while 7 items disable it.
                                refreshLayout.setNoMoreData(list.size() < 20);
                                break;
                        }

                        //刷新每页末项，并将最后一条标记为已全部显示
                        if (page > 1) {
                            if (adapter.getItemCount() > 19) {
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

                        isInit = true;

                        // Returning here keeps a successful response away from the failure
                        // handling below.
                        return;
                    }
                }

                // Reaching this point means an HTTP error, an empty body or a non-success code.
                // Rolling index back makes the next load-more request the same page again.
                if (refreshType == 1) {
                    index -= 1;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }

                // The empty-state layout is shown only when nothing was ever loaded. Resetting the
                // adapter on the RecyclerView applies that layout.
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(R.layout.item_news_list_empty);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                // A network failure is handled the same way as a bad response, except that the
                // empty view is not set.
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
    protected void singleClick(View v) {

    }

    @Override
    protected void handleMsg(Message message) {

    }

    /**
     * The parent calls this when its tab is selected or shown. If the view exists and the fragment
     * has a title, autoRefresh runs the refresh listener and the flag is cleared. Otherwise the
     * flag stays true, so onResume can perform the refresh later.
     */
    public void refreshList() {
        isNeedRefreshUI = true;
        if (!TextUtils.isEmpty(mParam1)) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
                isNeedRefreshUI = false;
            }
        }
        Log.e("message", "refreshList: " + mParam1 + isNeedRefreshUI);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("message", "child: onResume" + mParam1 + isNeedRefreshUI);

        // onResume refreshes only when a refresh is still pending and no page has loaded
        // successfully yet.
        if (!isNeedRefreshUI || isInit) {
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
            isNeedRefreshUI = false;
        }
    }
}
