/*
 * Fetches a list of InfoEntity items from the getProblem service and shows them in a vertical
 * RecyclerView. Tapping a row opens QuestionDetailActivity with that row's entity passed as the
 * "data" extra. The fetch is asynchronous, and its callback writes into questionAdapter, so
 * initView must have created the adapter before the response arrives. Any failure shows an error
 * tip and leaves the list as it was.
 */
package cn.peldedor.hbez.ui.personal;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.QuestionAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionListActivity extends BaseFragmentActivity {

    private ImageView ivArrowBack;
    private RecyclerView recyclerView;
    private QuestionAdapter questionAdapter;

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_list;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        recyclerView = findViewById(R.id.rvQuestion);
        // Vertical and not reversed, so items appear top to bottom in the order the server
        // returned them.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        questionAdapter = new QuestionAdapter();
        recyclerView.setAdapter(questionAdapter);
        questionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current data list, which initData replaces as
                // a whole when a fetch succeeds.
                InfoEntity entity = questionAdapter.getData().get(position);
                Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                // The entity travels inside the Intent, so the detail screen gets its own copy of
                // the item rather than fetching it again.
                intent.putExtra("data", entity);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Retrofit on Android runs these callbacks on the main thread, so the adapter and dialogs
        // can be touched directly inside them.
        RetrofitManager.getInstance().getService().getProblem().enqueue(new Callback<BaseRsp<ArrayList<InfoEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoEntity>>> call, Response<BaseRsp<ArrayList<InfoEntity>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ArrayList<InfoEntity>> bodyRsp = response.body();
                    // A successful HTTP status is not enough: the body's code must also equal
                    // RESP_SUCCESS_CODE before the list is filled.
                    if (Constants.RESP_SUCCESS_CODE == bodyRsp.code) {
                        WaitDialog.dismiss();
                        // setNewInstance swaps in the returned list instead of appending to it, so
                        // a repeat fetch does not duplicate rows.
                        questionAdapter.setNewInstance(bodyRsp.data);
                    } else {
                        // The server's message is shown when present; the generic failure text is
                        // used only when msg is null or empty.
                        TipDialog.show(!TextUtils.isEmpty(bodyRsp.msg) ? bodyRsp.msg : "获取失败", WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoEntity>>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    @Override
    protected void singleClick(View v) {
        // The back arrow is the only view that registers this activity as its click listener.
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

}
