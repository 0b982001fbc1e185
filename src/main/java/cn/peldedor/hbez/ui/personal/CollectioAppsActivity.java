/*
 * Shows the user's collected apps in a four-column grid, opens a tapped app through the tracking
 * helper with an auth callback, and removes an app after a confirmation dialog. initData starts
 * the list request. A success answer stores the list in appList and hands it to the adapter, and
 * the delete flow later reads from and removes from appList. The edit label flips the adapter's
 * delete flag and redraws the grid. A tap on a delete icon opens the shared tip dialog, whose
 * button stores the position in deleteIndex and sends the uncollect request; only a success code
 * removes the item.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.requestbody.CollectionListReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.CollectionAppAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectioAppsActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private RecyclerView recyclerView;
    private CollectionAppAdapter collectionAdapter;
    private TextView tvEdit;
    private List<AppEntity> appList;
    /**
     * Position chosen for deletion. It stays -1 until the first confirm, then the dialog callback
     * sets it just before deleteApp reads it.
     */
    private int deleteIndex = -1;
    /**
     * Created on the first delete tap and reused after that. Its title and tips are set only at
     * creation, while its listener is replaced on each tap.
     */
    private CommenTipDialog commenTipDialog;

    @Override
    protected void handleMsg(Message mssage) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_app_list;
    }
    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void initView() {

        ImmersionBar.with(this).
                statusBarColor(R.color.color_FFFFFF).
                statusBarDarkFont(true).
                init();
        ivArrowBack = (ImageView) findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvEdit.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvQuestion);
        // Four items per row.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext, 4 );
        recyclerView.setLayoutManager(layoutManager);

        collectionAdapter = new CollectionAppAdapter();
        // Lets the empty layout, set at the end of initView, appear whenever the adapter's data is
        // empty, including after the last collected app is removed.
        collectionAdapter.setUseEmpty(true);
        // Registers the delete icon so taps on it reach the child-click listener below instead of
        // only the item click.
        collectionAdapter.addChildClickViewIds(R.id.ivDelete);
        collectionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if(view.getId() == R.id.ivDelete){
                    showTipDialog(position);
                }
            }
        });
        collectionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item is read from the adapter's current data at the tapped position and
                // passed with an auth callback built on this page's context.
                TrackingUtils.dealWithAppItem(collectionAdapter.getData().get(position), new BaseAppAuthCallback(mContext));
            }
        });
        recyclerView.setAdapter(collectionAdapter);
        collectionAdapter.setEmptyView(R.layout.empty_collection_app);
    }

    private void showTipDialog(int index) {
        if(commenTipDialog == null){
            commenTipDialog = new CommenTipDialog(mContext);
            commenTipDialog.setTitle("温馨提示");
            commenTipDialog.setTips("是否取消当前收藏？");
        }
        // The listener is replaced on each call so the callback captures this tap's index; the
        // action string passed in is not read here.
        commenTipDialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
            @Override
            public void clickOnDialogButton(String action) {
                // deleteApp takes its position from this field, not from a parameter, so the field
                // must be set before the call.
                deleteIndex = index;
                deleteApp();
            }
        });
        commenTipDialog.show();
    }

    private void deleteApp() {
        // The app is kept for its own answer: a later deletion may change deleteIndex before it comes.
        AppEntity app = appList.get(deleteIndex);
        RetrofitManager.getInstance().getService().
                unCollectApp(app.getApplicationId()).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if(response.isSuccessful() && response.body() != null) {
                    BaseRsp baseRsp = response.body();
                    // Starts from the server msg or the default failure text, and is replaced
                    // below only for a success code.
                    String tipMsg = TextUtils.isEmpty(baseRsp.msg)?"取消失败":baseRsp.msg;
                    if(Constants.RESP_SUCCESS_CODE == baseRsp.code){
                        tipMsg = TextUtils.isEmpty(baseRsp.msg)?"取消成功":baseRsp.msg;
                    }
                    // The icon follows the code alone. For example, a success code with an empty
                    // msg shows the default success text with the success icon, and any other code
                    // shows msg or the failure text with the error icon.
                    TipDialog.show(tipMsg, Constants.RESP_SUCCESS_CODE == baseRsp.code ? WaitDialog.TYPE.SUCCESS : WaitDialog.TYPE.ERROR );
                    if(Constants.RESP_SUCCESS_CODE == baseRsp.code){
                        // appList is the list passed to the adapter through setNewInstance, so
                        // removing from it and notifying redraws the grid without the item.
                        appList.remove(app);
                        collectionAdapter.notifyDataSetChanged();
                    }
                }  else{
                    // Covers an HTTP error status or an empty body.
                    TipDialog.show("取消失败", WaitDialog.TYPE.ERROR );
                }
            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("取消失败", WaitDialog.TYPE.ERROR );
            }
        });
    }

    @Override
    protected void initData() {
        // Closed in the list request's onResponse before its result is checked.
        WaitDialog.show(R.string.waiting);
        getCollectionList();
    }

    @Override
    protected void singleClick(View view) {
        if(view.getId() == R.id.ivArrowBack){
            pagefinish();
        } else if(view.getId() == R.id.tvEdit){
            // The label text doubles as the edit state: the plain edit label switches to the
            // cancel label, and any other text switches back.
            if("编辑".equals(tvEdit.getText().toString())){
                tvEdit.setText("取消编辑");
            } else{
                tvEdit.setText("编辑");
            }
            // Flips the adapter's flag on every tap and redraws all items so each shows the new
            // mode.
            collectionAdapter.setDeleteFlag(!collectionAdapter.isDeleteFlag());
            collectionAdapter.notifyDataSetChanged();
        }
    }

    private void getCollectionList() {
        RetrofitManager.getInstance().getService().
                listCollect(new CollectionListReq()).enqueue(new Callback<BaseRsp<List<AppEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<List<AppEntity>>> call, Response<BaseRsp<List<AppEntity>>> response) {
                // Dismissed before any check, so the spinner closes on success and error responses
                // alike.
                WaitDialog.dismiss();
                if(response.isSuccessful()) {
                    BaseRsp<List<AppEntity>> baseRsp = response.body();
                    // A null body or a non-success code falls through to the same failure tip as
                    // an HTTP error.
                    if(baseRsp != null && Constants.RESP_SUCCESS_CODE == baseRsp.code){
                        appList = baseRsp.data;
                        collectionAdapter.setNewInstance(appList);
                        return;
                    }
                }
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
            }

            @Override
            public void onFailure(Call<BaseRsp<List<AppEntity>>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
            }
        });
    }

}
