/*
 * Drives the personal tab and the screens it opens through Robolectric, after setting up the login
 * with Session and the server's data through the shared State. Every test logs in first and then
 * goes through personalTab, which starts main, switches to the fifth tab and waits for the
 * fragment's isInit flag. State is the object held by AppTestRunner's server, and the tests change
 * it only while holding its lock. The helpers look up views inside the personal fragment, because
 * other tabs reuse the same ids. They also wait for a list row to be bound before tapping it, and
 * wait for each tip to show and then close.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import backend.State;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.personal.AboutUsActivity;
import cn.peldedor.hbez.ui.personal.CollectioAppsActivity;
import cn.peldedor.hbez.ui.personal.ContactUsActivity;
import cn.peldedor.hbez.ui.personal.DeviceListActivity;
import cn.peldedor.hbez.ui.personal.PersonalFragment;
import cn.peldedor.hbez.ui.personal.PersonalInfoActivity;
import cn.peldedor.hbez.ui.personal.PointListActivity;
import cn.peldedor.hbez.ui.personal.QuestionDetailActivity;
import cn.peldedor.hbez.ui.personal.QuestionListActivity;
import cn.peldedor.hbez.user.UserInfoManager;

/** The personal centre: the tab, personal info and avatar, cache, devices, points, help and about. */
@RunWith(AppTestRunner.class)
public class PersonalTest {

    /** The app's main screen on its personal tab, once it has shown getUser's answer. */
    static MainActivity personalTab() {
        MainActivity main = Ui.start(MainActivity.class, new Intent());
        Ui.click(main, R.id.llTabFive);
        // isInit is read by reflection on each check, so the wait ends as soon as the fragment
        // sets it to true.
        Ui.waitFor("the personal tab's getUser", () -> ReflectionHelpers.<Boolean>getField(personalFragment(main), "isInit"));
        return main;
    }

