/*
 * Searches scene configuration entries by application name and shows them in a single app list,
 * with the result count in a tips bar. The keyword, action and mode come from the intent. initData
 * restores the search history stored under the action-and-mode key and runs the first search. Each
 * later search from the field is added to the front of the history, and pagefinish saves the
 * history as JSON before closing. Unlike the combined home result screen, an empty result is shown
 * as an empty list, with no placeholder row.
 */
package cn.peldedor.hbez.ui.search;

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
import cn.peldedor.hbez.entity.LocationBean;
import cn.peldedor.hbez.entity.requestbody.SearchReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.SearchResultAppAdpter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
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

public class SceneSearchResultActivity extends BaseFragmentActivity {

    private List<LocationBean> list = new ArrayList<>();

    private EditText etSearch;
    private ImageView ivArrowBack;
    private TextView tvSearch;
    private RecyclerView rvResult;
    private String keyWord;
    private int action;
    private int mode;
    /**
     * Search terms ordered most recent first. getHistoryList replaces this list, and pagefinish
     * persists it.
     */
    private List<String> history;
    private TextView tvNum;
    private LinearLayout llTips;
    private SearchResultAppAdpter appAdpter;

    @Override
    protected void pagefinish() {
        // The int sum action + mode becomes the preference key. For example, action 1 and mode 2
        // store under "3".
        SharedPreferencesUtil.putString(mContext, action + mode + "", new Gson().toJson(history));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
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
        llTips = (LinearLayout) findViewById(R.id.llTips);
        tvNum = (TextView) findViewById(R.id.tvNum);
        ivArrowBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        keyWord = getIntent().getStringExtra("intent_key");
        action = getIntent().getIntExtra("action_key", SearchActivity.ACTION_HOME);
        mode = getIntent().getIntExtra("mode_key", Constants.MODE_PERSONAL);
        etSearch.setText(keyWord);
        rvResult.setLayoutManager(new LinearLayoutManager(mContext));
        appAdpter = new SearchResultAppAdpter();
        // Tags are hidden in this list, and the tips bar that holds the count is shown from the
        // start.
        appAdpter.setShowTag(false);
        llTips.setVisibility(View.VISIBLE);
        appAdpter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // There is no local-data check, because this screen never adds placeholder rows.
                TrackingUtils.dealWithAppItem(appAdpter.getData().get(position),
                        new BaseAppAuthCallback(mContext));
            }
        });
        rvResult.setAdapter(appAdpter);
    }

    @Override
    protected void initData() {
        // history must be non-null before getHistoryList, which otherwise returns without loading.
        history = new ArrayList<>();
        getHistoryList();
        getSearchResult(getIntent().getStringExtra("intent_key"));
    }

    private void getSearchResult(String keyWord) {
        hideSoftInput();
        WaitDialog.show(R.string.waiting);
        Call<BaseRsp<ArrayList<AppEntity>>> call = null;
        SearchReq req = new SearchReq();
        // The keyword is sent as applicationName rather than name, together with the mode as user
        // type.
        req.setApplicationName(keyWord);
        req.setUserType(String.valueOf(mode));
        call = RetrofitManager.getInstance().getService().sceneConfigList(req);
        call.enqueue(new Callback<BaseRsp<ArrayList<AppEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<AppEntity>>> call, Response<BaseRsp<ArrayList<AppEntity>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ArrayList<AppEntity>> dataRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == dataRsp.code) {
                        WaitDialog.dismiss();
                        ArrayList<AppEntity> resp = dataRsp.data;
                        appAdpter.setNewInstance(resp);
                        // Shows how many rows were returned; for example, 7 entries display "7".
                        // An error leaves the previous count and list unchanged.
                        tvNum.setText(resp.size() + "");
                    } else {
                        TipDialog.show(TextUtils.isEmpty(dataRsp.msg) ? "搜索失败" : dataRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("搜索失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<AppEntity>>> call, Throwable t) {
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
            // Blank or whitespace-only input is refused. Accepted text is searched and stored
            // untrimmed.
            TipDialog.show("搜索内容不能为空");
            return;
        }
        // Terms already in the history keep their position, and new ones go to index 0.
        if (!history.contains(content)) {
            history.add(0, content);
        }
        getSearchResult(content);
    }

    private void getHistoryList() {
        String json = SharedPreferencesUtil.getString(mContext, action + mode + "", "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (history == null) {
            return;
        }
        // Gson builds a new list that replaces history, so the list created in initData is
        // discarded once saved data exists.
        history = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
