/*
 * Shows the user's personal page: avatar, name, points and grade, real-name status, a grid of
 * apps, and rows that open other screens. getPersonalData fetches the user and either stores the
 * returned user in UserInfoManager or logs the session out. It then redraws the page through
 * refreshUI and refreshUser. A reload starts on pull-to-refresh, the first time the fragment is
 * unhidden, in onResume or onHiddenChanged after a LiveDataBus event has set isNeedRefreshUI, and
 * when a screen launched through loginLuncher returns the success result code. Clicks are routed
 * through singleClick, and several targets fall back to goLogin when no one is signed in.
 */
package cn.peldedor.hbez.ui.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import cn.peldedor.hbez.ui.company.CompanyHomeActivity;
import cn.peldedor.hbez.ui.company.CompanyListActivity;
import cn.peldedor.hbez.ui.identification.IdentificationActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.work.WorkSpaceActivity;
import cn.peldedor.hbez.user.UserInfoManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the UICallBack that shows the real-name and face prompts, and as the listener that
 * receives the button action of those CommenTipDialog prompts.
 */
public class PersonalFragment extends BaseFragment implements UICallBack, CommenTipDialog.CommenTipDialogListener {

    /**
     * Becomes true only after a response with HTTP success, a non-null body and the success code
     * has been drawn. Until then, each time the fragment is unhidden it loads again.
     */
    private boolean isInit = false;
    private ImageView ivBack;
    private ImageView ivAvatar;
    private RelativeLayout rlAccount;
    private RelativeLayout rlUserAccount;
    private RelativeLayout rlRealName;
    private TextView tvNoUser, tvAccount, tvUserPoints,tvUserPointsGrade, tvRealNameStatus;
    private RelativeLayout rlMyCompany, rlMyCollection, rlFeedback, rlAboutUs, rlContactUs, rlQuestion;
    private RecyclerView rvMineApp;
    private PersonalAppAdapter appsAdapter;

    /**
     * Set by the two LiveDataBus observers and cleared by onResume or onHiddenChanged when they
     * start a reload. The last event wins, so a false arriving after a true cancels the pending
     * reload.
     */
    private boolean isNeedRefreshUI;
    /**
     * Replaced by a new dialog each time showNameDialog or showFaceDialog runs.
     */
    private CommenTipDialog commenTipDialog;

    private RelativeLayout rlMyWork;
    private SmartRefreshLayout refreshLayout;
    private TabLayout tab_layout;
    private NestedScrollView scrollView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initData() {
        // Only the logged-in case is handled here. When logged out, rlMyWork keeps whatever
        // visibility it already has until refreshUser hides it.
        if (UserInfoManager.getUserInfo().isLogin()) {
            if ("1".equals(UserInfoManager.getUserInfo().getUser().getWorkFlag())) {
                rlMyWork.setVisibility(View.VISIBLE);
            } else {
                rlMyWork.setVisibility(View.GONE);
            }
        }
    }

