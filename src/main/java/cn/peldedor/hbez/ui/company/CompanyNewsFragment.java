/*
 * Shows the company news area as one tab per news category, with the categories fetched from the
 * server. The fetch runs when the fragment is first shown through a hide/show change. A successful
 * reply fills three index-aligned lists (titles, data types, child pages) and hands them to a
 * ViewPager2 and a TabLayoutMediator. The search button reads the selected tab's data type from
 * those lists. isInit becomes true only after a successful load, so a failed fetch is tried again
 * the next time the fragment is shown.
 */
package cn.peldedor.hbez.ui.company;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoTypeEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.ViewPagerAdapter;
import cn.peldedor.hbez.ui.search.CompanyNewsSearchActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab host for company news. The category lists stay null until initInfo succeeds, and the click
 * handling copes with that.
 */
public class CompanyNewsFragment extends BaseFragment {

    private CompanyHomeActivity mParent;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private List<Fragment> fragments;
    private ImageView ivArrowBack;
    private List<String> dataTypeList,titleList;//第一个 是数据类型  第二个 是这个标签的名字
    private boolean isInit = false;
    private RelativeLayout rlSearch;

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // The cast assumes the host activity is a CompanyHomeActivity. The back arrow depends on
        // this reference.
        mParent = (CompanyHomeActivity) getActivity();
        ivArrowBack = (ImageView) rootView.findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager2) rootView.findViewById(R.id.view_pager);
        rlSearch = (RelativeLayout) rootView.findViewById(R.id.rlSearch);
        rlSearch.setOnClickListener(this);
    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrowBack:
                // The fragment does not finish anything itself; it asks the parent activity to
                // switch its UI to index 0.
                mParent.refreshUi(0);
                break;
            case R.id.rlSearch:
                Intent intent = new Intent(getContext(), CompanyNewsSearchActivity.class);
                // Tab positions match dataTypeList indices because both are built in the same loop.
                // Before the tabs have loaded, or without any, no type is given and every type is searched.
                intent.putExtra("dataType",dataTypeList == null || dataTypeList.isEmpty() ? null : dataTypeList.get(tabLayout.getSelectedTabPosition()));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // onHiddenChanged fires only on show/hide transitions, so the load starts when the
        // fragment is shown, not when it is created. isInit blocks repeat loads after a success
        // but still allows a retry after a failure.
        if (!hidden&&!isInit){
            initInfo();
        }
    }

    private void initInfo() {
        // The wait dialog is dismissed only in the success branch. The failure paths show an error
        // TipDialog instead.
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().policyNav().enqueue(new Callback<BaseRsp<ArrayList<InfoTypeEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoTypeEntity>>> call, Response<BaseRsp<ArrayList<InfoTypeEntity>>> response) {
                // Both an HTTP success status and a non-null body are needed before the app-level
                // code is checked. Anything else gets the generic failure tip.
                if (response.isSuccessful() && response.body() != null) {
                    BaseRsp<ArrayList<InfoTypeEntity>> rsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        WaitDialog.dismiss();
                        ArrayList<InfoTypeEntity> policyList = rsp.data;
                        // titleList, dataTypeList and fragments stay parallel by index: entry i of each
                        // belongs to tab i.
                        titleList = new ArrayList<>();
                        dataTypeList = new ArrayList<>();
                        fragments = new ArrayList<>();
                        for (int i = 0; i < policyList.size(); i++) {
                            titleList.add(policyList.get(i).getTitle());
                            dataTypeList.add(policyList.get(i).getDataType());
                            fragments.add(CompanyNewsChildFragment.newInstance(policyList.get(i).getTitle(),policyList.get(i).getDataType()));
                        }
                        // The adapter is rebuilt from the fresh fragment list on every successful
                        // load.
                        adapter = new ViewPagerAdapter(getActivity(), fragments);
                        viewPager.setAdapter(adapter);
                        // The limit equals the page count (at least 1, as the pager requires), so every
                        // category page is created and kept alive instead of being rebuilt on tab switches.
                        viewPager.setOffscreenPageLimit(Math.max(1, policyList.size()));
                        // Attached after the adapter is set. Tab titles are read from titleList by
                        // position.
                        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(titleList.get(position))).attach();
                        // Tab mode depends on the titles. With 4 or more tabs, MODE_SCROLLABLE is
                        // used. With 3 or fewer, a single title longer than 6 characters gives
                        // MODE_AUTO; otherwise MODE_FIXED spreads the tabs evenly. For example,
                        // titles of 4, 5 and 7 characters give MODE_AUTO, while 4, 5 and 6 give
                        // MODE_FIXED.
                        if (titleList.size()<=3) {
                            boolean isNeedWeight = false;
                            for (String str : titleList) {
                                if (str.length()>6){
                                    isNeedWeight = true;
                                }
                            }
                            if (isNeedWeight){
                                tabLayout.setTabMode(TabLayout.MODE_AUTO);
                            }else {
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        }
                        // This is set only here, so every error path leaves the fragment ready to
                        // load again.
                        isInit = true;
                    } else {
                        // A non-empty server message replaces the default failure text.
                        String errorMsg = "获取失败";
                        if (!TextUtils.isEmpty(rsp.msg)) {
                            errorMsg = rsp.msg;
                        }
                        TipDialog.show(errorMsg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoTypeEntity>>> call, Throwable t) {
                // Network or conversion failures show the same generic error as a bad HTTP
                // response.
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });

    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_company_news;
    }

}
