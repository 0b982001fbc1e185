/*
 * Shows the user's profile header, a four-column grid of the user's applications and a set of menu
 * rows that open other screens. The data comes from a getUser request sent with a type of "2". Its
 * reply updates UserInfoManager, either storing the user or logging out, and then refreshUI
 * redraws everything from that manager. The request starts on pull-to-refresh, on the first
 * unhide, and on onResume or an unhide after either LiveDataBus channel has set isNeedRefreshUI.
 * Screens opened through loginLuncher trigger the same refresh when they return
 * Constants.INTENT_RESULT_OK.
 */
package cn.peldedor.hbez.ui.work;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import cn.peldedor.hbez.ui.company.CompanyListActivity;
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

public class WorkPersonalFragment extends BaseFragment implements UICallBack, CommenTipDialog.CommenTipDialogListener {
    private NestedScrollView scrollView;

    private ImageView ivBack;
    private TextView tvNoUser;
    private TextView tvAccount;
    private TextView tvPhone;
    private ImageView ivAvatar;
    private RelativeLayout rlAccount;
    private RelativeLayout rlUserAccount;
    private RecyclerView rvMineApp;
    private TextView tvRealNameStatus;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlContactUs;
    private RelativeLayout rlQuestion;
    private RelativeLayout rlMyCompany;
    private RelativeLayout rlMyCollection;
    private RelativeLayout rlFeedback;
    private TextView tvCompanyCenter;


    private TabLayout tab_layout;

