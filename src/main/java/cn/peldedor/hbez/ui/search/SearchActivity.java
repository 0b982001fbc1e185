/*
 * Keeps a search history for one action/mode pair and opens a result screen for a chosen query.
 * initData reads action and mode from the launching Intent. onResume loads the stored history list
 * from SharedPreferences as Gson JSON, and goSearch or the back arrow writes it back under the
 * same key. Submitting from the keyboard, tapping a history row or pressing tvSearch each reach
 * goSearch, which puts a new query at the top and starts HomeSearchResultActivity or
 * SceneSearchResultActivity. Deleting one row or all rows first asks through CommenTipDialog,
 * whose answer returns in clickOnDialogButton.
 */
package cn.peldedor.hbez.ui.search;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.ui.adapter.SearchHistoryAdapter;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseFragmentActivity implements CommenTipDialog.CommenTipDialogListener {


    private ImageView ivBackArrow;
    private EditText etSearch;
    private RecyclerView rvHistory;
    private TextView tvSearch;
    /**
     * Launch value read from "action_key"; ACTION_HOME selects the home result screen and any
     * other value selects the scene one.
     */
    private int action;
    private int mode;
    /**
     * Newest query first; searchAdapter displays it and it is stored as a JSON array of strings.
     */
    private List<String> history;
    //返回执行页
    public static final int ACTION_HOME = 999;
    /**
     * A caller can put this in "action_key" to get SceneSearchResultActivity; goSearch compares
     * only against ACTION_HOME, so every other value also goes there.
     */
    public static final int ACTION_SCENE = 99;
    private SearchHistoryAdapter searchAdapter;
    private CommenTipDialog commenTipDialog;
    /**
     * Adapter position of the row whose delete icon was tapped, held until the confirm dialog
     * answers; -1 before any tap.
     */
    private int deleteIndex = -1;

    /**
     * Saves the history before closing so changes made here persist. The key is the integer sum
     * action + mode as text; for example, action 99 and mode 1 give "100".
     */
    @Override
    protected void pagefinish() {
        String json = new Gson().toJson(history);
        SharedPreferencesUtil.putString(mContext, String.valueOf(action + mode), json);

        finish();
    }

    /**
     * tvSearch sends the field's raw text, so goSearch's blank check applies. tvDeleteAll lives in
     * the footer view and is matched by resource id because no field holds it.
     */
    @Override
    protected void singleClick(View v) {
        if (v.getId() == ivBackArrow.getId()) {
            pagefinish();
        } else if (v.getId() == tvSearch.getId()) {
            goSearch(etSearch.getText().toString());
        } else if (v.getId() == R.id.tvDeleteAll){
            doAllDelete();
        }
    }

    @Override
    protected void initView() {
        //初始化
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivBackArrow = findViewById(R.id.ivArrowBack);
        ivBackArrow.setOnClickListener(this);
        etSearch = findViewById(R.id.etSearch);
        tvSearch = findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(this);
        rvHistory = findViewById(R.id.rvHistory);
        rvHistory.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        //添加footview
        View footView = View.inflate(mContext, R.layout.foot_search_history, null);
        TextView tvDelete = footView.findViewById(R.id.tvDeleteAll);
        tvDelete.setOnClickListener(this);

        searchAdapter = new SearchHistoryAdapter();
        searchAdapter.setFooterView(footView);
        // Child clicks reach the listener only for views registered here, so ivDelete must be
        // added for the delete icon to respond.
        searchAdapter.addChildClickViewIds(R.id.ivDelete);
        searchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.ivDelete) {
                            // The position is stored rather than passed on, because the removal
                            // happens later, when the dialog calls back.
                            deleteIndex = position;
                            deleteOneItem();
                        }
                    }
                });

        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Re-running a stored query; it is already in history, so goSearch does not add it
                // again.
                goSearch(searchAdapter.getData().get(position));
            }
        });

        rvHistory.setAdapter(searchAdapter);

        // Any of four IME actions counts as submit. Every path returns false, so the event is not
        // consumed and the editor's default handling still runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                String search = etSearch.getText().toString();
                // Blank or whitespace-only text such as "   " is refused; non-blank text is kept
                // with its spaces as typed.
                if (TextUtils.isEmpty(search.trim())) {
                    TipDialog.show("搜索内容不能为空");
                    return false;
                }

                // Matching is by exact string, so "abc" and "abc " become two entries.
                if (!history.contains(search)) {
                    history.add(0, search);
                }

                searchAdapter.setNewInstance(history);
                goSearch(search);
            }
            return false;
        });


    }

    @Override
    protected void initData() {
        // Defaults apply when the launcher sets no extra: ACTION_HOME and Constants.MODE_PERSONAL.
        action = getIntent().getIntExtra("action_key", ACTION_HOME);
        mode = getIntent().getIntExtra("mode_key", Constants.MODE_PERSONAL);
        // Starts empty so queries can be added even when nothing is stored yet.
        history = new ArrayList<>();
    }

    @Override
    protected void handleMsg(@NonNull Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取历史记录
        getHistoryList();
    }

    /**
     * A stored value replaces the in-memory list. With no stored value, the empty list from
     * initData stays and no rows are shown.
     */
    private void getHistoryList() {
        String json = SharedPreferencesUtil.getString(mContext, String.valueOf(action + mode), "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (history == null) {
            return;
        }

        // The TypeToken gives Gson the generic element type, so the result is an ArrayList of
        // strings.
        history = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        searchAdapter.setNewInstance(history);
    }

    private void goSearch(String search) {
        // Returns early with a tip for blank text, so nothing is saved and no screen is started.
        if (TextUtils.isEmpty(search.trim())) {
            TipDialog.show("搜索内容不能为空");
            return;
        }

        if (!history.contains(search)) {
            history.add(0, search);
        }

        searchAdapter.setNewInstance(history);


        //存储到sp
        String json = new Gson().toJson(history);
        // Saved before the result screen starts, under the same action + mode key that pagefinish
        // and getHistoryList use.
        SharedPreferencesUtil.putString(mContext, String.valueOf(action + mode), json);
        Intent intent = new Intent();
        // Only ACTION_HOME goes to the home result screen. ACTION_SCENE and any other value go to
        // the scene one, with action, mode and the query passed under the keys this screen reads.
        if (action == ACTION_HOME) {
            intent.setClass(mContext, HomeSearchResultActivity.class);
        } else {
            intent.setClass(mContext, SceneSearchResultActivity.class);
        }
        intent.putExtra("action_key", action);
        intent.putExtra("mode_key", mode);
        intent.putExtra("intent_key", search);
        startActivity(intent);
    }

    @Override
    public void clickOnDialogButton(String action) {
        // The action strings must match those set in deleteOneItem and doAllDelete, and any other
        // string does nothing. These changes stay in memory until pagefinish or goSearch writes
        // the list.
        if (action.equals("deleteOneItem")) {
            // Removes by the value read at deleteIndex, so List.remove drops the first equal
            // string in history.
            history.remove(searchAdapter.getData().get(deleteIndex));
            searchAdapter.notifyDataSetChanged();
        } else if (action.equals("doAllDelete")) {
            history.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }

    //删除当前项
    private void deleteOneItem() {
        // A new dialog is built for each tap, and its action tag tells clickOnDialogButton which
        // change to apply.
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("提示");
        commenTipDialog.setTips("是否删除当前数据？");
        commenTipDialog.setLeft("否");
        commenTipDialog.setRight("是");
        commenTipDialog.setAction("deleteOneItem");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    //删除全部
    private void doAllDelete() {
        commenTipDialog = new CommenTipDialog(mContext);
        commenTipDialog.setTitle("提示");
        commenTipDialog.setTips("是否删除全部？");
        commenTipDialog.setLeft("否");
        commenTipDialog.setRight("是");
        commenTipDialog.setAction("doAllDelete");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }
}
