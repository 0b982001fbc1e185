/*
 * Runs a paged keyword search over news and policy entries and shows the results in a
 * pull-to-refresh list. Tapping search calls doSearch, which stores the keyword and resets paging;
 * getData then posts a query with that keyword, the dataType taken from the launching intent, a
 * page size of 20 and a page number. Pull-to-refresh reloads page 1 and load-more asks for the
 * next page. The fields refreshType and index are shared with the response callback, which uses
 * them to choose between replacing and appending and to roll back the page number when a load-more
 * fails. Nothing is fetched until a search, refresh or load-more starts it, and tapping a row
 * opens its jump path in JsWebActivity.
 */
package cn.peldedor.hbez.ui.search;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.requestbody.InfoListReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.CompanyNewsChildAdapter;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策法规搜索详情
 */
public class CompanyNewsSearchActivity extends BaseFragmentActivity {

    private EditText etSearch;
    private ImageView ivArrowBack;
    private TextView tvSearch;
    private RecyclerView rvResult;
    /**
     * Last submitted search text. Refresh and load-more reuse it, so edits in the field take
     * effect only after search is tapped again.
     */
    private String keyword;
    private String dataType;
    /**
     * 0 replaces the list (refresh or new search) and 1 appends to it (load-more). The callback
     * reads it to pick the adapter call and which finish method to run.
     */
    private int refreshType;
    private SmartRefreshLayout refreshLayout;
    private CompanyNewsChildAdapter adapter;
    /**
     * 1-based number of the page last requested. It is raised before a load-more and lowered again
     * when that load-more fails, so the next attempt asks for the same page.
     */
    private int index = 1;
    private View emptyView;
    private String policyTitle;

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_news_search;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = (ImageView) findViewById(R.id.ivArrowBack);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        rvResult = (RecyclerView) findViewById(R.id.rvResult);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_layout);
        ivArrowBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_news_list_empty, null);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Refresh keeps the current keyword but goes back to page 1 in replace mode.
            refreshType = 0;
            index = 1;
            getData(index);
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshType = 1;
            // The pre-increment makes index hold the page being fetched. For example, after page 1
            // has loaded, this asks for page 2.
            getData(++index);
        });
        rvResult.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CompanyNewsChildAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads the row from the outer adapter field, because position indexes that
                // adapter's data list.
                goNewsDetail(CompanyNewsSearchActivity.this.adapter.getData().get(position));
            }
        });
        rvResult.setAdapter(adapter);
    }

    private void goNewsDetail(InfoEntity infoEntity){
        Intent intent = new Intent(mContext, JsWebActivity.class);
        // The entry's jump path is passed as the "url" extra, with toolsflag set to false.
        intent.putExtra("url", infoEntity.getJumpPath());
        intent.putExtra("toolsflag", false);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The intent value is sent with every query. It is null if the launching intent did not
        // supply it.
        dataType = getIntent().getStringExtra("dataType");
    }

    private void getData(int pageNum) {
        // Focus is dropped, the cursor hidden and the keyboard closed before each request,
        // including refresh and load-more.
        if (etSearch != null) {
            etSearch.clearFocus();
        }
        if (etSearch != null) {
            etSearch.setCursorVisible(false);
        }
        hideSoftInput();
        InfoListReq req = new InfoListReq();
        req.setPolicyTitle(keyword);
        req.setDataType(dataType);
        // The response checks below also use the literal 20, so changing the page size means
        // changing them too.
        req.setPageSize(20);
        req.setPageNum(pageNum);
        RetrofitManager.getInstance().getService().policyPage(req)
                .enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                        boolean isEnd = false;
                        boolean refreshSuccess = false;
                        if (response.isSuccessful() && response.body() != null) {
                            BaseRsp<ArrayList<InfoEntity>> dataRsp = response.body();
                            if (Constants.RESP_SUCCESS_CODE == dataRsp.code) {
                                ArrayList<InfoEntity> infoEntities = dataRsp.data;
                                // Maps fileType to the adapter's item type: 99 gives 0, 2 gives 1,
                                // 1 gives 2, and any other value falls back to 0.
                                for (InfoEntity infoEntity : infoEntities) {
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
                                // A page with fewer than 20 rows is taken as the last one. For
                                // example, 13 rows on page 3 sets isEnd.
                                if (infoEntities.size() < 20) {
                                    isEnd = true;
                                }
                                // When the server total is 20 or less, every result fits on one
                                // page, so the last row of this page gets setShowAll(true).
                                if (dataRsp.pageInfo.total <= 20 && infoEntities.size() > 0) {
                                    infoEntities.get(infoEntities.size() - 1).setShowAll(true);
                                }
                                switch (refreshType) {
                                    case 0:
                                        adapter.setNewInstance(infoEntities);
                                        refreshLayout.finishRefresh(true);
                                        // Stops further load-more as soon as a short page arrives,
                                        // whether it came from a refresh or a search.
                                        refreshLayout.setNoMoreData(infoEntities.size() < 20);
                                        break;
                                    case 1:
                                        adapter.addData(infoEntities);
                                        refreshLayout.finishLoadMore(true);
                                        refreshLayout.setNoMoreData(infoEntities.size() < 20);
                                        break;
                                }
                                refreshSuccess = true;
                                // After a later page, once the list holds at least 20 rows, the
                                // whole list is walked. Every 20th row (index 19, 39, …) is
                                // redrawn, and the row at index total-1 gets showAll and is
                                // redrawn. For example, with total 45, after page 3 the list has
                                // 45 rows and row 44 is flagged.
                                if (pageNum > 1 && adapter.getItemCount() > 19) {
                                    for (int i = 0; i < adapter.getData().size(); i++) {
                                        if ((i+1)%20 == 0){
                                            adapter.notifyItemChanged(i);
                                        }
                                        if (i == dataRsp.pageInfo.total - 1){
                                            adapter.getData().get(i).setShowAll(true);
                                            adapter.notifyItemChanged(i);
                                        }
                                    }
                                }
                            }
                        }
                        // This runs for every response, including a non-2xx status, an empty body
                        // or a code other than success. In those cases refreshSuccess stays false,
                        // a load-more rolls index back, and the finish call reports failure after
                        // 500 ms.
                        if (refreshType == 1) {
                            if (!refreshSuccess) {
                                index -= 1;
                            }
                            refreshLayout.finishLoadMore(500, refreshSuccess, isEnd);
                        } else {
                            refreshLayout.finishRefresh(500, refreshSuccess, isEnd);
                        }

                        // Whenever the list ends up with no rows, the empty layout is set and the
                        // adapter is reattached.
                        if (adapter.getData().size() == 0) {
                            adapter.setEmptyView(R.layout.item_news_list_empty);
                            rvResult.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                        // A transport failure on load-more also lowers index, so the page that
                        // failed is requested again.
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
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        } else if (v.getId() == R.id.tvSearch) {
            doSearch();
        }
    }

    private void doSearch() {
        String content = etSearch.getText().toString();
        // Whitespace-only input is refused with a tip. Accepted input is stored untrimmed, so
        // surrounding spaces go to the server.
        if (TextUtils.isEmpty(content.trim())) {
            TipDialog.show("搜索内容不能为空");
            return;
        }
        // Every new search starts at page 1 in replace mode, discarding the rows already loaded.
        refreshType = 0;
        index = 1;
        keyword = content;
        getData(index);
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
