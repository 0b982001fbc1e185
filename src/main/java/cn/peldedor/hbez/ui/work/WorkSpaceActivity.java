/*
 * Shows a workspace screen. On first resume it fetches a home payload over Retrofit behind a wait
 * dialog, then fills a looping image banner, a four-column app grid, the user's name and
 * organisation, and three count labels. Banner images and grid items both go through doClickItem,
 * which either opens a web detail screen or passes the entry to TrackingUtils with an auth
 * callback. isInit keeps later resumes from requesting again once data has arrived. The banner
 * loop is started on resume and stopped on stop, and a "loginstatechange" bus value makes the next
 * resume close the screen.
 */
package cn.peldedor.hbez.ui.work;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.WorkHomeResp;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.ui.adapter.BannerAdapter;
import cn.peldedor.hbez.ui.adapter.WorkGridChildAdapter;
import cn.peldedor.hbez.ui.callback.BaseAppAuthCallback;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 工作台
 */
public class WorkSpaceActivity extends BaseFragmentActivity {

    /**
     * Type codes passed to doClickItem so one method can tell a banner tap from a grid tap.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_APP = 1;

    private Banner banner;
    /**
     * Set to true only after a response with a success code and non-null data; while it is false,
     * every onResume shows the wait dialog and requests again.
     */
    private boolean isInit;
    /**
     * Last value posted on the "loginstatechange" bus; when true, the next onResume finishes this
     * activity.
     */
    private boolean isNeedRefreshUI;
    private RecyclerView recyclerView;
    private WorkGridChildAdapter adapter;
    private TextView tvWorkUserName;
    private LinearLayout linear;
    private TextView tvWorkUserIdentity;
    private TextView tvDaiChuLi;
    private TextView tvYiChuLi;
    private TextView tvQuanBu;
    private TextView toBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_space;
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
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init();

