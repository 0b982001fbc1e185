/*
 * Shows the personal centre in company mode: the user's avatar, name and role, real-name entry, an
 * app grid, and links to other pages. getPersonalData fetches the user record and updates
 * UserInfoManager, logging in or logging out to match the server. It then calls refreshUI, which
 * redraws the login-dependent views from UserInfoManager and the app list from the reply. A reload
 * can come from the first show, pull-to-refresh, an OK result from an activity started through
 * loginLuncher, or a LiveDataBus event. LiveDataBus events only set isNeedRefreshUI, which
 * onResume or onHiddenChanged then consumes. Most click targets check isLogin first and route to
 * goLogin when no one is logged in.
 */
package cn.peldedor.hbez.ui.company;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.requestbody.UserTypeReq;
import cn.peldedor.hbez.entity.responsebody.GetUserResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.PersonalAppAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.callback.BaseOnMultiListener;
import cn.peldedor.hbez.ui.callback.UICallBack;
import cn.peldedor.hbez.ui.identification.IdentificationActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.personal.AboutUsActivity;
import cn.peldedor.hbez.ui.personal.CollectioAppsActivity;
import cn.peldedor.hbez.ui.personal.ContactUsActivity;
import cn.peldedor.hbez.ui.personal.PersonalInfoActivity;
import cn.peldedor.hbez.ui.personal.QuestionListActivity;
import cn.peldedor.hbez.user.UserInfoManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompanyPersonalFragment extends BaseFragment implements UICallBack, CommenTipDialog.CommenTipDialogListener {
    private ImageView ivBack,ivAvatar;
    private TextView tvCompanyCenter,tvNoUser,tvAccount,tvPhone,tvRealNameStatus;
    private SmartRefreshLayout refreshLayout;
    /**
     * Pending-reload flag. The two LiveDataBus observers write it, and onResume and
     * onHiddenChanged clear it after starting a reload.
     */
    public boolean isNeedRefreshUI;
    /**
     * Becomes true only after a reply with the success code, so the first-show load repeats until
     * one succeeds.
     */
    private boolean isInit = false;
    private RelativeLayout rlAccount,rlUserAccount,rlRealName,rlAboutUs,rlContactUs,rlQuestion,rlMyCompany,rlMyCollection,rlFeedback;
    private RecyclerView rvMineApp;
    private NestedScrollView scrollView;
    private TabLayout tab_layout;
    private CommenTipDialog commenTipDialog;
    private PersonalAppAdapter appsAdapter;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. An OK result starts autoRefresh, which reaches getPersonalData
     * through onRefresh.
     */
    ActivityResultLauncher<Intent> loginLuncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.e("retrofitBack", "CompanyPersonalFragment===resultCode===" + result.getResultCode());
                if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
                    refreshLayout.autoRefresh();//自动刷新
                }
            });

    /**
     * Both callbacks dismiss the wait dialog and stop a running refresh, so neither spinner is
     * left showing on any outcome. A successful HTTP reply with a non-success code or a null body
     * changes nothing and shows no message.
     */
    private void getPersonalData() {
        RetrofitManager.getInstance().getService().getUser(new UserTypeReq("1")).enqueue(new Callback<BaseRsp<GetUserResp>>() {

            @Override
            public void onResponse(Call<BaseRsp<GetUserResp>> call, Response<BaseRsp<GetUserResp>> response) {
                WaitDialog.dismiss();
                if (response.isSuccessful()) {
                    BaseRsp<GetUserResp> rsp = response.body();
                    if (rsp != null && Constants.RESP_SUCCESS_CODE == rsp.code) {
                        GetUserResp userInfo = rsp.data;
                        // Login "1" stores the returned user and broadcasts the change. Any other
                        // value clears a locally held login, so local state follows the server.
                        if (userInfo.getLogin().equals("1")){
                            //刷新用户信息并且通知用户信息改变
                            UserInfoManager.getUserInfo().setUser(userInfo.getCityUser()).notifyUserInfo();
                        }else {
                            //如果此时内存中存在登录用户信息就登出
                            if (UserInfoManager.getUserInfo().isLogin()){
                                UserInfoManager.getUserInfo().logout();
                            }
                        }
                        // This runs after UserInfoManager is updated because refreshUser reads the
                        // login state from there, not from userInfo.
                        refreshUI(userInfo);
                        isInit = true;
                    }
                } else {
                    TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                }
                // A refresh is running only when started by pull or autoRefresh. Loads started
                // with the wait dialog skip this step.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserResp>> call, Throwable t) {
                WaitDialog.dismiss();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }


    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);
        tvCompanyCenter = (TextView) rootView.findViewById(R.id.tvCompanyCenter);
        tvCompanyCenter.setOnClickListener(this);
        ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
        tvNoUser = (TextView) rootView.findViewById(R.id.tvNoUser);
        tvAccount = (TextView) rootView.findViewById(R.id.tvAccount);
        tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        ivAvatar = (ImageView) rootView.findViewById(R.id.ivAvatar);
        rlAccount = (RelativeLayout) rootView.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);
        rlUserAccount = (RelativeLayout) rootView.findViewById(R.id.rlUserAccount);
        rlRealName = (RelativeLayout) rootView.findViewById(R.id.rlRealName);
        rvMineApp = (RecyclerView) rootView.findViewById(R.id.rvMineApp);
        tvRealNameStatus = (TextView) rootView.findViewById(R.id.tvRealNameStatus);
        tvRealNameStatus.setOnClickListener(this);
        rlAboutUs = (RelativeLayout) rootView.findViewById(R.id.rlAboutUs);
        rlAboutUs.setOnClickListener(this);
        rlContactUs = (RelativeLayout) rootView.findViewById(R.id.rlContactUs);
        rlContactUs.setOnClickListener(this);
        rlQuestion = (RelativeLayout) rootView.findViewById(R.id.rlQuestion);
        rlQuestion.setOnClickListener(this);
        rlMyCompany = (RelativeLayout) rootView.findViewById(R.id.rlMyCompany);
        rlMyCompany.setOnClickListener(this);
        rlMyCollection = (RelativeLayout) rootView.findViewById(R.id.rlMyCollection);
        rlMyCollection.setOnClickListener(this);
        rlFeedback = (RelativeLayout) rootView.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);
        // The apps are laid out in a vertical grid four columns wide.
        rvMineApp.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        appsAdapter = new PersonalAppAdapter();
        appsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The clicked entry is looked up by position in the adapter's current data, which
                // setNewInstance replaces on each refreshUI.
                doClickItem(appsAdapter.getData().get(position));
            }
        });
        rvMineApp.setAdapter(appsAdapter);

        // The observers do no network work themselves; they only record the request, and the
        // reload happens the next time the fragment is resumed or shown. Observing with this
        // fragment as lifecycle owner ties the subscription to the fragment. A false value clears
        // an earlier pending request.
        LiveDataBus.get().with("loginstatechange", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNeedRefresh) {
                isNeedRefreshUI = isNeedRefresh;

            }
        });
        LiveDataBus.get().with("identifystatus", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNeedRefresh) {
                isNeedRefreshUI = isNeedRefresh;

            }
        });
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        //设置 Header 为经典风格
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Load-more is off, so the empty onLoadMore is never reached and the list comes only from
        // getPersonalData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMultiListener(new BaseOnMultiListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // No wait dialog is shown here because the refresh header already shows progress,
                // and getPersonalData finishes it.
                getPersonalData();
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }
        });
    }

    private void doClickItem(AppEntity appInfo) {

        // Launching and permission handling for an app entry are left to TrackingUtils, with a
        // BaseAppAuthCallback bound to this context.
        TrackingUtils.dealWithAppItem(appInfo, new BaseAppAuthCallback(getContext()));
    }

    private void goCollectionApps() {
        if (isLogin()){
            startActivity(new Intent(getContext(), CollectioAppsActivity.class));
        }else {
            goLogin();
        }
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvCompanyCenter:

                // Switches to the personal mode by opening MainActivity with an index extra.
                changePersonalMode();

                break;
            case R.id.tvNoUser:
                goLogin();
                break;
            case R.id.rlMyCollection:
                goCollectionApps();
                break;
            case R.id.rlMyCompany:
                goMyCompany();
                break;
            case R.id.rlAccount:
                goUserInfo();
                break;
            case R.id.tvRealNameStatus:
                goIndentification();
                break;
            case R.id.rlAboutUs:
                goAboutUs();
                break;
            case R.id.rlContactUs:
                goContactUs();
                break;
            case R.id.rlQuestion:
                goQuestion();
                break;
            case R.id.rlFeedback:
                goFeedbackWeb();
                break;
        }
    }

    private void changePersonalMode(){
        Intent intent = new Intent(getContext(), MainActivity.class);
        // MainActivity receives index 4 as the page to open.
        intent.putExtra("index",4);
        startActivity(intent);
    }

    private void goFeedbackWeb() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), JsWebActivity.class);
            intent.putExtra("url", "https://h5.example/#/feedback");
            // The web page opens with toolsflag false in addition to the URL.
            intent.putExtra("toolsflag", false);
            startActivity(intent);
        }else {
            goLogin();
        }
    }

    private void goLogin() {
        // Every login path in this fragment goes through goOnekeyAfterCheck.
        goOnekeyAfterCheck();
    }

    private void goIndentification() {
        if (isLogin()){
            Intent intent = new Intent(getContext(), IdentificationActivity.class);
            // This goes through loginLuncher, so finishing identification with an OK result
            // refreshes the user data.
            intent.putExtra("needpost",0);
            loginLuncher.launch(intent);
        }else {
            goLogin();
        }
    }

    private void goUserInfo() {
        if (isLogin()){
            Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
            // This also uses loginLuncher, so edits that end with an OK result reload the profile.
            loginLuncher.launch(intent);
        }else {
            goLogin();
        }
    }

    private void goMyCompany() {
        if (isLogin()){
            // Only a realAuth value of "1" opens the company list. Any other value, including
            // null, shows the real-name dialog.
            if ("1".equals(UserInfoManager.getUserInfo().getUser().getRealAuth())) {
                startActivity(new Intent(getContext(), CompanyListActivity.class));
            }else {
                showNameDialog();
            }
        }else {
            // A warning tip is shown before the login flow starts.
            TipDialog.show("请先登录", WaitDialog.TYPE.WARNING);
            goLogin();
        }
    }

    private void goContactUs() {
        startActivity(new Intent(getContext(), ContactUsActivity.class));
    }

    private void goAboutUs() {
        startActivity(new Intent(getContext(), AboutUsActivity.class));
    }

    private void goQuestion() {
        startActivity(new Intent(getContext(), QuestionListActivity.class));
    }

    /**
     * refreshUser reads UserInfoManager, and the argument only supplies the app list. A null reply
     * clears the grid with an empty list.
     */
    private void refreshUI(GetUserResp userInfo) {
        refreshUser();
        if(userInfo != null) {
            appsAdapter.setNewInstance(userInfo.getApplications());
        } else {
            appsAdapter.setNewInstance(new ArrayList<>());
        }
    }

    /**
     * 判断用户是否成功登录，是然后展示对应的用户信息
     */
    private void refreshUser(){
        // Both branches set the same views, so calling this again after a login change fully swaps
        // the layout. tvNoUser gets a click listener only in the logged-out branch, so its case in
        // singleClick fires only then. The grid background also switches between two drawables.
        if (isLogin()){
            Glide.with(getContext())
                    .load(UserInfoManager.getUserInfo().getUser().getAvatar())
                    .circleCrop()
                    .error(R.mipmap.icon_user_avatar_default)
                    .into(ivAvatar);
            tvAccount.setText(UserInfoManager.getUserInfo().getUser().getName());
            // Legal flag "1" shows 企业法人. Any other value, including null, shows 企业办事人.
            if ("1".equals(UserInfoManager.getUserInfo().getUser().getLegalFlag())) {
                tvPhone.setText("企业法人");
            }else {
                tvPhone.setText("企业办事人");
            }
            tvNoUser.setVisibility(View.GONE);
            rlUserAccount.setVisibility(View.VISIBLE);
            tvNoUser.setOnClickListener(null);
            rlRealName.setVisibility(View.VISIBLE);
            rvMineApp.setBackgroundResource(R.drawable.shape_ffffff_0_0_5_5);
        }else {
            ivAvatar.setImageResource(R.mipmap.icon_user_avatar_default);
            rlUserAccount.setVisibility(View.GONE);
            tvNoUser.setVisibility(View.VISIBLE);
            tvNoUser.setOnClickListener(this);
            rlRealName.setVisibility(View.GONE);
            rvMineApp.setBackgroundResource(R.drawable.shape_ffffff_5);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On the first show the data always loads. On later shows it reloads only when a
        // LiveDataBus event is pending, and the flag is cleared so one event gives one reload.
        if (!hidden){
            if (!isInit){
                WaitDialog.show(R.string.waiting);
                getPersonalData();
            }else {
                if (isNeedRefreshUI){
                    WaitDialog.show(R.string.waiting);
                    getPersonalData();
                    isNeedRefreshUI=false;
                }
            }

            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This does the same pending-reload check as onHiddenChanged. Either path clears the flag,
        // so the one that runs first does the reload.
        if (isNeedRefreshUI) {
            WaitDialog.show(R.string.waiting);
            getPersonalData();
            isNeedRefreshUI=false;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_personal;
    }

    @Override
    public void goCamera() {

    }

    @Override
    public void goAlbum() {

    }
    /**
     * The action string is passed back to clickOnDialogButton when the dialog's button is pressed.
     */
    public void showNameDialog(){
        commenTipDialog = new CommenTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setAction("realname_identify");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }
    public void showFaceDialog(){
        commenTipDialog = new CommenTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setAction("face_identify");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void clickOnDialogButton(String action) {
        // Only the realname_identify action is acted on. It opens IdentificationActivity through
        // loginLuncher without the needpost extra, and an OK result triggers a refresh.
        if ("realname_identify".equals(action)){
            Intent intent = new Intent(getContext(), IdentificationActivity.class);
            loginLuncher.launch(intent);
        }
    }
}
