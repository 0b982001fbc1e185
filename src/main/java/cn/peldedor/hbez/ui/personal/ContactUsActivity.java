/*
 * Fetches the contact details from the app config service and shows phone, mail and address in
 * three info rows. initView binds the rows and the back arrow. initData sends a config request
 * with the key JCPZ006. On a success code, the response's content string is parsed with Gson into
 * ContactUsEntity, and its fields are copied into the rows. A non-success code shows the server
 * message or a default failure text, and HTTP or transport errors show the default text.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.ContactUsEntity;
import cn.peldedor.hbez.entity.InfoTypeEntity;
import cn.peldedor.hbez.entity.requestbody.OrgAuthReq;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.view.TextInfoView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private TextInfoView tvPhone;
    private TextInfoView tvMail;
    private TextInfoView tvAddress;

    @Override
    protected void handleMsg(Message mssage) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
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
        tvPhone = (TextInfoView) findViewById(R.id.tvPhone);
        tvMail = (TextInfoView) findViewById(R.id.tvMail);
        tvAddress = (TextInfoView) findViewById(R.id.tvAddress);
        // Only the arrow is registered with this listener, which is why singleClick closes the
        // page for any view it receives.
        ivArrowBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Dismissed only on the success-code path below; the error paths show a tip dialog
        // instead.
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().
                getAppBasicConfign(new OrgAuthReq("", "JCPZ006")).enqueue(new Callback<BaseRsp<InfoTypeEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<InfoTypeEntity>> call, Response<BaseRsp<InfoTypeEntity>> response) {
               if(response.isSuccessful()){
                   BaseRsp<InfoTypeEntity> baseRsp = response.body();
                   if(Constants.RESP_SUCCESS_CODE == baseRsp.code){
                       WaitDialog.dismiss();
                       String content = baseRsp.data.getContent();
                       // An empty content leaves the rows as laid out and still ends as a success,
                       // with no tip.
                       if(!TextUtils.isEmpty(content)){
                           // content holds a JSON object as text inside the already parsed
                           // response, so it is parsed a second time into the entity.
                           ContactUsEntity contactUsEntity = new Gson().fromJson(content, ContactUsEntity.class);
                           tvAddress.setContent(contactUsEntity.getAddress());
                           tvMail.setContent(contactUsEntity.getEmil());
                           tvPhone.setContent(contactUsEntity.getPhone());
                       }
                       return;
                   }
                   TipDialog.show(!TextUtils.isEmpty(baseRsp.msg)?baseRsp.msg:"获取失败", WaitDialog.TYPE.ERROR );
               } else{
                   TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
               }
            }

            @Override
            public void onFailure(Call<BaseRsp<InfoTypeEntity>> call, Throwable t) {
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR );
            }
        });
    }

    @Override
    protected void singleClick(View view) {
            pagefinish();
    }


}
