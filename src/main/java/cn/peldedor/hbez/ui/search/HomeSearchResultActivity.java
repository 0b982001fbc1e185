/*
 * Shows a combined search result as two lists, one of apps and one of information entries, for a
 * keyword passed in by intent. initView reads the keyword, action and mode. initData loads the
 * search history saved under a key built from action and mode, then runs the first search.
 * getSearchResult picks the endpoint by mode and fills both adapters, putting in a local
 * placeholder row when a list comes back empty; the click handlers ignore that row. Terms typed
 * here are pushed to the front of the history, and pagefinish writes the history back as JSON
 * under the same key.
 */
package cn.peldedor.hbez.ui.search;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.entity.LocationBean;
import cn.peldedor.hbez.entity.requestbody.SearchReq;
import cn.peldedor.hbez.entity.responsebody.HomeSearchResp;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.SearchResultAppAdpter;
import cn.peldedor.hbez.ui.adapter.SearchResultInfoAdpter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeSearchResultActivity extends BaseFragmentActivity {

    private List<LocationBean> list = new ArrayList<>();

    private EditText etSearch;
    private ImageView ivArrowBack;
    private TextView tvSearch;
    private RecyclerView rvResultApp;
    private RecyclerView rvResultAppInfo;
    private String keyWord;
    private int action;
    private int mode;
    /**
     * Search terms ordered most recent first. It is loaded from preferences in initData and saved
     * by pagefinish.
     */
    private List<String> history;
    private TextView tvNum;
    private LinearLayout llTips;
    private SearchResultAppAdpter appAdapter;
    private SearchResultInfoAdpter infoAdapter;

    @Override
    protected void pagefinish() {
        // Both values are ints, so action + mode is added before it becomes a string. For example,
        // action 1 and mode 2 give the key "3", the same key as action 2 and mode 1.
        // getHistoryList reads the same key.
        SharedPreferencesUtil.putString(mContext, action + mode + "", new Gson().toJson(history));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search_result;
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
        rvResultApp = (RecyclerView) findViewById(R.id.rvResultApp);
        rvResultAppInfo = (RecyclerView) findViewById(R.id.rvResultAppInfo);
        ivArrowBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // Defaults are ACTION_HOME and MODE_PERSONAL when the intent lacks them. The keyword is
        // copied into the field so the user can edit it and search again.
        keyWord = getIntent().getStringExtra("intent_key");
        action = getIntent().getIntExtra("action_key", SearchActivity.ACTION_HOME);
        mode = getIntent().getIntExtra("mode_key", Constants.MODE_PERSONAL);
        etSearch.setText(keyWord);
        rvResultApp.setLayoutManager(new LinearLayoutManager(mContext));
        rvResultAppInfo.setLayoutManager(new LinearLayoutManager(mContext));
        appAdapter = new SearchResultAppAdpter();
        infoAdapter = new SearchResultInfoAdpter();
        appAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                AppEntity appEntity = appAdapter.getData().get(position);
                //本地占位数据不响应点击
                if (appEntity.isLocalData()) {
                    return;
                }
                // A real app row is handed to TrackingUtils with an auth callback bound to this
                // screen.
                TrackingUtils.dealWithAppItem(appEntity,
                        new BaseAppAuthCallback(mContext));
            }
        });

        infoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                InfoEntity infoEntity = infoAdapter.getData().get(position);
                //本地占位数据不响应点击
                if (infoEntity.isLocalData()) {
                    return;
                }
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                // Opens the entry's htmlPath in NewsDetailActivity.
                intent.putExtra("url", infoEntity.getHtmlPath());
                startActivity(intent);
            }
        });

        rvResultApp.setAdapter(appAdapter);
        rvResultAppInfo.setAdapter(infoAdapter);
    }

    @Override
    protected void initData() {
        // The list must exist before getHistoryList runs, because that method returns early on
        // null and otherwise fills this same list in place.
        history = new ArrayList<>();
        getHistoryList();
        // The first search uses the intent keyword directly, so that term is not added to history.
        getSearchResult(getIntent().getStringExtra("intent_key"));
    }

    private void getSearchResult(String keyWord) {
        hideSoftInput();
        // The wait dialog is dismissed explicitly only on the success-code path. The other paths
        // show an error TipDialog instead.
        WaitDialog.show(R.string.waiting);
        Call<BaseRsp<HomeSearchResp>> call = null;
        SearchReq req = new SearchReq();
        req.setName(keyWord);
        // The mode is sent as the user type string. Company mode queries policyHomeSearch and any
        // other mode queries selectAppHomeSerch.
        req.setUserType(String.valueOf(mode));
        if (mode == Constants.MODE_COMPANY) {
            call = RetrofitManager.getInstance().getService().policyHomeSearch(req);
        } else {
            call = RetrofitManager.getInstance().getService().selectAppHomeSerch(req);
        }

        call.enqueue(new Callback<BaseRsp<HomeSearchResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<HomeSearchResp>> call, Response<BaseRsp<HomeSearchResp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<HomeSearchResp> dataRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == dataRsp.code) {
                        WaitDialog.dismiss();
                        HomeSearchResp resp = dataRsp.data;
                        List<AppEntity> applicationList = resp.getApplicationList();
                        List<InfoEntity> informationList = resp.getInformationList();
                        // An empty list gets a single row flagged as local data, with text saying
                        // 0 entries were found. The click listeners return early for that row.
                        if (applicationList.size() == 0) {
                            applicationList.add(new AppEntity("已为您查询到0条数据", true));
                        }
                        if (informationList.size() == 0) {
                            informationList.add(new InfoEntity("已为您查询到0条数据", true));
                        }
                        appAdapter.setNewInstance(applicationList);
                        infoAdapter.setNewInstance(informationList);
                    } else {
                        // Shows the server's message, or a generic failure text when the message
                        // is empty.
                        TipDialog.show(TextUtils.isEmpty(dataRsp.msg) ? "搜索失败" : dataRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("搜索失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<HomeSearchResp>> call, Throwable t) {
                TipDialog.show("搜索失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {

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
        if (TextUtils.isEmpty(content.trim())) {
            TipDialog.show("搜索内容不能为空");
            return;
        }
        // Repeated terms are neither re-added nor moved to the front. For example, history [b, a]
        // stays [b, a] after searching "a" and becomes [c, b, a] after searching "c".
        if (!history.contains(content)) {
            history.add(0, content);
        }
        getSearchResult(content);
    }

    private void getHistoryList() {
        // The empty default means nothing has been stored yet, and the history is left as is.
        String json = SharedPreferencesUtil.getString(mContext, action + mode + "", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (history == null) {
            return;
        }
        // Clearing and refilling keeps the same list object that doSearch and pagefinish use.
        history.clear();
        history.addAll(new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType()));
    }
}