    /**
     * Scans the fragments attached to main's fragment manager and returns the first
     * PersonalFragment. When none is attached it throws an AssertionError, so the test fails with
     * a plain message instead of a null.
     */
    static PersonalFragment personalFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) return (PersonalFragment) fragment;
        }
        throw new AssertionError("no personal tab");
    }

    /** The personal tab's view (the other tabs hold views with the same ids). */
    static View personalView(MainActivity main) {
        return personalFragment(main).getView();
    }

    /** Taps the row at that position of the list, as a user would. */
    static void clickRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Rows get view holders only after layout, so the holder for the position can still be
        // null right after the list fills; waiting here keeps the performClick below from hitting
        // a null.
        Ui.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The condition is already true, so this only hands control to Ui.waitFor once before the
        // caller's next step.
        Ui.waitFor("the tap", () -> true);
    }

    /** Waits for the tip, then for it to close by itself as frames are drawn (DialogX closes it after drawing its mark). */
    static void tip(Activity activity, String tip) {
        // The tip has to be seen first: without this, the closing wait below would pass at once if
        // the tip hadn't shown yet.
        Ui.waitFor(tip, () -> Ui.shows(activity, tip));
        Ui.waitFor(tip + " to close", () -> {
            Ui.frame(activity);
            return !Ui.shows(activity, tip);
        });
    }

    /** Each entry: the texts of the fields, then the tip that tapping the button shows for them. */
    static void checks(Activity activity, int button, int[] fields, String[][] entries) throws InterruptedException {
        // Each entry holds fields.length texts and then the expected tip, so an entry for two
        // fields has three strings. The fields are filled in order, the button is tapped, and the
        // tip is waited out before the next entry, so one entry's tip can't be taken for the next
        // one's.
        for (String[] entry : entries) {
            for (int i = 0; i < fields.length; i++) ((EditText) activity.findViewById(fields[i])).setText(entry[i]);
            Ui.clickAgain(activity, button);
            tip(activity, entry[fields.length]);
        }
    }

    static int rows(Activity activity, int listId) {
        // Counts the adapter's items, not the views on screen, so rows that aren't laid out still
        // count; this is what lets the point list be checked at 20 rows and then at 25.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void personalTabShowsTheProfilePointsAndMyApps() {
        // The login comes first so that the user's id exists for the award below.
        UserInfo user = Session.login("13500000001");
        State state = Session.state();
        synchronized (state) {
            // One award of 120 points; the tab is then expected to show 120 as the points and LV2
            // as the level.
            state.award(user.getId(), 120, "签到");
        }
        MainActivity main = personalTab();
        Ui.print(main);
        assertTrue(Ui.shows(main, "用户0001") && Ui.shows(main, "120") && Ui.shows(main, "等级:LV2 >"));
        assertTrue(Ui.shows(main, "未认证") && Ui.shows(main, "公交查询"));
        // The view is taken from the personal fragment, because another tab holds a view with the
        // same id that main.findViewById could return instead.
        assertEquals(View.GONE, personalView(main).findViewById(R.id.rlMyWork).getVisibility());
    }

    @Test
    public void aLoginThatTheServerNoLongerKnowsIsLoggedOut() {
        Session.login("13500000002");
        State state = Session.state();
        synchronized (state) {
            // Removing the session's token from the server's table leaves the app holding a token
            // the server no longer accepts.
            state.tokens.remove(UserInfoManager.getUserInfo().getToken());
        }
        MainActivity main = personalTab();
        assertTrue(Ui.shows(main, "登录/注册"));
        assertFalse(UserInfoManager.getUserInfo().isLogin());
        Ui.click(main, R.id.tvNoUser);
        // peek leaves the started intent in the queue, so getNextStartedActivity below still
        // returns it.
        Ui.waitFor("the login", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SmsLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalInfoSendsANewAvatarThatGetUserThenShows() throws Exception {
        Session.login("13500000003");
        MainActivity main = personalTab();
        Ui.click(main, R.id.rlAccount);
        PersonalInfoActivity info = Ui.next(main, PersonalInfoActivity.class);
        assertTrue(Ui.shows(info, "13500000003") && Ui.shows(info, "注册时间:20"));
        // without access the album asks for the permission that it checks
        Ui.click(info, R.id.rlAvatar);
        Ui.click(info, R.id.tvByAblum);
        // Without the permission, the album tap shows a tip; its button makes the permission
        // request that is checked next.
        Ui.click(info, R.id.aim_tip_id_button_view);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted for the whole application, so the second tap goes straight to
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Ui.clickAgain(info, R.id.rlAvatar);
        Ui.click(info, R.id.tvByAblum);
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // the picker's part: the picked photo, compressed by the app's engine, goes to the app's callback
        File photo = new File(info.getFilesDir(), "photo.png");
        // A 400 by 400 image of random pixels from a fixed seed gives the same noise on each run.
        // Noise keeps the PNG large, so the engine's output is expected to come out smaller.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "png", photo);
        // The config comes from the library's provider, so the engine and the result callback used
        // here are the ones set up when the picker was opened.
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        String[] compressed = new String[1];
        // The engine reports its result through a callback, so the path goes into a one-slot array
        // that the lambda writes and the wait below reads.
        config.compressFileEngine.onStartCompress(info, new ArrayList<>(Collections.singletonList(Uri.fromFile(photo))), (src, path) -> compressed[0] = path);
        Ui.waitFor("the compression", () -> compressed[0] != null);
        assertTrue(new File(compressed[0]).length() < photo.length());
        // The media carries the original path, the compressed path and the compressed flag, the
        // way the picker hands a result over.
        LocalMedia media = LocalMedia.generateLocalMedia(info, photo.getPath());
        media.setCompressed(true);
        media.setCompressPath(compressed[0]);
        config.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        Ui.waitFor("the upload", () -> Ui.shows(info, "上传成功"));
        // a picked file that can't be read fails the upload (decoding it gives null, as on a device)
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The compressed path with .txt added names a file that was never written.
        config.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(LocalMedia.generateLocalMedia(info, compressed[0] + ".txt"))));
        Ui.waitFor("the failed upload", () -> Ui.shows(info, "上传失败"));
        Ui.click(info, R.id.ivArrowBack);
        // the personal tab's pull to refresh: getUser gives the stored avatar's address, which serves the image
        ((SmartRefreshLayout) personalView(main).findViewById(R.id.refreshLayout)).autoRefresh();
        Ui.waitFor("the new avatar", () -> !UserInfoManager.getUserInfo().getUser().getAvatar().isEmpty());
        // Reading the address and decoding its bytes checks that an image is served there, not
        // only that a string was stored.
        try (InputStream in = new URL(UserInfoManager.getUserInfo().getUser().getAvatar()).openStream()) {
            assertNotNull(ImageIO.read(new ByteArrayInputStream(in.readAllBytes())));
        }
    }

    @Test
    public void personalInfoClearsTheCacheAndShowsItsSize() throws Exception {
        Session.login("13500000004");
        MainActivity main = personalTab();
        // 300 × 1024 = 307200 bytes, about 0.29 MB, which the screen is expected to show rounded
        // as 0.3M.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "cached.bin"))) {
            out.write(new byte[300 * 1024]);
        }
        Ui.click(main, R.id.rlAccount);
        PersonalInfoActivity info = Ui.next(main, PersonalInfoActivity.class);
        // The size shows up only after the screen has opened, hence the wait.
        Ui.waitFor("the cache size", () -> Ui.shows(info, "0.3M"));
        Ui.click(info, R.id.rlClear);
        assertTrue(Ui.shows(info, "确定清除缓存吗？"));
        Ui.click(info, R.id.tvConfirm);
        Ui.waitFor("the clearing", () -> Ui.shows(info, "清理完成") && Ui.shows(info, "0.0M"));
        // Clearing leaves no file in the cache directory, which checks more than the 0.0M shown on
        // screen.
        assertEquals(0, info.getCacheDir().listFiles().length);
    }

    @Test
    public void deviceListShowsTheLoginDevicesNewestFirstWithTheCurrentOneMarked() {
        UserInfo user = Session.login("13500000005");
        State state = Session.state();
        synchronized (state) {
            // Each device is inserted at index 0, so after the loop NewPhone comes before OldPhone
            // in the stored list, and OldPhone has the earlier login time.
            for (String name : new String[]{"OldPhone", "NewPhone"}) {
                JsonObject device = new JsonObject();
                device.addProperty("id", state.newId());
                device.addProperty("deviceName", name);
                device.addProperty("deviceVersion", name + " 14");
                device.addProperty("token", "t" + name);
                device.addProperty("loginTime", "2026-12-0" + (name.startsWith("Old") ? 1 : 2) + " 08:00:00");
                // computeIfAbsent creates the user's device list if there is none yet.
                state.devices.computeIfAbsent(user.getId(), k -> new ArrayList<>()).add(0, device);
            }
        }
        MainActivity main = personalTab();
        Ui.click(main, R.id.rlAccount);
        PersonalInfoActivity info = Ui.next(main, PersonalInfoActivity.class);
        Ui.click(info, R.id.rlMyDevice);
        DeviceListActivity devices = Ui.next(info, DeviceListActivity.class);
        Ui.waitFor("the devices", () -> Ui.shows(devices, "OldPhone"));
        Ui.print(devices);
        List<String> texts = Ui.texts(devices);
        // These index checks rely on the order of Ui.texts. NewPhone must come before OldPhone,
        // and the current-device mark must sit right after NewPhone's version text. indexOf equal
        // to lastIndexOf means the mark appears once.
        assertTrue(texts.indexOf("NewPhone") < texts.indexOf("OldPhone"));
        assertEquals(texts.indexOf("NewPhone 14") + 1, texts.indexOf("本机"));
        assertEquals(texts.indexOf("本机"), texts.lastIndexOf("本机"));
    }

    @Test
    public void pointListPagesThroughTheLedger() {
        UserInfo user = Session.login("13500000006");
        State state = Session.state();
        synchronized (state) {
            // 25 awards of 1 to 25 points. The first page holds 20 rows, and the second load
            // brings the other 5, for 25 in all.
            for (int i = 1; i <= 25; i++) state.award(user.getId(), i, "签到");
        }
        MainActivity main = personalTab();
        Ui.click(main, R.id.tvUserPointsGrade);
        PointListActivity points = Ui.next(main, PointListActivity.class);
        Ui.waitFor("the first page", () -> rows(points, R.id.recycler_view) == 20);
        assertTrue(Ui.shows(points, "25"));
        SmartRefreshLayout more = points.findViewById(R.id.swipe_layout);
        // The returned supplier is what the wait below uses to tell that the failing answer has
        // been given.
        java.util.function.BooleanSupplier failed = Ui.answer("pointsList", null); // the network fails once: the second page is asked for again
        more.autoLoadMore();
        // Both conditions are needed: the failure must have happened, and the layout must be back
        // at rest, because the next autoLoadMore wouldn't start while it is still loading.
        Ui.waitFor("the failed load", () -> failed.getAsBoolean() && more.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        more.autoLoadMore();
        // The retry asks again for the second page, so the 5 missing rows arrive and the count
        // reaches 25.
        Ui.waitFor("the second page", () -> rows(points, R.id.recycler_view) == 25);
    }

    @Test
    public void collectedAppsOpenAndAreUncollectedAfterTheQuestion() throws Exception {
        Session.login("13500000008");
        Ui.dhcp();
        // Collects two apps by id through the app's own Retrofit service before the screen opens;
        // execute runs each call synchronously.
        RetrofitManager.getInstance().getService().collectApp("103").execute();
        RetrofitManager.getInstance().getService().collectApp("109").execute();
        MainActivity main = personalTab();
        Ui.click(main, R.id.rlMyCollection);
        CollectioAppsActivity collected = Ui.next(main, CollectioAppsActivity.class);
        Ui.waitFor("the collected apps", () -> Ui.shows(collected, "公交查询") && Ui.shows(collected, "交通违章"));
        Ui.click(collected, R.id.tvEdit);
        RecyclerView apps = collected.findViewById(R.id.rvQuestion);
        // Edit mode shows a delete mark on each row; the wait is for row 0's mark to be shown.
        Ui.waitFor("the delete marks", () -> apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).isShown());
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDelete).performClick();
        assertTrue(Ui.shows(collected, "是否取消当前收藏？"));
        Ui.click(collected, R.id.tvConfirm);
        // The deleted row was 公交查询, so its name must be gone and one row must be left.
        Ui.waitFor("the uncollected app", () -> Ui.shows(collected, "取消成功") && !Ui.shows(collected, "公交查询"));
        assertEquals(1, rows(collected, R.id.rvQuestion));
        // The remaining app opens in JsWebActivity, with its address passed in the url extra.
        clickRow(collected, R.id.rvQuestion, 0);
        Ui.waitFor("the app", () -> shadowOf(collected).peekNextStartedActivity() != null);
        Intent app = shadowOf(collected).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("https://h5.portal.example/#/traffic", app.getStringExtra("url"));
    }

    @Test
    public void helpAndAboutShowTheContactsTheDocumentsTheQuestionsAndTheFeedbackPage() {
        Session.login("13500000007");
        MainActivity main = personalTab();
        Ui.click(main, R.id.rlContactUs);
        ContactUsActivity contact = Ui.next(main, ContactUsActivity.class);
        Ui.waitFor("the contacts", () -> Ui.shows(contact, "service@city.example"));
        assertTrue(Ui.shows(contact, "市政务服务中心") && Ui.shows(contact, "12345"));

        Ui.click(main, R.id.rlAboutUs);
        AboutUsActivity about = Ui.next(main, AboutUsActivity.class);
        // rows and codes pair up by position: tapping each row must open a document whose url ends
        // with the code at the same index.
        int[] rows = {R.id.rlAppIntroduce, R.id.rlPrivacy, R.id.rlAgreement};
        String[] codes = {"PTXY006", "PTXY002", "PTXY001"};
        for (int i = 0; i < rows.length; i++) {
            Ui.click(about, rows[i]);
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the start from its own row.
            Intent document = shadowOf(about).getNextStartedActivity();
            assertEquals(NewsDetailActivity.class.getName(), document.getComponent().getClassName());
            assertTrue(document.getStringExtra("url").endsWith("code=" + codes[i]));
        }

        Ui.click(main, R.id.rlQuestion);
        QuestionListActivity questions = Ui.next(main, QuestionListActivity.class);
        Ui.waitFor("the questions", () -> Ui.shows(questions, "如何绑定企业？"));
        // Position 2 is the third question; its title and answer text must show on the detail
        // screen.
        clickRow(questions, R.id.rvQuestion, 2);
        QuestionDetailActivity answer = Ui.next(questions, QuestionDetailActivity.class);
        assertTrue(Ui.shows(answer, "如何绑定企业？") && Ui.shows(answer, "统一社会信用代码"));

        // The feedback row is tapped on main again, and the page it opens is expected in
        // JsWebActivity on the feedback route.
        Ui.click(main, R.id.rlFeedback);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getStringExtra("url").endsWith("#/feedback"));
    }
}
