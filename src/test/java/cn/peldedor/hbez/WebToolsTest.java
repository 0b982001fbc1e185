/*
 * Robolectric tests of the web container's tool sheet and of leaving it, each logged in with its
 * own phone number. A test opens an app through open(), which starts a visit from MainActivity,
 * waits until an activity has been started and takes the JsWebActivity from it. tools() opens the
 * sheet and waits for one of its texts, and the test then clicks that tool's view. The texts it
 * waits for also check the sheet's state, such as 加入收藏 against 取消收藏 or 暂无评分 against 4.0分. Results
 * are read from started intents, loaded URLs, logged events or a fresh collection screen.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.peldedor.hbez.ui.app.AppDetailActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.personal.CollectioAppsActivity;

/** The web container's tools (details, collect, reload, service phone, rating) and leaving it. */
@RunWith(AppTestRunner.class)
public class WebToolsTest {

    @Before
    public void setUp() {
        Ui.dhcp();
    }

    @Test
    public void toolsReloadThePageCallTheServicePhoneAndShowTheDetails() {
        Session.login("13600000011");
        JsWebActivity web = open(Ui.start(MainActivity.class, new Intent()), "107");
        WebView page = web.findViewById(R.id.webView);
        // Calls the page's WebViewClient directly, as a link inside the page would, so the page
        // moves to a deeper hash route before the reload is tried.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://h5.portal.example/#/weather/today");
        assertEquals("https://h5.portal.example/#/weather/today", shadowOf(page).getLastLoadedUrl());
        tools(web, "重新进入");
        Ui.click(web, R.id.llBtnRestart);
        // Reloading goes back to the app's entry URL rather than the last page shown: after
        // #/weather/today the page is at #/weather again.
        assertEquals("https://h5.portal.example/#/weather", shadowOf(page).getLastLoadedUrl());
        tools(web, "联系客服");
        Ui.click(web, R.id.llBtnKefu);
        // getNextStartedActivity takes the intent off the queue, so the dial intent must be the
        // very next activity that the service tool starts.
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        // App 107 has no rating yet, so the sheet shows 暂无评分 where a score would be.
        tools(web, "暂无评分");
        Ui.click(web, R.id.rlAppInfo);
        AppDetailActivity detail = Ui.next(web, AppDetailActivity.class);
        // The detail screen shows the app's description, its provider and its service phone, the
        // same 12345 that was dialled above.
        assertTrue(Ui.texts(detail).containsAll(java.util.Arrays.asList("关于天气预报", "市大数据中心", "12345")));
    }

    @Test
    public void collectingPutsTheAppInMyCollectionUntilItIsUncollected() {
        Session.login("13600000012");
        MainActivity main = Ui.start(MainActivity.class, new Intent());
        JsWebActivity web = open(main, "109");
        tools(web, "加入收藏");
        Ui.click(web, R.id.llBtnCollection);
        Ui.waitFor("the collect tip", () -> Ui.shows(web, "收藏成功"));
        // collection() opens a new collection screen on each call, so the list reflects the
        // collect just made.
        assertTrue(collection().contains("公交查询"));
        // A second visit to the same app shows the same button as 取消收藏, which proves the collect
        // state outlives the first web screen.
        JsWebActivity again = open(main, "109");
        tools(again, "取消收藏");
        Ui.click(again, R.id.llBtnCollection);
        Ui.waitFor("the uncollect tip", () -> Ui.shows(again, "取消收藏成功"));
        assertFalse(collection().contains("公交查询"));
    }

    @Test
    public void ratingNeedsATextAndIsOnceADay() {
        Session.login("13600000013");
        MainActivity main = Ui.start(MainActivity.class, new Intent());
        JsWebActivity web = open(main, "108");
        tools(web, "评价反馈");
        Ui.click(web, R.id.llBtnFeedBack);
        Ui.waitFor("the rating dialog", () -> Ui.shows(web, "请为该应用评分"));
        // Publishing with an empty text is refused with a tip, even before a star is chosen.
        Ui.click(web, R.id.tvPublish);
        Ui.waitFor("the empty text's tip", () -> Ui.shows(web, "请输入反馈内容"));
        // The fourth star, published with a text, is the score that later shows as 4.0分 in the
        // sheet.
        Ui.click(web, R.id.ivStartFour);
        ((EditText) web.findViewById(R.id.etFeedBack)).setText("缴费很方便");
        Ui.click(web, R.id.tvPublish);
        Ui.waitFor("the rating's tip", () -> Ui.shows(web, "评价成功"));
        tools(web, "评价反馈");
        Ui.click(web, R.id.llBtnFeedBack);
        // The same screen refuses a second rating on the same day.
        Ui.waitFor("the second rating refused", () -> Ui.shows(web, "今天已经对该应用评分过了！"));
        JsWebActivity again = open(main, "108");
        tools(again, "4.0分");
        Ui.click(again, R.id.llBtnFeedBack);
        // A new visit to the app shows the saved 4.0分 and still refuses, so the daily limit is not
        // kept only in the first screen.
        Ui.waitFor("the second rating refused after a new visit", () -> Ui.shows(again, "今天已经对该应用评分过了！"));
    }

    @Test
    public void leavingLogsTheVisitAndItsBrowseTime() throws InterruptedException {
        Session.login("13600000014");
        JsWebActivity web = WebBridgeTest.web("103", "");
        // 1100 ms of wall-clock time lets the assertion below expect a browse duration of at least
        // 1.
        Thread.sleep(1100); // the app measures the browse time by the wall clock
        Ui.click(web, R.id.viewFinish);
        assertTrue(web.isFinishing());
        // The event is looked up twice because it may be missing until the log arrives, and its
        // eleId must be this app's 103.
        Ui.waitFor("the browse-time log", () -> AppOpenTest.lastEvent("SY-APP-02") != null
                && "103".equals(AppOpenTest.lastEvent("SY-APP-02").get("eleId").getAsString()));
        assertTrue(AppOpenTest.lastEvent("SY-APP-02").get("broDuration").getAsInt() >= 1);
        // Besides the browse-time event, leaving also records an event of type 04 whose
        // statisticValue is the app id.
        JsonObject record = AppOpenTest.lastEvent("04");
        assertEquals("103", record.get("statisticValue").getAsString());
        // Leaving the web screen starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the app from the given screen as its tiles do. */
    static JsWebActivity open(MainActivity main, String applicationId) {
        // peekNextStartedActivity leaves the intent in the queue, so Ui.next below can still find
        // the started JsWebActivity.
        AppOpenTest.visit(main, applicationId);
        Ui.waitFor("the app", () -> shadowOf(main).peekNextStartedActivity() != null);
        return Ui.next(main, JsWebActivity.class);
    }

    /** Opens the tools sheet ("更多") and waits for a text in it. */
    private static void tools(JsWebActivity web, String text) {
        Ui.clickAgain(web, R.id.viewTools);
        Ui.waitFor("the tools", () -> Ui.shows(web, text));
    }

    /** The texts of my collection's screen. */
    private static java.util.List<String> collection() {
        CollectioAppsActivity collection = Ui.start(CollectioAppsActivity.class, new Intent());
        // 请稍候 is shown while the list loads, and reading the texts earlier would miss the
        // collected apps.
        Ui.waitFor("my collection", () -> !Ui.shows(collection, "请稍候"));
        return Ui.texts(collection);
    }
}
