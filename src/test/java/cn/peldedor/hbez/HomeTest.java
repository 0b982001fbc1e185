package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.State;
import cn.peldedor.hbez.entity.LayoutConfigEntity;
import cn.peldedor.hbez.ui.adapter.HomeAppAdapter;
import cn.peldedor.hbez.ui.care.TakeCareActivity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;
import me.jessyan.autosize.utils.AutoSizeUtils;

/** The home tab: its header, every layout card, pull to refresh, scan, care mode and the header's pages. */
@RunWith(AppTestRunner.class)
public class HomeTest {

    static MainActivity home() {
        MainActivity main = Ui.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // loaded, and the refresh header gone with the title bar back
        Ui.waitFor("the home page", () -> Ui.shows(main, "多云 2℃")
                && ((SmartRefreshLayout) homeView(main).findViewById(R.id.refreshLayout)).getState() == RefreshState.None
                && homeView(main).findViewById(R.id.rlTitleBar).getVisibility() == View.VISIBLE);
        return main;
    }

    static View homeView(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(2).getView();
    }

    /** A tall screen lays out every card. */
    @Test
    @Config(qualifiers = "h5000dp")
    public void homeShowsItsHeaderAndEveryCardAndRefreshes() {
        MainActivity main = home();
        View home = homeView(main);
        // the title bar sits below the status bar whose height the activity hands on
        int statusBar = ImmersionBar.getStatusBarHeight(main);
        assertTrue(statusBar > 0);
        assertEquals(statusBar + AutoSizeUtils.dp2px(main, 10),
                ((ViewGroup.MarginLayoutParams) home.findViewById(R.id.rlTitleBar).getLayoutParams()).topMargin);
        RecyclerView list = home.findViewById(R.id.homeRecycleview);
        List<Integer> types = new ArrayList<>();
        for (LayoutConfigEntity card : ((HomeAppAdapter) list.getAdapter()).getData()) types.add(card.getItemType());
        // YYKP001 4-grid, 002 list, 004 3-grid, 006 groups of 3, 007 left one/right two, 099 2-grid,
        // other 2-grid with more, 102 pie, 100 policy recommend, 101 policy library, 008 news tabs
        assertEquals(Arrays.asList(5, 4, 3, 1, 2, 6, 0, 9, 7, 8, 10), types);
        for (String text : new String[]{"公交查询", "扫一扫", "政务要闻第1期", "社保服务", "出行服务", "便民服务", "热门应用",
                "推荐服务", "生活缴费", "更多服务", "数据统计", "惠企政策1号", "政策解读22号", "通知公告", "政务要闻第23期"}) {
            assertTrue(text, Ui.shows(main, text));
        }
        assertEquals(2, ((Banner<?, ?>) home.findViewById(R.id.banner)).getRealCount());

        // the 4-grid shows one row of its 8 apps until "more" is tapped
        assertFalse(Ui.shows(main, "收起"));
        Ui.clickText(main, "查看更多");
        Ui.waitFor("the whole grid", () -> Ui.shows(main, "收起"));

        State st = Session.state();
        JsonObject city = null;
        synchronized (st) {
            for (JsonElement e : st.list("cities")) {
                if ("朔州市".equals(e.getAsJsonObject().get("cityName").getAsString())) city = e.getAsJsonObject();
            }
            city.addProperty("wea", "晴");
        }
        try {
            ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
            Ui.waitFor("the refreshed weather", () -> Ui.shows(main, "晴 2℃"));
        } finally {
            synchronized (st) {
                city.addProperty("wea", "多云");
            }
        }
    }

    @Test
    public void scanOpensAnAddressAndShowsOtherTextAndAsksForTheCamera() throws InterruptedException {
        MainActivity main = home();
        Ui.click(main, R.id.ivScan);
        Ui.waitFor("the camera tip", () -> Ui.shows(main, "权限使用说明"));
        Ui.click(main, R.id.aim_tip_id_button_view);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Ui.clickText(main, "扫一扫"); // the hot app 9998
        scan(main, "https://h5.portal.example/#/pay?id=1");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.portal.example/#/pay?id=1", web.getStringExtra("url"));

        Thread.sleep(1100); // the button takes one tap a second
        homeView(main).findViewById(R.id.ivScanInScroll).performClick(); // the title bar shown while pulled down
        scan(main, "柜台编号 A-12");
        Ui.waitFor("the scanned text", () -> Ui.shows(main, "扫描内容") && Ui.shows(main, "柜台编号 A-12"));
    }

    /** The scanner page the screen started gives back this content. */
    private static void scan(Activity main, String content) {
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("codedContent", content));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen's scanner (opened by the tap) adds the user's uuid to a form's link on the app's own pages only;
     * another site's link, even with the same parameters, opens in the browser as it was scanned.
     */
    static void scanSendsTheUserOnlyToTheAppsPages(Activity screen, Runnable tap) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SharedPreferencesUtil.putString(screen, "uuid", "u-7");
        String form = "/#/form?codeUuid=c-1&unitName=x";
        tap.run();
        scan(screen, "https://h5.portal.example" + form);
        Intent own = shadowOf(screen).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("https://h5.portal.example" + form + "&userUuid=u-7", own.getStringExtra("url"));
        Thread.sleep(1100); // the button takes one tap a second
        tap.run();
        scan(screen, "https://forms.other.example" + form);
        Intent other = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("https://forms.other.example" + form, other.getDataString());
    }

    @Test
    public void scansSendTheUserOnlyToTheAppsPagesOnTheHomeAndInCareMode() throws InterruptedException {
        MainActivity main = home();
        scanSendsTheUserOnlyToTheAppsPages(main, () -> Ui.clickText(main, "扫一扫"));
        Ui.click(main, R.id.ivGoCare);
        TakeCareActivity care = Ui.next(main, TakeCareActivity.class);
        Ui.waitFor("the care cards", () -> Ui.shows(care, "扫一扫"));
        scanSendsTheUserOnlyToTheAppsPages(care, () -> Ui.clickText(care, "扫一扫"));
    }

    @Test
    public void careModeShowsItsCardsAndItsScenesTileSwitchesToTheScenesTab() {
        MainActivity main = home();
        Ui.click(main, R.id.ivGoCare);
        Intent careIntent = shadowOf(main).peekNextStartedActivity();
        TakeCareActivity care = Ui.next(main, TakeCareActivity.class);
        Ui.waitFor("the care cards", () -> Ui.shows(care, "常用服务") && Ui.shows(care, "关怀模式"));
        Ui.clickText(care, "关怀模式");
        assertTrue(care.isFinishing());
        shadowOf(main).receiveResult(careIntent, shadowOf(care).getResultCode(), null);
        Ui.waitFor("the scenes tab", () -> Ui.shows(main, "社保医疗"));
    }

    @Test
    public void theTickerAndTheAiServiceOpenTheirPages() {
        MainActivity main = home();
        ContentTest.opensDetail(main, "政务要闻第1期", "https://h5.portal.example/#/news/1-1");

        Ui.click(main, R.id.toAiDetail);
        NewsDetailActivity ai = Ui.next(main, NewsDetailActivity.class);
        assertTrue(shadowOf((WebView) ai.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("#/IntelligentCustomerService"));
    }
}
