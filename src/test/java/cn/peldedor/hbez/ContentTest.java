/*
 * Robolectric tests of the scenes, messages and office tabs and of the news list. pageList and
 * pageRefresh reach a ViewPager2 page's list and refresh layout through the fragment tag "f" +
 * position. The paging tests make one answer fail or come back empty, wait for the layout to go
 * idle, then ask for the page again and count the rows. opensDetail checks the URL a tapped row
 * loads in the detail screen's WebView and is shared with the home tests.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.news.NewsListActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

/** The scenes, messages and office tabs and the news list. */
@RunWith(AppTestRunner.class)
public class ContentTest {

    /** The list of the paged tab at that position (ViewPager2 tags its pages "f" + position). */
    static RecyclerView pageList(FragmentActivity activity, int position) {
        // The tag lookup returns null until the pager has created that page, so callers first wait
        // for it, as the news test does with "f0".
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Gives the same page's refresh layout. The tests use it to trigger load-more and to read
     * whether loading has finished.
     */
    static SmartRefreshLayout pageRefresh(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).getView().findViewById(R.id.swipe_layout);
    }

    /** Taps the row with that text: the detail screen loads its page. */
    static void opensDetail(Activity from, String text, String url) {
        // The tapped row must start NewsDetailActivity, and its WebView's last loaded URL must
        // equal the given address.
        Ui.clickText(from, text);
        NewsDetailActivity page = Ui.next(from, NewsDetailActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void scenesListTheirGroupsAndANameScrollsToItsGroup() {
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.llTabFour);
        Ui.waitFor("the scenes", () -> Ui.shows(main, "社保医疗") && Ui.shows(main, "公积金查询"));
        assertFalse(Ui.shows(main, "天气预报")); // the third group lies below the screen
        RecyclerView names = main.findViewById(R.id.rvLeft);
        // Tapping the third name must scroll the right-hand list until that group's entry appears.
        names.findViewHolderForAdapterPosition(2).itemView.performClick(); // 生活
        Ui.waitFor("the group of that name", () -> Ui.shows(main, "天气预报"));
    }

    @Test
    public void messagesAskALoggedOutUserToLogIn() {
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.llTabOne);
        Ui.waitFor("the login gate", () -> Ui.shows(main, "请先进行登录"));
        Ui.click(main, R.id.tvConfirm);
        // Peeking leaves the intent in place, so the assertion below can still take it.
        Ui.waitFor("the login page", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesPageThroughBothTabsAndOpenAMessage() {
        Session.login("13700000001");
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.llTabOne);
        Ui.waitFor("the first page", () -> pageList(main, 0).getAdapter().getItemCount() == 20);
        BooleanSupplier failed = Ui.answer("appMessageList", null); // the network fails once: the second page is asked for again
        pageRefresh(main, 0).autoLoadMore();
        // Waiting for the layout to return to None makes the next load-more start from an idle
        // state rather than during the failed one.
        Ui.waitFor("the failed load", () -> failed.getAsBoolean() && pageRefresh(main, 0).getState() == RefreshState.None);
        pageRefresh(main, 0).autoLoadMore();
        // 22 rows means the 20 of the first page plus 2 from the retried second page, with nothing
        // added by the failure.
        Ui.waitFor("the second page", () -> pageList(main, 0).getAdapter().getItemCount() == 22);
        pageList(main, 0).scrollToPosition(21);
        // Scrolling to the last index, 21, brings the footer into view with its all-loaded text.
        Ui.waitFor("the end of the list", () -> Ui.shows(main, "已加载完全部内容"));

        Ui.clickText(main, "通知公告");
        Ui.waitFor("the notices", () -> Ui.shows(main, "通知公告2") && Ui.shows(main, "已加载完全部内容"));
        // The first notice opens the message page at that address.
        opensDetail(main, "通知公告1", "https://h5.portal.example/#/message/2-1");
    }

    @Test
    public void newsHaveATabPerTypePageToTheEndAndOpenAnItem() {
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.llInfo);
        NewsListActivity news = Ui.next(main, NewsListActivity.class);
        // The tab titles, the first page's fragment and its 20 rows must all be present before
        // paging.
        Ui.waitFor("the tabs and the first page", () -> Ui.shows(news, "便民资讯") && news.getSupportFragmentManager().findFragmentByTag("f0") != null
                && pageList(news, 0).getAdapter().getItemCount() == 20);
        assertTrue(Ui.shows(news, "政务要闻") && Ui.shows(news, "通知公告"));
        BooleanSupplier empty = Ui.answer("appinformationList", retrofit2.Response.success(null)); // the page is asked for again
        pageRefresh(news, 0).autoLoadMore();
        Ui.waitFor("the empty answer", () -> empty.getAsBoolean() && pageRefresh(news, 0).getState() == RefreshState.None);
        pageRefresh(news, 0).autoLoadMore();
        // 23 rows is 20 plus the last page's 3. The None state means that load has finished, so
        // the check below sees a layout with no more data.
        Ui.waitFor("the last page", () -> pageList(news, 0).getAdapter().getItemCount() == 23
                && pageRefresh(news, 0).getState() == RefreshState.None);
        assertFalse(pageRefresh(news, 0).autoLoadMore()); // no more pages
        pageList(news, 0).scrollToPosition(22);
        // At the end the footer shows only the all-loaded text, not the pull-up hint.
        Ui.waitFor("the end of the list", () -> Ui.shows(news, "已加载完全部内容") && !Ui.shows(news, "上拉加载更多内容"));

        Ui.clickText(news, "通知公告");
        Ui.waitFor("the notices", () -> Ui.shows(news, "通知公告第3期") && Ui.shows(news, "已加载完全部内容"));
        opensDetail(news, "通知公告第1期", "https://h5.portal.example/#/news/2-1");
    }

    @Test
    public void officeLoadsTheAddressTheServerGives() throws Exception {
        Session.login("13700000002");
        MainActivity main = HomeTest.home();
        Ui.click(main, R.id.llTabTwo);
        // The fragment at index 1 is taken as the office tab, and its WebView must load the
        // address the server gives.
        WebView office = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.webView);
        Ui.waitFor("the office page", () -> "https://h5.portal.example/#/office".equals(shadowOf(office).getLastLoadedUrl()));
        WebBridgeTest.loaded(office);
        WebBridgeTest.call(office, "getUserToken", null);
        // The office page gets the stored login token through the bridge. The "?" fallback can
        // never equal the empty answer expected after leaving the page.
        assertEquals(SharedPreferencesUtil.getString(main, "token", "?"), WebBridgeTest.answer(office, "getUserToken"));
        WebBridgeTest.follow(office, "https://other.example/"); // a link elsewhere: that page gets no token
        WebBridgeTest.call(office, "getUserToken", null);
        assertEquals("", WebBridgeTest.answer(office, "getUserToken"));
    }
}
