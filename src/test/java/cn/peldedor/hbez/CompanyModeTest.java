package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.State;
import cn.peldedor.hbez.net.BaseRsp;
import cn.peldedor.hbez.ui.company.CompanyHomeActivity;
import cn.peldedor.hbez.ui.identification.IdentificationActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.personal.AboutUsActivity;
import cn.peldedor.hbez.ui.personal.ContactUsActivity;
import cn.peldedor.hbez.ui.personal.PersonalInfoActivity;
import cn.peldedor.hbez.ui.personal.QuestionListActivity;
import cn.peldedor.hbez.ui.search.CompanyNewsSearchActivity;
import cn.peldedor.hbez.ui.search.SearchActivity;
import cn.peldedor.hbez.user.UserInfoManager;

import retrofit2.Response;

/** Company mode: entering it from the home tab, its home, policy library, apps and personal tab, and back. */
@RunWith(AppTestRunner.class)
public class CompanyModeTest {

    /**
     * A user of that phone in a company as OrgApi keeps it: legal person (with its own legal person's
     * account otherwise, the user as its clerk), the flags and default company set as OrgApi.flags sets them.
     */
    static void companyMember(String phone, String company, String code, boolean legal) {
        State state = Session.state();
        synchronized (state) {
            JsonObject user = state.userByPhone(phone);
            if (user == null) user = state.createUser(phone, "a123456");
            JsonObject owner = legal ? user : state.createUser(phone.substring(0, 10) + "9", "a123456");
            JsonObject org = new JsonObject();
            org.addProperty("id", state.newId());
            org.addProperty("name", company);
            org.addProperty("code", code);
            org.add("legalUserId", owner.get("id"));
            org.addProperty("registerTime", "2026-01-01");
            JsonArray clerks = new JsonArray();
            if (!legal) {
                JsonObject clerk = new JsonObject();
                clerk.addProperty("id", state.newId());
                clerk.add("userId", user.get("id"));
                clerk.add("userName", user.get("name"));
                clerk.add("userPhone", user.get("phone"));
                clerk.addProperty("idCard", "");
                clerks.add(clerk);
            }
            org.add("clerks", clerks);
            state.orgs.add(org);
            user.addProperty(legal ? "legalFlag" : "wordFlag", "1");
            user.addProperty("enterpriseName", company);
            user.addProperty("enterpriseCode", code);
        }
    }