    /**
     * Holds only the most recent dialog created by showNameDialog or showFaceDialog.
     */
    private CommenTipDialog commenTipDialog;
    private PersonalAppAdapter appsAdapter;
    /**
     * Set by the loginstatechange and identifystatus LiveDataBus channels. onResume and
     * onHiddenChanged read it, reload when it is true, and reset it to false.
     */
    public boolean isNeedRefreshUI;
    private SmartRefreshLayout refreshLayout;
    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed, as the activity result API requires. An OK result calls autoRefresh, which
     * plays the header animation and reaches getPersonalData through onRefresh; this relies on
     * initView having already set refreshLayout.
     */
    ActivityResultLauncher<Intent> loginLuncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Log.e("retrofitBack", "WorkPersonalFragment===resultCode===" + result.getResultCode());
                    if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
                        refreshLayout.autoRefresh();
                    }
                }
            );
    /**
     * Becomes true after the first reply with the success code; until then every unhide sends a
     * request.
     */
    private boolean isInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_personal;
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

        rvMineApp.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        appsAdapter = new PersonalAppAdapter();
        appsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position indexes the adapter's current data, which refreshUI replaces on
                // each load.
                doClickItem(appsAdapter.getData().get(position));
            }
        });
        rvMineApp.setAdapter(appsAdapter);

        // The fragment is the lifecycle owner, so the observer stops after it is destroyed. The
        // value is only stored here; the reload waits for onResume or the next unhide.
        LiveDataBus.get().with("loginstatechange", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isNeedRefreshUI = aBoolean;
            }
        });

        // Identification changes reuse the same flag, so a true from either channel leads to one
        // reload, and a later false overwrites an earlier true before it is consumed.
        LiveDataBus.get().with("identifystatus", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                isNeedRefreshUI = aBoolean;
            }
        });
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // Only the pull-down header is used; onLoadMore is left empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMultiListener(new BaseOnMultiListener() {

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPersonalData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

        });
    }
    private void getPersonalData(){
        // The reply callbacks close the wait dialog that onHiddenChanged and onResume open before
        // calling here; pull-to-refresh calls here without opening one.
        RetrofitManager.getInstance().getService().getUser(new UserTypeReq("2")).enqueue(new Callback<BaseRsp<GetUserResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserResp>> call, Response<BaseRsp<GetUserResp>> response) {
                WaitDialog.dismiss();
                if (response.isSuccessful()) {
                    BaseRsp<GetUserResp> body = response.body();
                    if (body != null && Constants.RESP_SUCCESS_CODE == body.code) {
                        GetUserResp data = body.data;
                        // A login value of "1" stores the returned user and notifies
                        // UserInfoManager's listeners. Any other value clears a local session that
                        // is still marked as logged in, so the screen follows the server's login
                        // state.
                        if (data.getLogin().equals("1")) {
                            UserInfoManager.getUserInfo().setUser(data.getCityUser()).notifyUserInfo();
                        } else {
                            if (UserInfoManager.getUserInfo().isLogin()) {
                                UserInfoManager.getUserInfo().logout();
                            }
                        }
                        // Runs after UserInfoManager is updated because refreshUser reads the
                        // login state and the user from there, not from data.
                        refreshUI(data);
                        isInit = true;
                    }
                }else {
                    // Only an HTTP error shows a tip; a parsed body with another code, or with no
                    // body, leaves the screen as it was.
                    TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                }
                // Both callbacks stop the header spinner so a pull-to-refresh is always closed;
                // the check skips requests made outside a refresh.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserResp>> call, Throwable t) {
                WaitDialog.dismiss();
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void doClickItem(AppEntity item) {
        // Opening an app, and any login or verification it needs, is handed to TrackingUtils with
        // a BaseAppAuthCallback built on this context.
        TrackingUtils.dealWithAppItem(item, new BaseAppAuthCallback(getContext()));
    }

    private void goCollectionApps() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), CollectioAppsActivity.class);
            startActivity(intent);
        } else {
            goLogin();
        }

    }

    @Override
    public void goCamera() {
    }

    @Override
    public void goAlbum() {
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.tvNoUser:
                goLogin();
                break;
            case R.id.rlAccount:
                goUserInfo();
                break;
            case R.id.rlMyCollection:
                goCollectionApps();
                break;
            case R.id.tvCompanyCenter:
                changePersonalMode();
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
            case R.id.rlMyCompany:
                goMyCompany();
                break;
            case R.id.rlFeedback:
                goFeedbackWeb();
                break;
            default:
        }
    }

    /**
     * Opens MainActivity with an index extra of 4 when the company-center text is tapped.
     */
    private void changePersonalMode() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("index", 4);
        startActivity(intent);
    }

    private void goFeedbackWeb() {
        // Requires login, like the collection, identification and account rows; a logged-out tap
        // goes to goLogin instead.
        if (isLogin()) {
            Intent intent = new Intent(getContext(), JsWebActivity.class);
            intent.putExtra("url", "https://apph5.cityapp.example/#/feedback");
            intent.putExtra("toolsflag", false);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }


    private void goLogin() {
        // Delegates to goOnekeyAfterCheck from the base class. Nothing here waits for its result,
        // so the screen updates only through the refresh triggers.
        goOnekeyAfterCheck();
    }

    private void goIndentification() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), IdentificationActivity.class);
            // Launched through loginLuncher so a successful return reloads the profile and its
            // verification label; needpost is passed as 0.
            intent.putExtra("needpost", 0);
            loginLuncher.launch(intent);
        } else {
            goLogin();
        }
    }

    private void goUserInfo() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
            loginLuncher.launch(intent);
        } else {
            goLogin();
        }
    }

    private void goMyCompany() {
        if (isLogin()){
            // Only a realAuth of exactly "1" opens the company list; any other value, including
            // null, shows the real-name dialog.
            if ("1".equals(UserInfoManager.getUserInfo().getUser().getRealAuth())) {
                Intent intent = new Intent(getContext(), CompanyListActivity.class);
                startActivity(intent);
            }else {
                showNameDialog();
            }
        }else {
            // Logged-out users get a warning tip as well as the login flow, unlike the other gated
            // rows.
            TipDialog.show("请先登录", WaitDialog.TYPE.WARNING);
            goLogin();
        }
    }

    private void goContactUs() {
        Intent intent = new Intent(getContext(), ContactUsActivity.class);
        startActivity(intent);
    }

    private void goAboutUs() {
        Intent intent = new Intent(getContext(), AboutUsActivity.class);
        startActivity(intent);
    }

    private void goQuestion() {
        Intent intent = new Intent(getContext(), QuestionListActivity.class);
        startActivity(intent);
    }

    private void refreshUI(GetUserResp getUserResp) {

        refreshUser();
        // A null reply empties the grid rather than keeping the previous apps, because
        // setNewInstance replaces the adapter's whole list.
        if (getUserResp != null) {
            appsAdapter.setNewInstance(getUserResp.getApplications());
        } else {
            appsAdapter.setNewInstance(new ArrayList<>());
        }
    }

    private void refreshUser() {
        // isLogin chooses between the two header layouts. tvNoUser carries the click listener only
        // while logged out, since initView never registers it.
        if (isLogin()) {
            // The avatar is cropped to a circle and falls back to the default icon if loading
            // fails.
            Glide.with(getContext()).load(UserInfoManager.getUserInfo().getUser().getAvatar()).circleCrop().error(R.mipmap.icon_user_avatar_default).into(ivAvatar);
            tvAccount.setText(UserInfoManager.getUserInfo().getUser().getName());
            tvNoUser.setVisibility(View.GONE);
            rlUserAccount.setVisibility(View.VISIBLE);
            tvNoUser.setOnClickListener(null);
            // Only the exact value "0" is shown as unverified; any other value, including null,
            // gets the verified label and the green color.
            if ("0".equals(UserInfoManager.getUserInfo().getUser().getRealAuth())) {
                tvRealNameStatus.setText("未认证");
                tvRealNameStatus.setTextColor(getContext().getResources().getColor(R.color.color_FF5733));
            } else {
                tvRealNameStatus.setText("已认证");
                tvRealNameStatus.setTextColor(getContext().getResources().getColor(R.color.color_43CF7C));
            }
            rvMineApp.setBackgroundResource(R.drawable.shape_ffffff_0_0_5_5);
        } else {
            ivAvatar.setImageResource(R.mipmap.icon_user_avatar_default);
            rlUserAccount.setVisibility(View.GONE);
            tvNoUser.setVisibility(View.VISIBLE);
            tvNoUser.setOnClickListener(this);
            rvMineApp.setBackgroundResource(R.drawable.shape_ffffff_5);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The first unhide loads without condition. Later ones load only if a LiveDataBus flag is
        // pending, and they clear the flag so each change causes one reload.
        if (!hidden) {
            if (!isInit) {
                WaitDialog.show(R.string.waiting);
                getPersonalData();
            }else if (isNeedRefreshUI){
                WaitDialog.show(R.string.waiting);
                getPersonalData();
                isNeedRefreshUI = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same flag as onHiddenChanged; whichever runs first reloads and clears it, so
        // the other then does nothing.
        if (isNeedRefreshUI){
            WaitDialog.show(R.string.waiting);
            getPersonalData();
            isNeedRefreshUI = false;
        }
    }

    @Override
    public void showNameDialog() {
        // A new dialog is created on each call and replaces the stored reference; its action
        // string comes back through clickOnDialogButton.
        commenTipDialog = new CommenTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setAction("realname_identify");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CommenTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setAction("face_identify");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void clickOnDialogButton(String action) {
        // Only the real-name action is handled; the face_identify action set by showFaceDialog
        // reaches here and does nothing.
        if ("realname_identify".equals(action)) {
            Intent intent = new Intent(getContext(), IdentificationActivity.class);
            // Unlike goIndentification, this passes no needpost extra. The result still goes to
            // loginLuncher, so an OK return refreshes the page.
            loginLuncher.launch(intent);
        }
    }
}
