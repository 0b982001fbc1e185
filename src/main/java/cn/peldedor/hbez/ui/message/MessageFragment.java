/*
 * Hosts two MessageChildFragment tabs in a ViewPager2 whose tab labels come from a parallel title
 * list. Selecting a tab, or this fragment becoming visible while logged in, asks the matching
 * child to reload when it is flagged or has never loaded. Showing the fragment while logged out
 * opens a login prompt dialog instead.
 */
package cn.peldedor.hbez.ui.message;

import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.dialog.CommenTipDialog;
import cn.peldedor.hbez.ui.adapter.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    private ViewPagerAdapter adapter;

    private List<String> list;

    /**
     * Position 0 holds system and position 1 holds notify. Their second arguments, "1" and "2",
     * are the values each child sends in its list request.
     */
    private MessageChildFragment system, notify;

    private CommenTipDialog commenTipDialog;

    private boolean isNeedRefreshUI = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        adapter  = new ViewPagerAdapter(getActivity(), fragments);
        viewPager.setAdapter(adapter);

        list = new ArrayList<>();

        // The titles given here must match the entries added to list at the same positions,
        // because the mediator labels the tabs from list.
        system = MessageChildFragment.newInstance("系统消息", "1");
        notify = MessageChildFragment.newInstance("通知公告", "2");

        fragments.add(system);
        fragments.add(notify);

        list.add("系统消息");
        list.add("通知公告");

        // The mediator builds one tab per adapter page and labels it from list by position. list
        // must therefore hold at least as many entries as there are fragments.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            tab.setText(list.get(position));
        });
        mediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    Log.e("message", "onTabSelected: system 0");
                    if (system.isNeedRefreshUI || !system.isInit) {
                        system.refreshList();
                    }
                } else {
                    Log.e("message", "onTabSelected: notify 1");
                    if (notify.isNeedRefreshUI || !notify.isInit) {
                        notify.refreshList();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Swiping is turned off, so pages change only through tab taps, which go through
        // onTabSelected.
        viewPager.setUserInputEnabled(false);
    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void handleMsg(Message message) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("sszt", "message===onHiddenChanged===" + hidden);
        // Only the transition to visible is handled. The page shown is chosen by the pager's
        // current item, and the same condition as in onTabSelected decides whether to reload.
        if (!hidden) {
            if (!isLogin()) {
                showLoginTipDialog();
            } else {
                if (viewPager.getCurrentItem() == 0) {
                    Log.e("message", "onHiddenChanged: system");
                    if (system.isNeedRefreshUI || !system.isInit) {
                        system.refreshList();
                    }
                } else {
                    Log.e("message", "onHiddenChanged: notify");
                    if (notify.isNeedRefreshUI || !notify.isInit) {
                        notify.refreshList();
                    }
                }
            }
        }
    }

    private void showLoginTipDialog() {
        // The dialog and its texts are created once and then reused. The listener is set again on
        // every call.
        if (commenTipDialog == null) {
            commenTipDialog = new CommenTipDialog(getContext());
            commenTipDialog.setTitle("提示");
            commenTipDialog.setTips("请先进行登录");
            commenTipDialog.setLeft("取消");
            commenTipDialog.setRight("去登录");
        }

        commenTipDialog.setListener(new CommenTipDialog.CommenTipDialogListener() {
            @Override
            public void clickOnDialogButton(String button) {
                // Both buttons reach this call, because the button argument is not checked.
                goOnekeyAfterCheck();
            }
        });

        commenTipDialog.show();
    }
}