    /** Taps the home tab's mode button (in the list header's title bar) and then that mode in the popup. */
    static void chooseMode(MainActivity main, int mode) {
        HomeTest.homeView(main).findViewById(R.id.tvLocationInScroll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the mode popup", popup != null && popup.isShowing());
        popup.getContentView().findViewById(mode).performClick();
        Ui.waitFor("the choice", () -> !popup.isShowing());
    }

    static CompanyHomeActivity companyHome(String phone) {
        Session.login(phone);
        MainActivity main = HomeTest.home();
        chooseMode(main, R.id.tvCompanyMode);
        CompanyHomeActivity home = Ui.next(main, CompanyHomeActivity.class);
        Ui.waitFor("the company home", () -> ((TextView) home.findViewById(R.id.tvCompanyHomeName)).length() > 0);
        return home;
    }

    /** The mode popup of a mode's home: only "personal" is offered, and it leads to the personal home. */
    static void backToPersonalMode(Activity home) {
        Ui.click(home, R.id.tvLocation);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.tvCompanyMode).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.tvWorkerMode).getVisibility());
        popup.findViewById(R.id.tvPersonalMode).performClick();
        Ui.next(home, MainActivity.class);
    }

    /** The tap on a tile starts the visit of that app; the page that the visit's answer opens is let go. */
    static void startsVisit(Activity home, Runnable tap, String applicationId) {
        Ui.dhcp();
        List<Object[]> visits = Ui.calls("visitApplication");
        tap.run();
        Ui.waitFor("the visit", () -> visits.size() == 1);
        assertEquals(applicationId, visits.get(0)[0]);
        Ui.waitFor("the visit's answer", () -> shadowOf(home).getNextStartedActivity() != null);
    }

    /** A mode's tab three lists its apps (that text and the app among them); tapping the app starts its visit. */
    static void appsTabOpens(Activity home, String text, String app, String applicationId) {
        Ui.click(home, R.id.llTabThree);
        Ui.waitFor("the apps", () -> Ui.shows(home, text) && Ui.shows(home, app));
        startsVisit(home, () -> Ui.clickText(home, app), applicationId);
    }

    /** The personal tab of a mode's home shows the user (that text); its "personal centre" row opens the personal home's tab 4. */
    static void personalCentreRow(Activity home, String text) {
        Ui.click(home, R.id.llTabFour);
        Ui.waitFor("the personal tab", () -> Ui.shows(home, text));
        Ui.click(home, R.id.tvCompanyCenter);
        assertEquals(4, Ui.next(home, MainActivity.class).getIntent().getIntExtra("index", 0));
    }

    /** The rows of a mode's personal tab open the personal centre's screens. */
    static void personalRowsOpen(Activity home) {
        int[] rows = {R.id.rlAccount, R.id.tvRealNameStatus, R.id.rlAboutUs, R.id.rlContactUs, R.id.rlQuestion, R.id.rlFeedback};
        Class<?>[] screens = {PersonalInfoActivity.class, IdentificationActivity.class, AboutUsActivity.class, ContactUsActivity.class,
                QuestionListActivity.class, JsWebActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Ui.click(home, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aLegalPersonEntersCompanyModeFromTheHomeTabAndGoesBack() {
        companyMember("13300000001", "示范科技有限公司", "91140600MA0K00101X", true);
        CompanyHomeActivity home = companyHome("13300000001");
        assertTrue(Ui.shows(home, "示范科技有限公司") && Ui.shows(home, "91140600MA0K00101X") && Ui.shows(home, "用户0001"));
        backToPersonalMode(home);
    }

    /** A tall screen lays out every card. */
    @Test
    @Config(qualifiers = "h5000dp")
    public void companyHomeShowsItsCardsAndOpensPoliciesAppsAndSearch() {
        companyMember("13300000002", "示范商贸有限公司", "91140600MA0K00102X", true);
        CompanyHomeActivity home = companyHome("13300000002");
        Ui.dhcp(); // the policy's event reads the address
        String userId = UserInfoManager.getUserInfo().getUser().getId();
        // hot apps, the ticker, the recommendations (most matches first), the library (newest first), the layout card
        for (String text : new String[]{"企业开办", "政策申报", "政务要闻第1期", "惠企政策20号", "惠企政策15号", "申报指南24号",
                "政策解读23号", "企业服务"}) {
            assertTrue(text, Ui.shows(home, text));
        }
        // the library card tags each policy with the name of its tab in the policy library
        List<String> texts = Ui.texts(home);
        assertEquals("知识库", texts.get(texts.indexOf("申报指南24号") + 1));
        assertEquals("政策解读", texts.get(texts.indexOf("政策解读23号") + 1));
        Ui.clickText(home, "惠企政策20号");
        NewsDetailActivity policy = Ui.next(home, NewsDetailActivity.class);
        assertEquals("https://h5.portal.example/#/policy/519", policy.getIntent().getStringExtra("url"));
        assertEquals("SY-APP-04", policy.getIntent().getStringExtra("eventCode"));
        Ui.waitFor("the policy's event", () -> Ui.events("app/city/policy/eventLogSave", userId, "SY-APP-03") == 1);

        startsVisit(home, () -> PersonalTest.clickRow(home, R.id.rvHomeTopApps, 0), "105"); // the hot app 企业开办
        // the tile's own event, then the visit's
        Ui.waitFor("the app's events", () -> Ui.events("app/city/policy/eventLogSave", userId, "SY-APP-01") == 2);

        Ui.click(home, R.id.rlSearch);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(999, search.getIntExtra("action_key", 0));
        assertEquals(1, search.getIntExtra("mode_key", 0));
    }

    @Test
    public void policyLibraryPagesItsTabsOpensAPolicyAndSearches() throws InterruptedException {
        companyMember("13300000003", "示范物流有限公司", "91140600MA0K00103X", true);
        CompanyHomeActivity home = companyHome("13300000003");
        Ui.click(home, R.id.llTabTwo);
        Ui.waitFor("the tabs and the first page", () -> Ui.shows(home, "知识库") && home.getSupportFragmentManager().findFragmentByTag("f0") != null
                && ContentTest.pageList(home, 0).getAdapter().getItemCount() == 20);
        BooleanSupplier failed = Ui.answer("policyPage", null); // the network fails once: the second page is asked for again
        ContentTest.pageRefresh(home, 0).autoLoadMore();
        Ui.waitFor("the failed load", () -> failed.getAsBoolean() && ContentTest.pageRefresh(home, 0).getState() == RefreshState.None);
        ContentTest.pageRefresh(home, 0).autoLoadMore();
        Ui.waitFor("the second page", () -> ContentTest.pageList(home, 0).getAdapter().getItemCount() == 21);
        ContentTest.pageList(home, 0).scrollToPosition(0);
        Ui.waitFor("the newest policy", () -> Ui.shows(home, "惠企政策21号"));
        Ui.clickText(home, "惠企政策21号");
        JsWebActivity page = Ui.next(home, JsWebActivity.class);
        assertEquals("https://h5.portal.example/#/policy/520", page.getIntent().getStringExtra("url"));

        Ui.click(home, R.id.rlSearch);
        CompanyNewsSearchActivity search = Ui.next(home, CompanyNewsSearchActivity.class);
        assertEquals("3", search.getIntent().getStringExtra("dataType"));
        SearchTest.search(search, "  ");
        PersonalTest.tip(search, "搜索内容不能为空");
        ((EditText) search.findViewById(R.id.etSearch)).setText("1");
        Ui.clickAgain(search, R.id.tvSearch);
        RecyclerView result = search.findViewById(R.id.rvResult);
        // 1, 10 to 19 and 21 of the first tab's type
        Ui.waitFor("the results", () -> result.getAdapter().getItemCount() == 12 && Ui.shows(search, "惠企政策21号"));
        assertFalse(Ui.shows(search, "政策解读22号"));
        // 21 of the type, a second later (the first search's list has finished): a failed second page is asked for again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) search.findViewById(R.id.etSearch)).setText("惠企");
        Ui.clickAgain(search, R.id.tvSearch);
        SmartRefreshLayout more = search.findViewById(R.id.swipe_layout);
        Ui.waitFor("the first page", () -> result.getAdapter().getItemCount() == 20 && more.getState() == RefreshState.None);
        BooleanSupplier searchFailed = Ui.answer("policyPage", null);
        more.autoLoadMore();
        Ui.waitFor("the failed load", () -> searchFailed.getAsBoolean() && more.getState() == RefreshState.None);
        more.autoLoadMore();
        Ui.waitFor("the second page", () -> result.getAdapter().getItemCount() == 21);
    }

    /** Before its tabs have loaded, or with none, the library's search bar searches every type. */
    @Test
    public void policyLibraryWithoutTabsSearchesEveryType() throws InterruptedException {
        companyMember("13300000008", "示范能源有限公司", "91140600MA0K00108X", true);
        CompanyHomeActivity home = companyHome("13300000008");
        Ui.answer("policyNav", null); // the tabs fail to load
        Ui.click(home, R.id.llTabTwo);
        PersonalTest.tip(home, "获取失败");
        Ui.click(home, R.id.rlSearch);
        assertNull(Ui.next(home, CompanyNewsSearchActivity.class).getIntent().getStringExtra("dataType"));

        BaseRsp<List<Object>> none = new BaseRsp<>();
        none.data = new ArrayList<>();
        none.code = 100000;
        Ui.answer("policyNav", Response.success(none)); // shown again: no types at all
        Ui.click(home, R.id.llTabOne);
        Ui.click(home, R.id.llTabTwo);
        Ui.waitFor("the empty library", () -> true);
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
        Thread.sleep(1100); // the bar takes one tap a second
        Ui.click(home, R.id.rlSearch);
        assertNull(Ui.next(home, CompanyNewsSearchActivity.class).getIntent().getStringExtra("dataType"));
    }

    @Test
    public void companyHomeScanSendsTheUserOnlyToTheAppsPages() throws InterruptedException {
        companyMember("13300000012", "示范矿业有限公司", "91140600MA0K00112X", true);
        CompanyHomeActivity home = companyHome("13300000012");
        HomeTest.scanSendsTheUserOnlyToTheAppsPages(home, () -> Ui.click(home, R.id.ivScan));
    }

    @Test
    public void companyAppsAndThePersonalTab() {
        companyMember("13300000004", "示范建设有限公司", "91140600MA0K00104X", true);
        CompanyHomeActivity home = companyHome("13300000004");
        appsTabOpens(home, "政策服务", "政策申报", "110"); // the company scenes
        personalCentreRow(home, "企业法人");
        personalRowsOpen(home);
    }

    /** Bound through the app in this session: the role comes from the fresh user, not the one cached at login. */
    @Test
    public void aUserWhoJustBoundACompanyIsItsLegalPersonInCompanyMode() {
        IdentityTest.verifiedUser("13300000007", "冯二");
        CompanyTest.bind(CompanyTest.myCompanies(PersonalTest.personalTab()), "示范物流有限公司", "91140600MA0K00107X");
        MainActivity main = HomeTest.home();
        chooseMode(main, R.id.tvCompanyMode);
        personalCentreRow(Ui.next(main, CompanyHomeActivity.class), "企业法人");
    }

    @Test
    public void companyModeIsForItsLegalPersonsAndClerksOnly() {
        // logged out: the choice goes to the login (the SMS login, with no SIM number)
        UserInfoManager.getUserInfo().logout();
        MainActivity out = HomeTest.home();
        chooseMode(out, R.id.tvCompanyMode);
        Ui.waitFor("the login", () -> shadowOf(out).peekNextStartedActivity() != null);
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Ui.shows(out, "您还未认证企业！"));

        // no company
        Session.login("13300000005");
        MainActivity main = HomeTest.home();
        chooseMode(main, R.id.tvCompanyMode);
        Ui.waitFor("the refusal", () -> Ui.shows(main, "您还未认证企业！"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // a clerk
        companyMember("13300000006", "示范农业有限公司", "91140600MA0K00106X", false);
        CompanyHomeActivity home = companyHome("13300000006");
        assertTrue(Ui.shows(home, "示范农业有限公司") && Ui.shows(home, "用户0009")); // its legal person
        Ui.click(home, R.id.llTabFour);
        Ui.waitFor("the clerk's personal tab", () -> Ui.shows(home, "企业办事人"));
    }
}
