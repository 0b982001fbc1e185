/*
 * Shows one paged list of information items inside a parent screen, fetched with policyPage for
 * the category given as the second argument. Pull-to-refresh goes back to page 1 and replaces the
 * list, while load-more requests the next page and appends it. index holds the last page asked
 * for, and refreshType tells the shared callback which of the two animations to finish. Each
 * item's file type is mapped to an adapter view type, and the last item of the full list is
 * flagged to show an end marker. onResume starts the first load and keeps doing so until a
 * response with a success code has arrived.
 */
package cn.peldedor.hbez.ui.company;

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
import cn.peldedor.hbez.ui.adapter.CompanyNewsChildAdapter;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyNewsChildFragment extends BaseFragment {
    /**
     * Both are set from the arguments in onCreate. mParam1 appears only in log output, while
     * mParam2 selects the category for both the request and the adapter.
     */
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CompanyNewsChildAdapter adapter;
    /**
     * Page number last requested, starting at 1; it is reset on refresh and raised on load-more.
     */
    private int index = 1;
    private String id;
    private int refreshType;
    /**
     * Becomes true after the first success-code response and from then on stops onResume from
     * starting automatic refreshes.
     */
    private boolean isInit = false;

    public CompanyNewsChildFragment() {
    }

    /**
     * The values go through a Bundle so they survive the fragment being recreated by the system.
     */
    public static CompanyNewsChildFragment newInstance(String param1, String param2) {
        CompanyNewsChildFragment fragment = new CompanyNewsChildFragment();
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

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;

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
        refreshLayout.setOnRefreshListener(layout -> {
            refreshType = Constants.REFRESH;
            index = 1;
            getData(index);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            refreshType = Constants.LOADMORE;
            // Pre-increment: with index 2 this requests page 3. A failed request takes index back.
            getData(++index);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CompanyNewsChildAdapter();
        adapter.setDataType(mParam2);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                goNewsDetail((InfoEntity) adapter.getData().get(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void goNewsDetail(InfoEntity data) {
        Intent intent = new Intent(getContext(), JsWebActivity.class);
        intent.putExtra("url", data.getJumpPath());
        intent.putExtra("toolsflag", false);
        startActivity(intent);
    }

    private void getData(int newIndex) {
        // Requests page newIndex with a page size of 20, the same size that every check below
        // compares against.
        RetrofitManager.getInstance().getService().policyPage(new InfoListReq("", "", mParam2, newIndex, 20)).enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                boolean success = false;
                boolean hasMore = false;
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<ArrayList<InfoEntity>> rsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        success = true;
                        if (!isInit) {
                            isInit = true;
                        }
                        ArrayList<InfoEntity> data = rsp.data;
                        // Maps file type to view type: 2 gives 1, 1 gives 2, and 99 or any other
                        // value gives 0.
                        for (InfoEntity infoEntity : data) {
                            if (infoEntity.getFileType() == 99) {
                                infoEntity.setItemType(0);
                            } else if (infoEntity.getFileType() == 2) {
                                infoEntity.setItemType(1);
                            } else if (infoEntity.getFileType() == 1) {
                                infoEntity.setItemType(2);
                            } else {
                                infoEntity.setItemType(0);
                            }
                        }
                        hasMore = data.size() < 20;
                        // When the server reports 20 or fewer items in total, everything fits on
                        // the first page, so the last item received is flagged to show the end
                        // marker.
                        if (rsp.pageInfo.total <= 20) {
                            if (data.size() > 0) {
                                data.get(data.size() - 1).setShowAll(true);
                            }
                        }
                        switch (refreshType) {
                            case Constants.REFRESH://刷新
                                if (success) {
                                    adapter.setNewInstance(data);
                                    refreshLayout.finishRefresh(success);
                                    refreshLayout.setNoMoreData(data.size() < 20);
                                }
                                break;
                            case Constants.LOADMORE://加载
                                if (success) {
                                    adapter.addData(data);
                                    refreshLayout.finishLoadMore(success);
                                    refreshLayout.setNoMoreData(data.size() < 20);
                                }
                                break;
                        }
                        // After a later page, positions 19, 39 and so on are redrawn, and the item
                        // at position total - 1 is flagged as the last one. For example, with a
                        // total of 45, page 3 brings 5 items, the adapter holds 45 and position 44
                        // gets the flag.
                        if (newIndex > 1 && adapter.getItemCount() > 19) {
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                if ((i + 1) % 20 == 0) {
                                    adapter.notifyItemChanged(i);
                                }
                                if (i == rsp.pageInfo.total - 1) {
                                    adapter.getData().get(i).setShowAll(true);
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                }
                // Runs for every successful HTTP response, including non-success codes, and ends
                // the animation after 500 ms with hasMore as the third argument.
                if (refreshType == Constants.LOADMORE) {
                    if (!success) {
                        index -= 1;
                    }
                    refreshLayout.finishLoadMore(500,success,hasMore);
                } else {
                    refreshLayout.finishRefresh(500,success,hasMore);
                }
                // When the adapter holds no items after this response, the empty layout is set and
                // the adapter is attached to the list again.
                if (adapter.getData().size() == 0) {
                    adapter.setEmptyView(R.layout.item_news_list_empty);
                    recyclerView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                if (refreshType == Constants.LOADMORE) {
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
    protected int getLayoutId() {
        return R.layout.fragment_message_child;
    }

    @Override
    protected void handleMsg(Message msg) {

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
        // Starts a refresh on each resume until one load has returned a success code, so a failed
        // first load is tried again when the page comes back.
        if (!isInit) {
            refreshLayout.autoRefresh();
        }
    }
}
