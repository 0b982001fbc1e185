/*
 * Shows a four-page swipeable introduction with a row of dot indicators. initView builds four
 * IntroduceFragment pages with page ids "0" to "3", and only the last is flagged to show its
 * go-next button. MyPagerAdapter feeds these pages to the ViewPager2. A page-change callback
 * recolours the four CircleView2 dots so the selected page's dot takes color_3875F6. This activity
 * has no exit path of its own; leaving the introduction is handled in IntroduceFragment.
 */
package cn.peldedor.hbez.ui.splash;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.view.CircleView2;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * app功能介绍页
 */
public class IntroduceActivity extends BaseFragmentActivity {



    private ViewPager2 viewPager;
    /**
     * Templates whose arguments MyPagerAdapter copies; their order is the page order and their
     * count is the page count.
     */
    private List<Fragment> fragments;
    /**
     * Container for the four indicator dots, filled in page order.
     */
    private LinearLayout llDots;
    private RelativeLayout rlRoot;

    @Override
    protected void pagefinish() {

    }

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .fullScreen(true)
                .statusBarDarkFont(true)
                .init();
        viewPager = findViewById(R.id.viewPager);
        llDots = findViewById(R.id.llDots);
        rlRoot = findViewById(R.id.rlRoot);
        // 虚拟导航栏的操作
        if (ImmersionBar.hasNavigationBar(this)) {
            rlRoot.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
            rlRoot.requestLayout();
        }

        fragments = new ArrayList<>();
        fragments.add(IntroduceFragment.newInstance("0", false));
        fragments.add(IntroduceFragment.newInstance("1", false));
        fragments.add(IntroduceFragment.newInstance("2", false));
        // Only the last page gets true, which IntroduceFragment uses to show tvGoNext.
        fragments.add(IntroduceFragment.newInstance("3", true));

        // One params object, 12dp square with a 19dp left margin, is shared by all four dots, so
        // each dot is 12dp wide with 19dp before it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(mContext, 12), AutoSizeUtils.dp2px(mContext, 12));
        params.setMargins(AutoSizeUtils.dp2px(mContext, 19), 0, 0, 0);
        CircleView2 dot = new CircleView2(mContext);
        CircleView2 dot1 = new CircleView2(mContext);
        CircleView2 dot2 = new CircleView2(mContext);
        CircleView2 dot3 = new CircleView2(mContext);
        dot.setLayoutParams(params);
        dot1.setLayoutParams(params);
        dot2.setLayoutParams(params);
        dot3.setLayoutParams(params);
        // Page 0 is selected at start, so only the first dot begins with color_3875F6.
        dot.setBackgroundColorRes(R.color.color_3875F6);
        dot1.setBackgroundColorRes(R.color.color_CCCCCC);
        dot2.setBackgroundColorRes(R.color.color_CCCCCC);
        dot3.setBackgroundColorRes(R.color.color_CCCCCC);

        llDots.addView(dot);
        llDots.addView(dot1);
        llDots.addView(dot2);
        llDots.addView(dot3);

        // MyPagerAdapter is an inner class that reads the fragments list, so the list must be
        // filled before this line.
        viewPager.setAdapter(new MyPagerAdapter(this));

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Each branch gives the dot matching the position color_3875F6 and sets the dots
                // it names to color_CCCCCC; a position outside 0 to 3 changes nothing.
                if (position == 0) {
                    dot.setBackgroundColorRes(R.color.color_3875F6);
                    dot1.setBackgroundColorRes(R.color.color_CCCCCC);
                    dot2.setBackgroundColorRes(R.color.color_CCCCCC);
                    dot2.setBackgroundColorRes(R.color.color_CCCCCC);
                    dot3.setBackgroundColorRes(R.color.color_CCCCCC);
                } else {
                    if (position == 1) {
                        dot1.setBackgroundColorRes(R.color.color_3875F6);
                        dot.setBackgroundColorRes(R.color.color_CCCCCC);
                        dot2.setBackgroundColorRes(R.color.color_CCCCCC);
                        dot2.setBackgroundColorRes(R.color.color_CCCCCC);
                    } else if (position == 2) {
                        dot2.setBackgroundColorRes(R.color.color_3875F6);
                        dot.setBackgroundColorRes(R.color.color_CCCCCC);
                        dot1.setBackgroundColorRes(R.color.color_CCCCCC);
                        dot3.setBackgroundColorRes(R.color.color_CCCCCC);
                    } else if (position == 3) {
                        dot3.setBackgroundColorRes(R.color.color_3875F6);
                        dot.setBackgroundColorRes(R.color.color_CCCCCC);
                        dot1.setBackgroundColorRes(R.color.color_CCCCCC);
                        dot2.setBackgroundColorRes(R.color.color_CCCCCC);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMsg(@NonNull Message msg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduce;
    }

    /**
     * Serves pages by position 0 to 3 from the fragments list of the enclosing activity.
     */
    class MyPagerAdapter extends FragmentStateAdapter {
        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A new instance each time, as the adapter requires (a page it removed is made again),
            // with the arguments of the one built in initView.
            Fragment page = new IntroduceFragment();
            // The template's Bundle is passed on, so IntroduceFragment.onCreate reads the same
            // page id and last-page flag the template was built with.
            page.setArguments(fragments.get(position).getArguments());
            return page;
        }

        @Override
        public int getItemCount() {
            // Four, given the list built in initView.
            return fragments.size();
        }
    }
}
