/*
 * Shows the registration details of one organization. initView binds fifteen TextInfoView rows and
 * hides the tvAddress row. initData reads an id from the "data" extra and requests the record with
 * getOrg through RetrofitManager. On a successful response, refresUI copies the entity's fields
 * into the rows. Any failure shows an error TipDialog, and the back arrow finishes the screen.
 */
package cn.peldedor.hbez.ui.company;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.OrgInfoEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.view.TextInfoView;

import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyInfoDetailActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    /**
     * refresUI fills every row except tvAddress, which initView hides; the address value goes to
     * tvCompanyAddress.
     */
    private TextInfoView tvCompanyName, tvCompanyCode, tvCompanyAddress, tvCompanyLegal, tvCompanyType, tvCreateTime,
            tvIndustryCode, tvIndustryName, tvMoney, tvPhone, tvRunStutas, tvRunRange, tvRegisterOrg, tvProvince, tvAddress;

    /**
     * Taken from the "data" extra and passed to getOrg as is; it is null when the extra is absent.
     */
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_info_detail;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void initView() {
        // Gives this screen a white status bar with dark text.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyCode = findViewById(R.id.tvCompanyCode);
        tvCompanyAddress = findViewById(R.id.tvCompanyAddress);
        tvCompanyLegal = findViewById(R.id.tvCompanyLegal);
        tvCompanyType = findViewById(R.id.tvCompanyType);
        tvCreateTime = findViewById(R.id.tvCreateTime);
        tvIndustryCode = findViewById(R.id.tvIndustryCode);
        tvIndustryName = findViewById(R.id.tvIndustryName);
        tvMoney = findViewById(R.id.tvMoney);
        tvPhone = findViewById(R.id.tvPhone);
        tvRunStutas = findViewById(R.id.tvRunStutas);
        tvRunRange = findViewById(R.id.tvRunRange);
        tvRegisterOrg = findViewById(R.id.tvRegisterOrg);
        tvProvince = findViewById(R.id.tvProvince);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddress.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("data");
        RetrofitManager.getInstance().getService().getOrg(id)
                .enqueue(new Callback<BaseRsp<OrgInfoEntity>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<OrgInfoEntity>> call, Response<BaseRsp<OrgInfoEntity>> response) {
                        // Four outcomes are handled: a non-2xx response, a null body, a code other
                        // than Constants.RESP_SUCCESS_CODE, and success. Only the success path
                        // dismisses WaitDialog and fills the rows. The others show an error tip
                        // that uses the server's msg when it is non-empty and a fixed failure text
                        // otherwise.
                        if (response.isSuccessful()) {
                            BaseRsp<OrgInfoEntity> body = response.body();
                            if (body != null) {
                                if (Constants.RESP_SUCCESS_CODE == body.code) {
                                    WaitDialog.dismiss();
                                    OrgInfoEntity orgInfoRsp = body.data;
                                    // A successful response with null data leaves the rows as laid
                                    // out.
                                    if (orgInfoRsp != null) {
                                        refresUI(orgInfoRsp);
                                    }
                                } else {
                                    TipDialog.show(TextUtils.isEmpty(body.msg) ? "获取失败" : body.msg, WaitDialog.TYPE.ERROR);
                                }
                            } else {
                                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<OrgInfoEntity>> call, Throwable t) {
                        TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                    }
                });

    }

    /**
     * Copies the entity one field per row. For example, getUserName fills the legal-person row,
     * getPaidMoney the money row and getRegisterTime the creation-time row.
     */
    private void refresUI(OrgInfoEntity orgInfoEntity) {
        tvCompanyName.setContent(orgInfoEntity.getName());
        tvCompanyCode.setContent(orgInfoEntity.getCode());
        tvCompanyAddress.setContent(orgInfoEntity.getAddress());
        tvCompanyLegal.setContent(orgInfoEntity.getUserName());
        tvCompanyType.setContent(orgInfoEntity.getType());
        tvCreateTime.setContent(orgInfoEntity.getRegisterTime());
        tvIndustryCode.setContent(orgInfoEntity.getIndustryType());
        tvIndustryName.setContent(orgInfoEntity.getIndustryTypeName());
        tvMoney.setContent(orgInfoEntity.getPaidMoney());
        tvPhone.setContent(orgInfoEntity.getPhone());
        tvRunStutas.setContent(orgInfoEntity.getBusinessStatus());
        tvRunRange.setContent(orgInfoEntity.getBusinessRange());
        tvRegisterOrg.setContent(orgInfoEntity.getRegistrationAuthority());
        tvProvince.setContent(orgInfoEntity.getProvince());
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrowBack:
                // The back arrow goes through pagefinish, which here simply finishes the activity.
                pagefinish();
                break;
            default:
                break;
        }
    }
}
