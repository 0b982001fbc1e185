package cn.peldedor.hbez;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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
import retrofit2.Response;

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
        Ui.clickText(main, "通知公告"); // the news card's second tab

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
            assertTrue("the selected tab keeps its news", Ui.shows(main, "通知公告第1期") && !Ui.shows(main, "政务要闻第2期"));
        } finally {
            synchronized (st) {
                city.addProperty("wea", "多云");
            }
        }
    }

    /**
     * A group of three's last, shorter row shows; a tile bound again to another app (as a list that scrolls recycles
     * it) shows that app alone: not the former app's icon, nor its click on a slot left empty.
     */
    @Test
    @Config(qualifiers = "h5000dp")
    public void groupsKeepTheirLastAppsAndReboundTilesForgetTheirFormerApp() {
        State st = Session.state();
        JsonArray groups = null;
        synchronized (st) {
            for (JsonElement card : ReflectionHelpers.<JsonObject>getField(st, "catalogue").getAsJsonObject("home").getAsJsonArray("cards")) {
                if ("YYKP006".equals(card.getAsJsonObject().get("cardCode").getAsString())) groups = card.getAsJsonObject().getAsJsonArray("apps");
            }
            groups.add("110");
            st.appRecord("109").addProperty("icon", "/files/none.png"); // second in the list card
            st.appRecord("113").addProperty("icon", "/files/none.png"); // second in the 3-grid
        }
        try {
            MainActivity main = home();
            assertTrue(Ui.shows(main, "政策申报")); // the fourth of the groups of three
            RecyclerView list = homeView(main).findViewById(R.id.homeRecycleview);
            for (int card : new int[]{1, 2}) { // the list card, the 3-grid (after the list's header)
                RecyclerView tiles = list.findViewHolderForAdapterPosition(card + 1).itemView.findViewById(R.id.recyclerView);
                RecyclerView.ViewHolder first = tiles.findViewHolderForAdapterPosition(0);
                View tile = first.itemView.findViewById(R.id.rlRoots);
                Ui.waitFor("the first icon", () -> tile.getBackground() instanceof BitmapDrawable);
                tiles.getAdapter().bindViewHolder(first, 1);
                Ui.waitFor("the grey tile of an icon that fails", () -> tile.getBackground() instanceof GradientDrawable);
            }

            RecyclerView rows = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.recyclerView);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
            rows.getAdapter().bindViewHolder(row, 1); // from three apps to one
            Ui.dhcp(); // the visit logs the address
            List<Object[]> visits = Ui.calls("visitApplication");
            row.itemView.findViewById(R.id.rlItemTwo).performClick();
            row.itemView.findViewById(R.id.rlItemOne).performClick();
            assertEquals(1, visits.size());
            assertEquals("110", visits.get(0)[0]);
        } finally {
            synchronized (st) {
                groups.remove(groups.size() - 1);
                st.appRecord("109").remove("icon");
                st.appRecord("113").remove("icon");
            }
        }
    }

    /** The gray preference keeps the whole main screen gray, whatever its tabs set. */
    @Test
    public void theGrayPreferenceGraysTheMainScreen() {
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "GRAY_FLAG", true);
        MainActivity main = home();
        ColorMatrix shown = new ColorMatrix();
        ((ColorMatrixColorFilter) ReflectionHelpers.<Paint>getField(main.getWindow().getDecorView(), "mLayerPaint").getColorFilter()).getColorMatrix(shown);
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0f);
        assertArrayEquals(gray.getArray(), shown.getArray(), 0f);
    }

    /** The theme preference shows its tint behind the tabs of each mode's home. */
    @Test
    public void theThemePreferenceTintsTheHomeOfEachMode() {
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "THEME_FLAG", true);
        assertEquals(View.VISIBLE, home().findViewById(R.id.frameTheme).getVisibility());
        CompanyModeTest.companyMember("13300000013", "示范文旅有限公司", "91140600MA0K00113X", true);
        assertEquals(View.VISIBLE, CompanyModeTest.companyHome("13300000013").findViewById(R.id.frameTheme).getVisibility());
        assertEquals(View.VISIBLE, WorkModeTest.workHome().findViewById(R.id.frameTheme).getVisibility());
    }

    /** A main screen recreated (after a change of configuration) holds one set of tabs, not the old ones as well. */
    @Test
    public void aRecreatedMainScreenHoldsOneSetOfTabs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().recreate();
        Ui.waitFor("the home page", () -> Ui.shows(controller.get(), "多云 2℃"));
        assertEquals(5, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame).count());
    }

    /** The home data's answer after the main screen has closed, or with an empty body, crashes nothing. */
    @Test
    public void aLateOrEmptyHomeAnswerCrashesNothing() {
        List<Object[]> loads = Ui.calls("selectAppHomeDataAll");
        Fragment homeTab;
        synchronized (Session.state()) { // the stand-in answers once the screen has closed
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            Ui.waitFor("the home data's request", () -> loads.size() == 1);
            homeTab = controller.get().getSupportFragmentManager().getFragments().get(2);
            controller.pause().stop().destroy();
        }
        Ui.waitFor("the answer", () -> ReflectionHelpers.<Boolean>getField(homeTab, "isInit"));

        Ui.answer("selectAppHomeDataAll", Response.success(null));
        MainActivity main = Ui.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Ui.waitFor("the failure's tip", () -> Ui.shows(main, "获取失败"));
    }

    @Test
    public void scanOpensAnAddressAndShowsOtherTextAndAsksForTheCamera() throws InterruptedException {
        Ui.dhcp(); // the tile's visit logs the address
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
        Ui.dhcp(); // the tile's visit logs the address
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