        banner = findViewById(R.id.banner);
        tvWorkUserName = findViewById(R.id.tvWorkUserName);
        tvWorkUserIdentity = findViewById(R.id.tvWorkUserIdentity);
        tvDaiChuLi = findViewById(R.id.tvDaiChuLi);
        tvYiChuLi = findViewById(R.id.tvYiChuLi);
        tvQuanBu = findViewById(R.id.tvQuanBu);
        linear = findViewById(R.id.linear);
        linear.setOnClickListener(this);
        toBack = findViewById(R.id.toBack);
        toBack.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        // Four items per row, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        adapter = new WorkGridChildAdapter(R.layout.item_apps_scene_child_grid_3);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The outer adapter field is used rather than the callback's parameter so the item
                // is typed as AppEntity.
                doClickItem(WorkSpaceActivity.this.adapter.getData().get(position), TYPE_APP);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Starts false so the first onResume triggers the home request.
        isInit = false;

        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        LiveDataBus.get().with("loginstatechange", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNeedRefresh) {
                isNeedRefreshUI = isNeedRefresh;
            }
        });
    }

    @Override
    protected void singleClick(View v) {
        // Only the two views registered in initView route clicks here.
        int id = v.getId();
        if (id == R.id.linear) {
            startActivity(new Intent(this, WorkNewsActivity.class));
        } else if (id == R.id.toBack) {
            finish();
        }
    }

    //工作台
    private void getHomeList() {
        // The request body is an empty object, and the result arrives asynchronously after
        // onResume has returned.
        RetrofitManager.getInstance().getService().workmgmthome(new Object()).enqueue(new retrofit2.Callback<BaseRsp<WorkHomeResp>>() {
            @Override
            public void onResponse(Call<BaseRsp<WorkHomeResp>> call, Response<BaseRsp<WorkHomeResp>> response) {
                // Closes the wait dialog that onResume opened before any tip is shown.
                WaitDialog.dismiss();
                if (response.isSuccessful()) {
                    BaseRsp<WorkHomeResp> rsp = response.body();
                    // The server code is checked separately from the HTTP status. With a success
                    // code but null data nothing is shown, isInit stays false, and the next resume
                    // retries.
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        if (null != rsp.data) {
                            refreshUI(rsp.data);
                            isInit = true;
                        }
                    } else {
                        // Shows the server message, or the default text when the message is null
                        // or empty.
                        TipDialog.show(TextUtils.isEmpty(rsp.msg) ? "获取失败" : rsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    // Reached for a non-2xx HTTP status.
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<WorkHomeResp>> call, Throwable t) {
                // Network or conversion failure; isInit stays false, so the next onResume requests
                // again.
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private void refreshUI(WorkHomeResp data) {
        List<AppEntity> bannerlist = data.getBanners();
        // The banner is set up only for a non-empty list. Otherwise it keeps whatever it had,
        // while the grid and labels below are still replaced.
        if (null != bannerlist && bannerlist.size() > 0) {
            banner.setFocusableInTouchMode(false);
            banner.setFocusable(false);

            banner.isAutoLoop(true);
            // 5000 ms, so each image stays for five seconds before the banner moves on.
            banner.setLoopTime(5000);
            banner.setOrientation(Banner.HORIZONTAL);
            banner.setAdapter(new BannerAdapter<AppEntity>(bannerlist) {
                @Override
                public void onBindView(BannerImageHolder holder, AppEntity data, int position, int size) {
                    //图片加载自己实现
                    Glide.with(WorkSpaceActivity.this)
                            .load(data.getImgPath())
                            .placeholder(R.drawable.shape_e4e2e2)      // 设置占位图
                            .error(R.drawable.shape_e4e2e2)     // 设置错误图
                            .into(holder.imageView);
                    // Set on every bind, so a tap passes the entry bound at that moment to
                    // doClickItem.
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickItem(data, TYPE_BANNER);
                        }
                    });
                }
            });
            banner.setIndicator(new RectangleIndicator(this));
            banner.start();
        }

        // Replaces the grid's whole data list with the applications from this response.
        adapter.setNewInstance(data.getApplications());
        // Concatenating "" turns a number into its decimal text and a null value into the text
        // "null".
        tvWorkUserName.setText(data.getUserInfo().getName() + "");
        tvWorkUserIdentity.setText(data.getUserInfo().getOrgName() + "");
        tvDaiChuLi.setText(data.getTodoCountStatic().getNo() + "");
        tvYiChuLi.setText(data.getTodoCountStatic().getYes() + "");
        tvQuanBu.setText(data.getTodoCountStatic().getAll() + "");
    }

    /**
     * Banner taps depend on getJumpApplicationOrThir: 2 opens NewsDetailActivity with jumpPath as
     * the "url" extra, 1 hands the entry to TrackingUtils as an app, and any other value does
     * nothing. Grid taps go to TrackingUtils unless the application id is "9998" or "9999".
     */
    private void doClickItem(final AppEntity data, int type) {
        if (TYPE_BANNER == type) {
            if (data.getJumpApplicationOrThir() == 2) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("url", data.getJumpPath());
                startActivity(intent);
            } else if (data.getJumpApplicationOrThir() == 1) {
                // Copies the jump target into applicationId in place, on the same object the
                // banner holds, so TrackingUtils treats it like a grid app.
                data.setApplicationId(data.getJumpApplicationId());
                TrackingUtils.dealWithAppItem(data, new BaseAppAuthCallback(this));
            }
        } else if (TYPE_APP == type) {
            // Calling equals on the literal means a null id does not throw and still reaches
            // TrackingUtils.
            if (!"9998".equals(data.getApplicationId()) && !"9999".equals(data.getApplicationId())) {
                TrackingUtils.dealWithAppItem(data, new BaseAppAuthCallback(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            WaitDialog.show(R.string.waiting);
            getHomeList();
        }
        // Resumes the autoplay that onStop paused.
        if (null != banner) {
            banner.start();
        }

        // Runs after the home request may already have been enqueued, so the screen closes
        // whenever the login flag is true.
        if (isNeedRefreshUI) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != banner) {
            // Stops the loop while the screen is not visible.
            banner.stop();
        }
    }
}
