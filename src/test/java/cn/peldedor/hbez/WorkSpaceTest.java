package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.work.WorkNewsActivity;
import cn.peldedor.hbez.ui.work.WorkNewsFragment;
import cn.peldedor.hbez.ui.work.WorkSpaceActivity;

/** My work for staff: the work bench from the personal tab, the to-do lists, and the gates. */
@RunWith(AppTestRunner.class)
public class WorkSpaceTest {
    static final String STAFF = "13900000002";

    /** The to-do list of a tab's page. */
    static View todoPage(WorkNewsActivity news, int tab) {
        // The lists live in a WorkNewsFragment placed in the workNews container; the assertion
        // fails early if another fragment is found there.
        Fragment lists = news.getSupportFragmentManager().findFragmentById(R.id.workNews);
        assertTrue(lists instanceof WorkNewsFragment);
        ((ViewPager2) lists.getView().findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which is
        // its position by default, so tab 1 is found as "f1" once created.
        Ui.waitFor("page " + tab, () -> news.getSupportFragmentManager().findFragmentByTag("f" + tab) != null);
        return news.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
    }

    static int rows(View page) {
        // The adapter's item count covers every loaded row, not only the rows on screen.
        return ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void staffOpenTheirWorkBenchAndPageThroughTheirToDos() {
        Session.login(STAFF);
        // a login in this run has told the open screens of the change before the work bench opens
        LiveDataBus.get().with("loginstatechange").postValue(true);
        MainActivity main = PersonalTest.personalTab();
        Ui.click(main, R.id.rlMyWork);
        WorkSpaceActivity bench = Ui.next(main, WorkSpaceActivity.class);
        Ui.waitFor("the work bench", () -> Ui.shows(bench, "市政务服务中心"));
        Ui.print(bench);
        assertFalse(bench.isFinishing());
        // The bench shows the same figures as the work home: 21 pending, 3 done, 24 in all, and
        // the 审批系统 app.
        assertTrue(Ui.shows(bench, "21") && Ui.shows(bench, "3") && Ui.shows(bench, "24") && Ui.shows(bench, "审批系统"));

        Ui.click(bench, R.id.linear);
        WorkNewsActivity news = Ui.next(bench, WorkNewsActivity.class);
        Ui.waitFor("the tabs", () -> Ui.shows(news, "已办"));
        View todo = todoPage(news, 0);
        // The first page holds 20 of the 21 pending to-dos.
        Ui.waitFor("the first page", () -> rows(todo) == 20);
        SmartRefreshLayout more = todo.findViewById(R.id.swipe_layout);
        java.util.function.BooleanSupplier failed = Ui.answer("workmgmtlistTodos", null); // the network fails once: the second page is asked for again
        more.autoLoadMore();
        // The load-more is over once the stubbed answer was used and the layout is back to
        // RefreshState.None.
        Ui.waitFor("the failed load", () -> failed.getAsBoolean() && more.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        more.autoLoadMore();
        // The retry brings the missing to-do, so the count goes 20, then 20 after the failure,
        // then 21; a skipped page would leave it at 20.
        Ui.waitFor("the second page", () -> rows(todo) == 21);
        View done = todoPage(news, 1);
        // The done tab lists the 3 done to-dos counted on the bench.
        Ui.waitFor("the done list", () -> rows(done) == 3);
        ((RecyclerView) done.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://h5.portal.example/#/todo/22", detail.getStringExtra("url"));
    }

    @Test
    public void theWorkBenchIsForStaffOnlyAndClosesAfterALoginChange() throws Exception {
        Session.login("13500000030");
        MainActivity main = PersonalTest.personalTab();
        // A user who is not staff does not see the work bench row on the personal tab at all.
        assertEquals(View.GONE, PersonalTest.personalView(main).findViewById(R.id.rlMyWork).getVisibility());
        WorkSpaceActivity stranger = Ui.start(WorkSpaceActivity.class, new Intent());
        // Starting the bench directly is refused with the tip as well.
        PersonalTest.tip(stranger, "您不是工作人员！");

        Session.login(STAFF);
        WorkSpaceActivity bench = Ui.start(WorkSpaceActivity.class, new Intent());
        Ui.waitFor("the work bench", () -> Ui.shows(bench, "市政务服务中心"));
        // the login changes while the bench is open (a logout on another screen): it closes when shown again
        LiveDataBus.get().with("loginstatechange").postValue(true);
        // LiveData.postValue hands the value to the main thread later, so the test waits a turn
        // before checking.
        Ui.waitFor("the change to arrive", () -> true);
        // The posted change alone does not close a bench that stays on screen.
        assertFalse(bench.isFinishing());
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(bench), "controller")).pause().resume();
        assertTrue(bench.isFinishing());
    }
}
