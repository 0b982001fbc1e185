/*
 * Lists the user's devices in a vertical list, reusing the question-list layout and its
 * RecyclerView id with the title set in code. initData fetches the device list. On a success code,
 * each entry's id is replaced by its list index, and the list becomes the adapter's data. A
 * non-success code shows the server message or a default failure tip, and HTTP or transport errors
 * show the default tip.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.DeviceEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.DeviceAdapter;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceListActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private DeviceAdapter deviceAdapter;

    @Override
    protected void handleMsg(Message mssage) {

    }

    @Override
    protected int getLayoutId() {
        // The layout is shared with the question list, so the page title is set in initView.
        return R.layout.activity_question_list;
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
        tvTitle =  (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的设备");
        recyclerView =  (RecyclerView) findViewById(R.id.rvQuestion);
        // A vertical list, not reversed.
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        deviceAdapter = new DeviceAdapter();
        recyclerView.setAdapter(deviceAdapter);
    }

    @Override
    protected void initData() {
        getDeviceList();
    }

    private void getDeviceList(){
        RetrofitManager.getInstance().getService().
                userDeviceList().enqueue(new Callback<BaseRsp<ArrayList<DeviceEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<DeviceEntity>>> call, Response<BaseRsp<ArrayList<DeviceEntity>>> response) {
                if(response.isSuccessful()) {
                    BaseRsp<ArrayList<DeviceEntity>> baseRsp = response.body();
                    if(Constants.RESP_SUCCESS_CODE == baseRsp.code){
                        WaitDialog.dismiss();
                        ArrayList<DeviceEntity> list = baseRsp.data;
                        // Overwrites each id with its position as text, replacing any id from the
                        // server. For example, the third device gets "2".
                        for(int i = 0 ; i < list.size() ; i ++){
                            list.get(i).setId(""+ i);
                        }

                        // The numbered list becomes the adapter's whole data set.
                        deviceAdapter.setNewInstance(list);
                        return;
                    }
                    // A success HTTP status with another code shows the server msg, or the default
                    // failure text when msg is empty.
                    TipDialog.show(!TextUtils.isEmpty(baseRsp.msg)?baseRsp.msg:"获取失败", WaitDialog.TYPE.ERROR );
                } else{
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<DeviceEntity>>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
            }
        });
    }


    @Override
    protected void singleClick(View view) {
            // Only the back arrow is registered, so any click here leaves the page.
            pagefinish();
    }


}
