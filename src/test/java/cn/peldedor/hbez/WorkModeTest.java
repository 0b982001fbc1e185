/*
 * Robolectric tests of work mode for a staff account, entered from the home tab by choosing the
 * worker mode. workHome() logs in STAFF, opens the home tab, picks the mode and waits for the
 * greeting, so each staff test starts from a loaded WorkHomeActivity. The tests then check its
 * counters and chart, its header apps, search and scan, its to-do tab and the same lists on
 * WorkNewsActivity, its apps and personal tabs, and the way back. Shared checks come from HomeTest
 * and CompanyModeTest. The last test logs in a number that is not staff and expects a refusal with
 * no screen started.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.search.SearchActivity;
import cn.peldedor.hbez.ui.work.WorkHomeActivity;
import cn.peldedor.hbez.ui.work.WorkNewsActivity;

/** Work mode: entering it from the home tab, its home, to-dos, apps and personal tab, and back. */
@RunWith(AppTestRunner.class)
public class WorkModeTest {
    /**
     * The staff phone number logged in by workHome(); tests that need the user's name log it in
     * first to read getName().
     */
    static final String STAFF = "13900000002";

    /** The staff member's work home, entered from the home tab, once loaded. */
    static WorkHomeActivity workHome() {
        Session.login(STAFF);
        MainActivity main = HomeTest.home();
        CompanyModeTest.chooseMode(main, R.id.tvWorkerMode);
        WorkHomeActivity home = Ui.next(main, WorkHomeActivity.class);
        Ui.waitFor("the work home", () -> Ui.shows(home, "早上好"));
        return home;
    }

    /**
     * Reads a TextView's current text on the work home, such as a counter or a chart label.
     */
    static String text(WorkHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void workHomeScanSendsTheUserOnlyToTheAppsPages() throws InterruptedException {
        WorkHomeActivity home = workHome();
        // Runs HomeTest's scan check with the work home's scan button as the trigger.
        HomeTest.scanSendsTheUserOnlyToTheAppsPages(home, () -> Ui.click(home, R.id.ivScan));
    }

    @Test
    public void aStaffMemberEntersWorkModeFromTheHomeTabAndGoesBack() {
        String name = Session.login(STAFF).getName();
        WorkHomeActivity home = workHome();
        // The greeting joins the logged-in user's name to 早上好 with a comma, and the role line and
        // the first news title must show as well.
        assertTrue(Ui.shows(home, name + ",早上好") && Ui.shows(home, "市政务服务中心-工作人员") && Ui.shows(home, "政务要闻第1期"));
        // pending, done and all of the to-dos, today's date
        assertEquals("21", text(home, R.id.tvDaiChuLi));
        // The counters add up: 21 pending plus 3 done gives the 24 shown as the total.
        assertEquals("3", text(home, R.id.tvYiChuLi));
        assertEquals("24", text(home, R.id.tvQuanBu));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(home, R.id.tvItemTitleTime));
        // the chart: all in its centre, a slice each for pending and done
        assertEquals("24", text(home, R.id.tvZongShiXiangNum));
        assertEquals("待处理 21", text(home, R.id.tvPieValueOne));
        assertEquals("已处理 3", text(home, R.id.tvPieValueTwo));
        // the header grid holds the work apps
        CompanyModeTest.startsVisit(home, () -> PersonalTest.clickRow(home, R.id.rvHomeTopApps, 1), "112");
        Ui.click(home, R.id.rlSearch);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The default of 0 makes a missing mode_key fail; the work home's search asks for mode 2.
        assertEquals(2, search.getIntExtra("mode_key", 0));
        // The camera permission is granted first, and the assertion below expects the capture
        // screen to start at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.ivScanInScroll).performClick(); // the title bar shown while pulled down
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Leaving through CompanyModeTest's path returns to personal mode, which ends the test.
        CompanyModeTest.backToPersonalMode(home);
    }

    @Test
    public void toDoTabsOpenAToDoAndGoBackInBothHosts() {
        WorkHomeActivity home = workHome();
        Ui.click(home, R.id.llTabTwo);
        // The to-do tab is ready once its 已办 tab label and its first item 审批事项1 both show.
        Ui.waitFor("the to-dos", () -> Ui.shows(home, "已办") && Ui.shows(home, "审批事项1"));
        Ui.clickText(home, "审批事项1");
        NewsDetailActivity detail = Ui.next(home, NewsDetailActivity.class);
        // Opening to-do 1 passes its detail page's URL and the title 待办详情 in the intent extras.
        assertEquals("https://h5.portal.example/#/todo/1", detail.getIntent().getStringExtra("url"));
        assertEquals("待办详情", detail.getIntent().getStringExtra("title"));
        // its back arrow returns to the work home's first tab
        Ui.click(home, R.id.ivArrowBack);
        Ui.waitFor("the first tab", () -> Ui.shows(home, "早上好"));

        // the same lists on their own screen (from my work bench): its back arrow closes it
        WorkNewsActivity page = Ui.start(WorkNewsActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkNewsActivity.class));
        Ui.waitFor("the to-dos", () -> Ui.shows(page, "审批事项1"));
        Ui.click(page, R.id.ivArrowBack);
        // Here the back arrow finishes the screen instead of switching tabs.
        assertTrue(page.isFinishing());
    }

    @Test
    public void workAppsAndThePersonalTab() {
        String name = Session.login(STAFF).getName();
        WorkHomeActivity home = workHome();
        // Checks that the apps tab lists the 协同办公 group with 审批系统, and that the app starts a visit
        // for id 112.
        CompanyModeTest.appsTabOpens(home, "协同办公", "审批系统", "112");
        CompanyModeTest.personalCentreRow(home, name);
        CompanyModeTest.personalRowsOpen(home);
        Ui.click(home, R.id.rlMyCompany);
        // The STAFF account is not real-name verified, so the company row shows the verification
        // tip instead of opening.
        assertTrue(Ui.shows(home, "此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证"));
    }

    @Test
    public void workModeIsForStaffOnly() {
        // This number is not staff, so choosing the worker mode must be refused.
        Session.login("13300000011");
        MainActivity main = HomeTest.home();
        CompanyModeTest.chooseMode(main, R.id.tvWorkerMode);
        Ui.waitFor("the refusal", () -> Ui.shows(main, "您不是工作人员！"));
        // Nothing was started, and 早上好 is absent, so the work home never opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(Ui.shows(main, "早上好"));
    }
}
