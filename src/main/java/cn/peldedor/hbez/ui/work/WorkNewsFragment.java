/*
 * Shows a tabbed list of work items. It asks the server for a list of category entries and builds
 * one WorkNewsChildFragment page per entry, each given that entry's title and status, inside a
 * ViewPager2 linked to a TabLayout. initView starts the request as soon as the views are found.
 * onHiddenChanged repeats the request whenever the fragment becomes visible while no load has yet
 * succeeded, which isInit records. The back arrow hands control to whichever of two host
 * activities holds the fragment.
 */
package cn.peldedor.hbez.ui.work;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.entity.InfoTypeEntity;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.adapter.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkNewsFragment extends BaseFragment {

    private ImageView ivArrowBack;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    private List<String> titleList;
    private List<Fragment> fragments;
    private ViewPagerAdapter adapter;
    /**
     * Becomes true only after a response with the success code has filled the pager; failed or
     * rejected requests leave it false, so the next unhide tries again.
     */
    private boolean isInit = false;

    /**
     * Host activity captured once in initView. The back handler casts it, so the host must be
     * WorkHomeActivity or WorkNewsActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    private FragmentActivity mParent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_news;
    }

    @Override
    protected void initView() {
        mParent = getActivity();
        ivArrowBack = (ImageView) rootView.findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager2) rootView.findViewById(R.id.view_pager);
        // Loads the tabs right away here rather than in initData, which is left empty.
        initInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        // Only the back arrow registers this fragment as its listener in initView, so every other
        // id falls to the empty default.
        switch (v.getId()) {
            case R.id.ivArrowBack:
                // hosted by WorkNewsActivity or as a tab of WorkHomeActivity
                if (mParent instanceof WorkHomeActivity) {
                    ((WorkHomeActivity) mParent).refreshUi(0);
                } else {
                    ((WorkNewsActivity) mParent).toBack();
                }
                break;
            default:
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when becoming visible with nothing loaded yet; a pager that is already
        // filled is not reloaded when shown again.
        if (!hidden && !isInit) {
            initInfo();
        }
    }

    private void initInfo() {
        // The wait dialog is closed only on the success-code path; the error paths show a
        // TipDialog instead.
        WaitDialog.show(R.string.waiting);
        RetrofitManager.getInstance().getService().workmgmtlistTodosTitle(new Object()).enqueue(new Callback<BaseRsp<ArrayList<InfoTypeEntity>>>() {
            @Override
            public void onResponse(Call<BaseRsp<ArrayList<InfoTypeEntity>>> call, Response<BaseRsp<ArrayList<InfoTypeEntity>>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ArrayList<InfoTypeEntity>> rsp = response.body();
                    if (Constants.RESP_SUCCESS_CODE == rsp.code) {
                        WaitDialog.dismiss();
                        ArrayList<InfoTypeEntity> typeList = rsp.data;
                        // Both lists are rebuilt from scratch and filled in one loop with the same
                        // index, so page i and tab i both come from typeList entry i.
                        titleList = new ArrayList<>();
                        fragments = new ArrayList<>();
                        for (int i = 0; i < typeList.size(); i++) {
                            titleList.add(typeList.get(i).getTitle());
                            fragments.add(WorkNewsChildFragment.newInstance(typeList.get(i).getTitle(), typeList.get(i).getStatus()));
                        }
                        // A new adapter replaces any earlier one on the pager, and it is built on
                        // the activity rather than on this fragment.
                        adapter = new ViewPagerAdapter(getActivity(), fragments);
                        viewPager.setAdapter(adapter);
                        //viewpapger绑定到tablayout
                        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                            // The mediator reads titles by page position, so titleList must stay in the
                            // same order as fragments.
                            tab.setText(titleList.get(position));
                        }).attach();
                        //不多于3个tab时：有标题超过6个字则自适应，否则固定；多于3个时滚动
                        if (titleList.size() <= 3) {
                            // Example: titles of 4 and 7 characters make two tabs, one of them
                            // over 6, so the mode is MODE_AUTO; titles of 4 and 5 give MODE_FIXED;
                            // five titles of any length give MODE_SCROLLABLE.
                            boolean hasLongTitle = false;
                            for (String title : titleList){
                                if (title.length() > 6){
                                    hasLongTitle = true;
                                }
                            }
                            if (hasLongTitle) {
                                tabLayout.setTabMode(TabLayout.MODE_AUTO);
                            }else{
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                        } else {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        }
                        isInit = true;
                    } else {
                        // Uses the server's message when it has one, otherwise a fixed failure
                        // text.
                        String tip = !TextUtils.isEmpty(rsp.msg) ? rsp.msg : "获取失败";
                        TipDialog.show(tip, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<ArrayList<InfoTypeEntity>>> call, Throwable t) {
                // Network or parsing failures leave isInit false, so the load runs again the next
                // time the fragment is shown.
                TipDialog.show("获取失败", WaitDialog.TYPE.ERROR);
            }
        });
    }
}
