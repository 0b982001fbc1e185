/*
 * Builds a tabbed news screen from the info categories fetched from the server, with one tab and
 * one NewsChildFragment per category, paged by a ViewPager2. A wait dialog covers the request. On
 * the success code it is dismissed and the pager, tabs and tab mode are set up; otherwise an error
 * tip is shown. The back arrow closes the activity.
 */
package cn.peldedor.hbez.ui.news;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoTypeEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListActivity extends BaseFragmentActivity {

    private ImageView ivArrowBack;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Category names, kept in the same order as fragments: tab p shows list.get(p) and page p
     * hosts fragments.get(p).
     */
    private List<String> list;
    private List<Fragment> fragments;
    private ViewPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true)
                .init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        initInfo();
    }

    @Override
    protected void singleClick(View view) {
        switch (view.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
        finish();
    }

    private void initInfo() {
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().appinformationTypeList().enqueue(new Callback<BaseRsp<ArrayList<InfoTypeEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoTypeEntity>>> call, Response<BaseRsp<ArrayList<InfoTypeEntity>>> response) {
                // Default message, used when the HTTP call fails or the server's msg is empty.
                String errorTxt = "获取失败";
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<ArrayList<InfoTypeEntity>> baseRsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == baseRsp.code) {
                        WaitDialog.dismiss();
                        ArrayList<InfoTypeEntity> data = baseRsp.data;

                        list = new ArrayList<>();
                        fragments = new ArrayList<>();
                        // A null data list simply yields zero tabs.
                        for (int j = 0; data != null && j < data.size(); j++) {
                            list.add(data.get(j).getName());
                            // The name becomes the fragment's first argument and the id its
                            // second; the fragment uses the id for its list requests.
                            fragments.add(NewsChildFragment.newInstance(data.get(j).getName(), data.get(j).getId()));
                        }

                        adapter = new ViewPagerAdapter(NewsListActivity.this, fragments);
                        viewPager.setAdapter(adapter);

                        // attach needs the pager's adapter to be set, so it comes after
                        // setAdapter.
                        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(list.get(position))).attach();
                        // More than three tabs scroll. With up to three, any name longer than 6
                        // characters switches to auto mode, otherwise the tabs share the width;
                        // for example names of 2, 4 and 7 characters give MODE_AUTO.
                        if (list.size() <= 3) {
                            //设置tablayout的布局方式
                            boolean hasLongName = false;
                            for (String name : list) {
                                if (name.length() > 6) {
                                    hasLongName = true;
                                }
                            }
                            if (hasLongName) {
                                tabLayout.setTabMode(TabLayout.MODE_AUTO);
                            } else {
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        }
                    } else {
                        // A non-success code shows the server's message, or the default text when
                        // that message is empty.
                        TipDialog.show(TextUtils.isEmpty(baseRsp.msg) ? errorTxt : baseRsp.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show(errorTxt, WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoTypeEntity>>> call, Throwable t) {
                // Network or parsing failures show the same fixed error text.
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