    private void getPersonalData() {
        // Sends a type "0" user request and handles the reply asynchronously on the Retrofit
        // callback. The page only changes when the HTTP call succeeds, the body is present and the
        // code equals Constants.RESP_SUCCESS_CODE.
        RetrofitManager.getInstance()
                .getService()
                .getUser(new UserTypeReq("0"))
                .enqueue(new Callback<BaseRsp<GetUserResp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<GetUserResp>> call, Response<BaseRsp<GetUserResp>> response) {
                        // Callers other than pull-to-refresh show WaitDialog before calling, so it
                        // is dismissed on every response.
                        WaitDialog.dismiss();
                        if (response.isSuccessful()) {
                            BaseRsp<GetUserResp> retrofitResult = response.body();
                            if (retrofitResult != null) {
                                // Any other business code leaves the page as it was and shows no
                                // message, and isInit stays false.
                                if (Constants.RESP_SUCCESS_CODE == retrofitResult.code) {
                                    GetUserResp personalResp = retrofitResult.data;
                                    // A login value of "1" stores the returned user and notifies
                                    // observers. Any other value logs out a session the client
                                    // still thinks is active, so the page shows the logged-out
                                    // layout.
                                    if (personalResp.getLogin().equals("1")) {
                                        UserInfoManager.getUserInfo()
                                                .setUser(personalResp.getCityUser())
                                                .notifyUserInfo();
                                    } else {
                                        if (UserInfoManager.getUserInfo().isLogin()) {
                                            UserInfoManager.getUserInfo()
                                                    .logout();
                                        }
                                    }
                                    // Runs after UserInfoManager is updated, because refreshUser
                                    // reads the name, avatar and flags from there rather than from
                                    // resp.
                                    refreshUI(personalResp);
                                    isInit = true;
                                }
                            }
                        } else {
                            // Only an HTTP-level error shows this tip, which reads "login failed,
                            // please retry".
                            TipDialog.show("登录失败,请重试", WaitDialog.TYPE.ERROR);
                        }

                        // Stops the pull-to-refresh header on every response path; otherwise the
                        // header would keep spinning after an error.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<GetUserResp>> call, Throwable t) {
                        // A network failure only closes the dialogs and shows no message, and
                        // isInit is left unchanged.
                        WaitDialog.dismiss();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }


    @Override
    protected void initView() {
        // statusBarDarkFont(false) gives light status-bar text over this page's header.
        ImmersionBar
                .with(this)
                .statusBarDarkFont(false)
                .init();
        scrollView = rootView.findViewById(R.id.scrollView);
        rlMyWork = rootView.findViewById(R.id.rlMyWork);
        // The click targets registered here are handled by the switch in singleClick. tvNoUser and
        // tvUserPointsGrade get their listeners later, in refreshUser, depending on login state.
        rlMyWork.setOnClickListener(this);
        ivBack = rootView.findViewById(R.id.ivBack);
        tvNoUser = rootView.findViewById(R.id.tvNoUser);
        tvAccount = rootView.findViewById(R.id.tvAccount);
        tvUserPoints = rootView.findViewById(R.id.tvUserPoints);
        tvUserPointsGrade = rootView.findViewById(R.id.tvUserPointsGrade);
        ivAvatar = rootView.findViewById(R.id.ivAvatar);
        rlAccount = rootView.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);
        rlUserAccount = rootView.findViewById(R.id.rlUserAccount);
        rlRealName = rootView.findViewById(R.id.rlRealName);
        rvMineApp = rootView.findViewById(R.id.rvMineApp);
        tvRealNameStatus = rootView.findViewById(R.id.tvRealNameStatus);
        tvRealNameStatus.setOnClickListener(this);
        rlAboutUs = rootView.findViewById(R.id.rlAboutUs);
        rlAboutUs.setOnClickListener(this);
        rlContactUs = rootView.findViewById(R.id.rlContactUs);
        rlContactUs.setOnClickListener(this);
        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlQuestion.setOnClickListener(this);
        rlMyCompany = rootView.findViewById(R.id.rlMyCompany);
        rlMyCompany.setOnClickListener(this);
        rlMyCollection = rootView.findViewById(R.id.rlMyCollection);
        rlMyCollection.setOnClickListener(this);
        rlFeedback = rootView.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        // Four columns, so for example six apps fill one row of four and a second row of two.
        rvMineApp.setLayoutManager(
                new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        appsAdapter = new PersonalAppAdapter();
        appsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter's current list, which refreshUI replaces after
                // each successful load.
                doClickItem(appsAdapter.getData().get(position));

            }
        });
        rvMineApp.setAdapter(appsAdapter);
        // Both events only set the flag. The actual reload waits until the fragment resumes or is
        // unhidden.
        LiveDataBus.get().with("loginstatechange", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean loginState) {
                        isNeedRefreshUI = loginState;
                    }
                });
        LiveDataBus.get().with("identifystatus", Boolean.class)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean identifyState) {
                        isNeedRefreshUI = identifyState;
                    }
                });
        // Load-more is disabled, so only a pull-down gesture triggers onRefresh.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnMultiListener(new BaseOnMultiListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads without a WaitDialog; the header itself shows progress.
                getPersonalData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {

            }
        });
    }

    private void doClickItem(AppEntity item) {
        // Opening an app is left to TrackingUtils, with a BaseAppAuthCallback built on this
        // fragment's context.
        TrackingUtils.dealWithAppItem(item,new BaseAppAuthCallback(getContext()));
    }

    private void goCollectionApps() {

        // The collection list is only opened for a logged-in user; otherwise the login flow
        // starts.
        if (isLogin()) {
            startActivity(new Intent(getContext(), CollectioAppsActivity.class));
        } else {
            goLogin();
        }
    }

    @Override
    public void goAlbum() {

    }

    @Override
    public void goCamera() {

    }

    @Override
    protected void singleClick(View v) {
        // tvNoUser only has a listener while logged out, and tvUserPointsGrade only while logged
        // in, so each case is reachable only in that state.
        switch (v.getId()) {
            case R.id.rlMyWork:
                if (isLogin()) {
                    chagneWorkerMode();
                } else {
                    goLogin();
                }
                break;
            case R.id.tvNoUser:
                goLogin();
                break;
            case R.id.rlAccount:
                goUserInfo();
                break;
            case R.id.rlMyCompany:
                goMyCompany();
                break;
            case R.id.rlQuestion:
                goQuestion();
                break;
            case R.id.rlContactUs:
                goContactUs();
                break;
            case R.id.rlAboutUs:
                goAboutUs();
                break;
            case R.id.rlMyCollection:
                goCollectionApps();
                break;
            case R.id.rlFeedback:
                goFeedbackWeb();
                break;
            case R.id.tvRealNameStatus:
                goIndentification();
                break;
            case R.id.tvUserPointsGrade:
                goPointActivity();
                break;
        }
    }

    private void goPointActivity() {
        startActivity(new Intent(getContext(), PointListActivity.class));
    }


    private void chagneWorkerMode() {
        // The constant-first equals treats a null flag as "not a worker" instead of throwing. A
        // non-worker sees a bottom notice saying they are not staff.
        if ("1".equals(UserInfoManager.getUserInfo().getUser().getWorkFlag())) {
            Intent intent = new Intent(getContext(), WorkSpaceActivity.class);
            startActivity(intent);
        } else {
            showNotifyDialog("您不是工作人员！");
        }
    }


    private void changeCompanyMode() {
        // Either flag set to "1" is enough. For example, legal "0" with the other flag "1" still
        // opens the company home.
        if ("1".equals(UserInfoManager.getUserInfo().getUser().getLegalFlag()) ||
                "1".equals(UserInfoManager.getUserInfo().getUser().getWordFlag())) {
            Intent intent = new Intent(getContext(), CompanyHomeActivity.class);
            // The company home receives index 3 as an extra.
            intent.putExtra("index", 3);
            startActivity(intent);
        } else {
            showNotifyDialog("您还未认证企业！");
        }
    }

    private void goFeedbackWeb() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), JsWebActivity.class);
            intent.putExtra("url", "https://apph5.portal.example/#/feedback");
            // toolsflag false is passed to the web screen along with the feedback URL.
            intent.putExtra("toolsflag", false);
            startActivity(intent);
        } else {
            goLogin();
        }
    }

    private void goLogin() {
        goOnekeyAfterCheck();
    }

    // Result code 100001 from a launched screen triggers a reload of the user data
    ActivityResultLauncher<Intent> loginLuncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Log.e("retrofitBack", "PersonalFragment===resultCode===" + result.getResultCode());
                // autoRefresh shows the refresh header and fires onRefresh, which calls
                // getPersonalData, so the page reflects changes made in the launched screen.
                if (result.getResultCode() == Constants.INTENT_RESULT_OK) {
                    refreshLayout.autoRefresh();
                }
            });

    private void goIndentification() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), IdentificationActivity.class);
            // Launched through loginLuncher so that a success result reloads the real-name status.
            // needpost is passed as 0.
            intent.putExtra("needpost", 0);
            loginLuncher.launch(intent);
        } else {
            goLogin();
        }
    }

    private void goUserInfo() {
        if (isLogin()) {
            Intent intent = new Intent(getContext(), PersonalInfoActivity.class);
            // Also goes through loginLuncher, so edits made there come back as a reload.
            loginLuncher.launch(intent);
        } else {
            goLogin();
        }
    }

    private void goMyCompany() {
        if (isLogin()) {
            // Only a real-name-verified user ("1") reaches the company list; anyone else gets the
            // real-name prompt dialog.
            if ("1".equals(UserInfoManager.getUserInfo().getUser().getRealAuth())) {
                Intent intent = new Intent(getContext(), CompanyListActivity.class);
                startActivity(intent);
            } else {
                showNameDialog();
            }
        } else {
            // Shows a "please log in first" warning before starting the login flow.
            TipDialog.show("请先登录", WaitDialog.TYPE.WARNING);
            goLogin();
        }

    }

    private void goContactUs() {
        // Contact, about and question screens open without any login check.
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

    private void refreshUI(GetUserResp resp) {
        refreshUser(resp);
        // A null response clears the app grid to an empty list instead of keeping the old apps.
        if (resp != null) {
            appsAdapter.setNewInstance(resp.getApplications());
        } else {
            appsAdapter.setNewInstance(new ArrayList<>());
        }
    }

    /**
     * Switches between the logged-in and logged-out layouts based on isLogin(). In the logged-in
     * branch it reads the name, avatar and flags from UserInfoManager, and the points from resp.
     */
    private void refreshUser(GetUserResp resp) {
        if (isLogin()) {
            // avatar
            Glide.with(getContext())
                    .load(UserInfoManager.getUserInfo().getUser().getAvatar())
                    .circleCrop()
                    .error(R.mipmap.icon_user_avatar_default)
                    .into(ivAvatar);
            // account
            tvAccount.setText(UserInfoManager.getUserInfo().getUser().getName());
            // point
            tvUserPoints.setText(resp.getCityUserExtend().getUserPoints());
            // A grade of "3", for example, is shown as "等级:3 >", a grade label with an arrow
            // hinting that it opens the points list.
            tvUserPointsGrade.setText("等级:"+resp.getCityUserExtend().getUserPointsGrade() +" >");
            // Clicks on the grade are enabled here and removed in the logged-out branch, so the
            // points list opens only while logged in.
            tvUserPointsGrade.setOnClickListener(this);
            tvNoUser.setVisibility(View.GONE);
            rlUserAccount.setVisibility(View.VISIBLE);
            tvNoUser.setOnClickListener(null);
            // 【已实名】
            rlRealName.setVisibility(View.VISIBLE);
            // Only the exact value "0" shows "unverified". Any other value, including null, shows
            // "verified".
            if ("0".equals(UserInfoManager.getUserInfo().getUser().getRealAuth())) {
                tvRealNameStatus.setText("未认证");
                tvRealNameStatus.setTextColor(getContext().getResources().getColor(R.color.color_FF5733));
            } else {
                tvRealNameStatus.setText("已认证");
                tvRealNameStatus.setTextColor(getContext().getResources().getColor(R.color.color_43CF7C));
            }

            if ("1".equals(UserInfoManager.getUserInfo().getUser().getWorkFlag())) {
                rlMyWork.setVisibility(View.VISIBLE);
            } else {
                rlMyWork.setVisibility(View.GONE);
            }

            // The two grid backgrounds differ between the logged-in and logged-out layouts.
            rvMineApp.setBackgroundResource(R.drawable.shape_ffffff_0_0_5_5);
        } else {
            // Resets the avatar, hides the account, real-name and work rows, and makes the "not
            // logged in" text the login entry point.
            ivAvatar.setImageResource(R.mipmap.icon_user_avatar_default);
            rlUserAccount.setVisibility(View.GONE);
            tvNoUser.setVisibility(View.VISIBLE);
            tvUserPointsGrade.setOnClickListener(null);
            tvNoUser.setOnClickListener(this);
            rlRealName.setVisibility(View.GONE);
            rvMineApp.setBackgroundResource(R.drawable.shape_ffffff_5);
            rlMyWork.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("ceshi", "21233;");
        // Only acts when the fragment becomes visible. The first time it always loads; after that
        // it loads only when an event has flagged a change.
        if (!hidden) {
            Log.e("ceshi", "111111;");
            if (!isInit) {
                WaitDialog.show(R.string.waiting);
                getPersonalData();
            } else {
                Log.e("ceshi", "222222;");
                if (isNeedRefreshUI) {
                    Log.e("ceshi", "33333;");
                    WaitDialog.show(R.string.waiting);
                    getPersonalData();
                    // The flag is cleared as soon as the request starts, not on success, so a
                    // failed reload is not retried until another event or a manual pull.
                    isNeedRefreshUI = false;
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning to this fragment from another screen while it is already shown, where
        // onHiddenChanged does not fire.
        if (isNeedRefreshUI) {
            WaitDialog.show(R.string.waiting);
            getPersonalData();
            isNeedRefreshUI = false;
        }
    }

    @Override
    public void showNameDialog() {
        // Tags the dialog with "realname_identify" so that clickOnDialogButton opens
        // identification when the button is pressed.
        commenTipDialog = new CommenTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setAction("realname_identify");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        // Tagged "face_identify"; clickOnDialogButton takes no action for that tag.
        commenTipDialog = new CommenTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setAction("face_identify");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void clickOnDialogButton(String action) {
        // Identification is launched through loginLuncher, so a successful verification reloads
        // the page and updates the real-name status.
        if ("realname_identify".equals(action)) {
            Intent intent = new Intent(getContext(), IdentificationActivity.class);
            loginLuncher.launch(intent);
        }
    }

    private void showNotifyDialog(String tips) {
        // Builds a bottom-aligned dialog over a translucent dark mask, showing the given text
        // under a fixed "tip" title.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_notify) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView title = (TextView) v.findViewById(R.id.title);
                        TextView tvAgreement = (TextView) v.findViewById(R.id.tvAgreement);
                        TextView tvYes = (TextView) v.findViewById(R.id.tvYes);
                        title.setText("温馨提示");
                        tvAgreement.setText(tips);
                        tvYes.setText("我知道了");
                        tvYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The single "got it" button only closes the dialog and starts no
                                // further action.
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setEnterAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_enter)
                .setExitAnimResId(cn.shuozhou.isz.R.anim.anim_dialogx_default_exit)
                .setAlign(CustomDialog.ALIGN.BOTTOM_CENTER)
                .setMaskColor(Color.parseColor("#4D000000"))
                .show();
    }

}
