package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.State;
import cafe.adriel.androidaudiorecorder.AudioRecorderActivity;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.jsweb.NeatWebActivity;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.splash.SplashActivity;
import cn.peldedor.hbez.utils.MyIWXAPI;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

/** The JS bridge of the web container, its file chooser, and the plain web pages (agreements, news). */
@RunWith(AppTestRunner.class)
public class WebBridgeTest {

    /** The recorder that a test put in place of the WeChat API object goes with the test. */
    @After
    public void forgetWeChat() throws Exception {
        // The field is static, so the instance argument to set is null. Clearing it keeps a proxy
        // that weChat installed from answering the app in later tests run in the same process.
        Field field = MyIWXAPI.class.getDeclaredField("api");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs before each test, so the WifiManager already holds a DhcpInfo when a screen starts; as
     * Ui.dhcp notes, TrackingUtils reads the device address from it.
     */
    @Before
    public void setUp() {
        Ui.dhcp();
    }

    @Test
    public void pageReadsTheTokenTheGtParamAndTheDevice() throws Exception {
        // Logging in stores a token in the shared preferences, and getUserToken should hand that
        // token to the page. The isEmpty check below keeps an empty stored token from passing the
        // equality check.
        Session.login("13600000021");
        // The gtParam extra reaches the container as plain text, and getGtParam must return it
        // unchanged, so it is compared as a string and not parsed.
        JsWebActivity web = web("103", "{\"orderId\":\"7\"}");
        WebView page = web.findViewById(R.id.webView);
        call(page, "getUserToken", null);
        assertEquals(SharedPreferencesUtil.getString(web, "token", "?"), answer(page, "getUserToken"));
        assertFalse(answer(page, "getUserToken").isEmpty());
        call(page, "getGtParam", null);
        assertEquals("{\"orderId\":\"7\"}", answer(page, "getGtParam"));
        call(page, "getDeviceInformation", null);
        // getDeviceInformation answers with a JSON object. Only the orientation value is checked
        // exactly; the id, model and network type are checked just for presence.
        JSONObject device = new JSONObject(answer(page, "getDeviceInformation"));
        assertEquals("纵向", device.getString("scrOrien"));
        assertTrue(device.has("deviceId") && device.has("equModel") && device.has("networkType"));
        // The container allows mixed content in compatibility mode, the same setting that is
        // checked later for the agreement page and the news page.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        // links load as written, one that does not decode as well; the app's own pages still get the token
        follow(page, "https://h5.portal.example/#/search?q=a%2Bb+c");
        // The % here is not followed by two hex digits, so decoding this address would fail;
        // follow still requires the app to load it exactly as written.
        follow(page, "https://h5.portal.example/#/rate?value=5%");
        // After two followed links on the app's own host, the token is still handed out.
        call(page, "getUserToken", null);
        assertEquals(SharedPreferencesUtil.getString(web, "token", "?"), answer(page, "getUserToken"));
        // On a different host, getUserToken answers with an empty string, not null: answer returns
        // null only when it finds no reply for that handler.
        follow(page, "https://other.example/");
        call(page, "getUserToken", null);
        assertEquals("", answer(page, "getUserToken"));
    }

    @Test
    public void pageOpenedAgainWithAnotherAddressLoadsIt() {
        JsWebActivity web = web("107", "");
        String bus = "https://h5.portal.example/#/bus";
        // Robolectric keeps the controller in a private field of the activity's shadow. Taking it
        // from there lets the test deliver onNewIntent to this same instance, as Ui.back does when
        // it resumes a screen.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(web), "controller");
        // The container is reused rather than started again, so its onNewIntent must read the url
        // extra and load that address.
        controller.newIntent(new Intent().putExtra("url", bus));
        assertEquals(bus, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pageGoesBackOrClosesItselfWithItsLogs() throws Exception {
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        // Two history entries let the WebView go back, so the first back press calls goBack once
        // and the screen stays open.
        shadowOf(page).pushEntryToHistory("https://h5.portal.example/#/weather");
        shadowOf(page).pushEntryToHistory("https://h5.portal.example/#/weather/today");
        web.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // After getH5GoBack, the next back press finishes the screen even though the history still
        // holds both entries.
        call(page, "getH5GoBack", null);
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // A new container for app 109; its getGoBack finishes the screen at once, with no back
        // press.
        JsWebActivity again = web("109", "");
        call(again.findViewById(R.id.webView), "getGoBack", null);
        // Leaving the pages sends logs, and the wait below keeps reading the latest SY-APP-02 and
        // 04 events until both name app 109, the second page.
        assertTrue(again.isFinishing());
        // the two logs travel apart: each is waited for
        Ui.waitFor("the leaving logs", () -> AppOpenTest.lastEvent("SY-APP-02") != null
                && "109".equals(AppOpenTest.lastEvent("SY-APP-02").get("eleId").getAsString())
                && "109".equals(AppOpenTest.lastEvent("04").get("statisticValue").getAsString()));
    }

    @Test
    public void pageScansACode() throws Exception {
        // The camera permission is granted up front, so getScan can start the scanner without a
        // permission request.
        grant(Manifest.permission.CAMERA);
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        call(page, "getScan", null);
        // The scanner is started for a result once the looper has run the bridge call. peek leaves
        // the intent in the queue, so the next line can take it.
        Ui.waitFor("the scanner", () -> shadowOf(web).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // the scanner stand-in reads the code from its starting intent
        CaptureActivity capture = Ui.start(CaptureActivity.class, scan.putExtra("codedContent", "https://h5.portal.example/#/pay?no=42"));
        // The scanner's result code and data go back to the container's onActivityResult with the
        // original intent, and the app then answers the page's getScan callback with the scanned
        // text.
        shadowOf(web).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("https://h5.portal.example/#/pay?no=42", answer(page, "getScan"));
    }

    @Test
    public void pageDialsTextsAndOpensAFile() throws Exception {
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        // Each of these bridge calls starts one activity, and started takes the next queued
        // intent, so the three checks read the intents in the order of the calls.
        call(page, "getCallPhone", "{\"phone\":\"03491234567\"}");
        assertEquals("tel:03491234567", started(web, Intent.ACTION_DIAL).getDataString());
        call(page, "getSendMessage", "{\"phone\":\"13600000099\"}");
        assertEquals("smsto:13600000099", started(web, Intent.ACTION_SENDTO).getDataString());
        // getOpenFile does not download the file; it hands the address to a browsable VIEW intent,
        // which is checked by its data and its category.
        call(page, "getOpenFile", "{\"url\":\"https://h5.portal.example/files/guide.pdf\"}");
        Intent view = started(web, Intent.ACTION_VIEW);
        assertEquals("https://h5.portal.example/files/guide.pdf", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void pageShowsAPromptAndTheWaitingHud() throws Exception {
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        // The title and content come from the call's data and appear in a dialog with two buttons.
        // Ui.texts gathers the texts of both the activity window and the dialog, so containsAll
        // sees all four.
        call(page, "getPromptBox", "{\"title\":\"提交确认\",\"content\":\"确认提交申请吗？\"}");
        assertTrue(Ui.texts(web).containsAll(java.util.Arrays.asList("提交确认", "确认提交申请吗？", "否", "是")));
        // If the label's own view has no click listener, clickText climbs to the nearest parent
        // that has one, so the button is clicked even when its label is a child view.
        Ui.clickText(web, "否");
        call(page, "getShowHUD", null);
        // The HUD is shown through the dialog library, possibly by posted work, so the test polls
        // for its text instead of asserting at once.
        Ui.waitFor("the waiting hud", () -> Ui.shows(web, "请稍候"));
        call(page, "getHideHUD", null);
        // WaitDialog.getInstance may return no instance once the HUD is dismissed, so both a null
        // instance and a hidden one count as gone.
        Ui.waitFor("the hud gone", () -> WaitDialog.getInstance(web) == null || !WaitDialog.getInstance(web).isShow());
    }

    @Test
    public void pageOpensAnotherApp() throws Exception {
        JsWebActivity web = web("107", "");
        // The data names app 109, user type 0 and the event code for the visit. The next screen
        // may start only after posted work, so the wait polls the shadow's queue of started
        // activities.
        call(web.findViewById(R.id.webView), "getToApps", "{\"applicationId\":\"109\",\"userType\":\"0\",\"eventCode\":\"SY-APP-01\"}");
        Ui.waitFor("the other app", () -> shadowOf(web).peekNextStartedActivity() != null);
        // Ui.next fails unless the started intent targets JsWebActivity, then starts that screen;
        // its url extra must be the bus page address this test expects for app 109.
        assertEquals("https://h5.portal.example/#/bus", Ui.next(web, JsWebActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void pageGetsTheLocationAndNavigatesWithAnInstalledMap() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.33);
        here.setLongitude(112.43);
        // With the fine-location permission granted and GPS enabled, simulateLocation gives the
        // location manager a fix at the test's coordinates.
        shadowOf(locations).simulateLocation(here);
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        call(page, "getLocation", null); // the first call: the answer waits for the geocoder
        // The reply comes only after DeviceGeocoder's 300 ms delay, so answer is polled until it
        // is no longer null.
        Ui.waitFor("the location", () -> answer(page, "getLocation") != null);
        JSONObject location = new JSONObject(answer(page, "getLocation"));
        // The latitude comes back as a string with the fix's two decimals. The city is the
        // locality that DeviceGeocoder returns.
        assertEquals("39.33", location.getString("latitude"));
        assertEquals("朔州市", location.getString("city"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under that name makes the map app count as installed, so the
        // navigation dialog can offer it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        call(page, "getMapNavigation", "{\"latitude\":\"39.35\",\"longitude\":\"112.44\",\"name\":\"市民中心\"}");
        Ui.waitFor("the maps dialog", () -> Ui.dialog() != null && Ui.shows(web, "高德地图"));
        Ui.click(web, R.id.tvGaoDe);
        // The click starts a VIEW intent bound to the map app's package; its data carries the
        // target's latitude and longitude as lat and lon parameters.
        Intent navi = started(web, Intent.ACTION_VIEW);
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().contains("lat=39.35&lon=112.44"));
    }

    @Test
    public void pageAsksToTurnLocationOnAndItsYesOpensTheSettings() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and the network provider off, getLocation asks the user to turn on
        // location instead of answering.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        JsWebActivity web = web("107", "");
        call(web.findViewById(R.id.webView), "getLocation", null);
        Ui.waitFor("the question", () -> Ui.shows(web, "需要开启位置服务，是否去设置界面开启位置服务？"));
        // The positive button; started then checks that the next intent has the location-settings
        // action.
        Ui.clickText(web, "是");
        started(web, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /** SMS login's 《隐私政策》 opens the container with no app: 更多 offers nothing, and the page can close itself. */
    @Test
    public void privacyPolicyFromTheSmsLoginIsAPageWithoutAnApp() throws Exception {
        SmsLoginActivity sms = Ui.start(SmsLoginActivity.class, new Intent());
        Ui.click(sms, R.id.tvPrivcyAgreement);
        JsWebActivity web = Ui.next(sms, JsWebActivity.class);
        WebView page = web.findViewById(R.id.webView);
        // Ui.start only brings the screen up, so the test calls loaded itself; the page's finish
        // is what makes the app inject the bridge script.
        loaded(page);
        Ui.click(web, R.id.viewTools);
        // A waitFor whose condition is already true idles the main looper once and returns, which
        // runs whatever the tap on the tools view posted.
        Ui.waitFor("the tap", () -> true);
        assertFalse(Ui.shows(web, "重新进入"));
        call(page, "getGoBack", null);
        assertTrue(web.isFinishing());
        // clickAgain sleeps past MIN_CLICK_DELAY_TIME because the same link was tapped moments
        // ago; a plain click within that half second would be ignored.
        Ui.clickAgain(sms, R.id.tvPrivcyAgreement);
        JsWebActivity again = Ui.next(sms, JsWebActivity.class);
        page = again.findViewById(R.id.webView);
        shadowOf(page).pushEntryToHistory("https://h5.portal.example/#/privacy");
        shadowOf(page).pushEntryToHistory("https://h5.portal.example/#/privacy/terms");
        // As in the app-page test, the back press after getH5GoBack finishes the screen and leaves
        // the two history entries untouched.
        call(page, "getH5GoBack", null);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void pageTakesAnAlbumPhotoAndSavesNoMissingImage() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        // getCameraRoll opens the photo dialog; album picks its album entry, and pick plays the
        // selector handing back the file.
        call(page, "getCameraRoll", null);
        album(web);
        pick(picture(web, "photo.png"));
        // picture wrote the bytes 1, 2 and 3, whose Base64 is AQID. Newlines are removed from the
        // app's answer, so a line-wrapping encoding still equals the NO_WRAP one.
        assertEquals(android.util.Base64.encodeToString(new byte[]{1, 2, 3}, android.util.Base64.NO_WRAP),
                new JSONObject(answer(page, "getCameraRoll")).getString("imageBase64").replace("\n", ""));
        // (a found image goes to ImageUtils.save2Album, whose "image/*" insert this device's media store refuses)
        call(page, "getSaveToAlbum", "{\"imageurl\":\"" + Session.state().baseUrl + "files/none.png\"}");
        Ui.waitFor("the failed save's tip", () -> Ui.shows(web, "保存失败"));
    }

    @Test
    public void faceCheckStaysBehindItsLicence() throws Exception {
        // With the camera granted, getFace gets past the permission check and stops at the face
        // SDK's initialisation check.
        grant(Manifest.permission.CAMERA);
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        call(page, "getFace", null);
        Ui.waitFor("the init failed toast", () -> "人脸识别初始化失败，请返回重试".equals(ShadowToast.getTextOfLatestToast()));
        // begins behind the check: what the SDK's init answer 1000 sets
        Field faceInit = JsWebActivity.class.getDeclaredField("isFaceInit");
        faceInit.setAccessible(true);
        // isFaceInit is private, so it is set by reflection on this instance; the second getFace
        // then answers with a non-empty imageBase64.
        faceInit.setBoolean(web, true);
        call(page, "getFace", null);
        assertFalse(new JSONObject(answer(page, "getFace")).getString("imageBase64").isEmpty());
    }

    @Test
    public void pageSharesAWebPageToWeChat() throws Exception {
        // weChat must run before the page sends anything: it puts a recording proxy into
        // MyIWXAPI's static api field, and forgetWeChat clears that field after the test.
        List<SendMessageToWX.Req> sent = weChat();
        JsWebActivity web = web("107", "");
        call(web.findViewById(R.id.webView), "getShareWeChat",
                "{\"url\":\"https://h5.portal.example/#/weather\",\"title\":\"天气\",\"description\":\"今日多云\",\"scene\":\"1\"}");
        // Scene "1" in the data maps to WXSceneTimeline; the news test below sends "0" and gets
        // WXSceneSession.
        SendMessageToWX.Req req = sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("天气", req.message.title);
        assertEquals("https://h5.portal.example/#/weather", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void fileChooserHandsThePickedImageVideoAndRecordingToThePage() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsWebActivity web = web("107", "");
        WebView page = web.findViewById(R.id.webView);
        // Every answer the app gives the file input, null included, is added here, so an entry's
        // index is the order of its choose call.
        List<Uri[]> chosen = new ArrayList<>();
        choose(page, "image/*", chosen);
        album(web);
        // An album image comes back as a content URI of the app's file provider, not as a file
        // URI.
        pick(picture(web, "form.png"));
        assertEquals("content", chosen.get(0)[0].getScheme());
        assertTrue(chosen.get(0)[0].toString().startsWith("content://cn.shuozhou.isz.provider/"));
        // The video case reaches pick without an album step, and the picked file comes back as a
        // plain file URI.
        choose(page, "video/*", chosen);
        File video = picture(web, "clip.mp4");
        pick(video);
        assertEquals(Uri.fromFile(video), chosen.get(1)[0]);
        // the microphone is granted, storage denied as from Android 11
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grant(Manifest.permission.RECORD_AUDIO);
        choose(page, "audio/*", chosen);
        // Asking for audio makes the screen request permissions; the test takes that request from
        // the shadow so it can answer it as the user would.
        ShadowActivity.PermissionsRequest request = shadowOf(web).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length]; // storage alone
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied, and the app still goes on to start the
        // recorder, as the next lines check.
        web.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent removes it from the queue, so the PDF case below reads its own intent.
        Intent recorder = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(AudioRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        // the recorder stand-in has no microphone: the test records in its place
        File recording = new File(recorder.getStringExtra("filePath"));
        new FileOutputStream(recording).close();
        shadowOf(web).receiveResult(recorder, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(recording), chosen.get(2)[0]);
        choose(page, "application/pdf", chosen); // the system's chooser, left without a file
        // RESULT_CANCELED with no data still answers the callback, with null, so chosen ends up
        // with four entries, the last one null.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(4, chosen.size());
        assertNull(chosen.get(3));
    }

    @Test
    public void agreementFromTheSplashOpensInAPlainPage() throws Exception {
        // StartTest.launch brings up the splash screen, and the first-run agreement dialog is
        // awaited by the text of its agree button.
        SplashActivity splash = StartTest.launch();
        Ui.waitFor("the agreement", () -> Ui.shows(splash, "同意"));
        TextView agreement = Ui.dialog().findViewById(R.id.tvAgreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        // Clicking the span starts NeatWebActivity, not the JS container; Ui.next fails if any
        // other screen starts.
        NeatWebActivity neat = Ui.next(splash, NeatWebActivity.class);
        WebView page = neat.findViewById(R.id.webView);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        assertTrue(Ui.shows(neat, "用户协议"));
        // The plain page loads an agreement-details address, and its title is shown in the window.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("agreementDetails"));
        loaded(page);
        // The plain page also answers bridge calls, but getUserToken gives it an empty string.
        call(page, "getUserToken", null);
        assertEquals("", answer(page, "getUserToken"));
        neat.onBackPressed();
        assertTrue(neat.isFinishing());
        // Pressing back only finishes the plain page; no screen is started in its place.
        assertEquals(null, shadowOf(neat).getNextStartedActivity());
    }

    @Test
    public void newsPageGivesTheTokenSharesAndLogsItsBrowseTime() throws Exception {
        // A login under another number, so that a token is stored for this page to receive.
        Session.login("13600000022");
        List<SendMessageToWX.Req> sent = weChat();
        AppEntity news = new Gson().fromJson("{\"id\":\"n7\",\"name\":\"惠企政策解读\",\"jumpPath\":\"https://h5.portal.example/#/news/7\"}", AppEntity.class);
        // The url, eventCode and data extras carry the page address, the event code of the browse
        // log and the entity whose id n7 that log must carry as eleId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("url", news.getJumpPath()).putExtra("eventCode", "SY-APP-04").putExtra("data", news);
        NewsDetailActivity detail = Ui.start(NewsDetailActivity.class, intent);
        WebView page = detail.findViewById(R.id.webView);
        loaded(page);
        call(page, "getUserToken", null);
        assertEquals(SharedPreferencesUtil.getString(detail, "token", "?"), answer(page, "getUserToken"));
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        follow(page, "https://other.example/"); // a link elsewhere: that page gets no token
        call(page, "getUserToken", null);
        assertEquals("", answer(page, "getUserToken"));
        call(page, "getShareWeChat", "{\"url\":\"https://h5.portal.example/#/news/7\",\"title\":\"惠企政策解读\",\"scene\":\"0\"}");
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.get(0).scene);
        Thread.sleep(200); // the app measures the browse time by the wall clock
        // The back arrow finishes the screen, and leaving sends the browse-time log. After the 200
        // ms sleep, its broDuration must be at least 200.
        Ui.click(detail, R.id.ivArrowBack);
        assertTrue(detail.isFinishing());
        Ui.waitFor("the browse-time log", () -> AppOpenTest.lastEvent("SY-APP-04") != null
                && "n7".equals(AppOpenTest.lastEvent("SY-APP-04").get("eleId").getAsString()));
        assertTrue(Long.parseLong(AppOpenTest.lastEvent("SY-APP-04").get("broDuration").getAsString()) >= 200);
    }

    // ---- the page's side of the bridge, and the device's pickers

    /** Opens the app's page as a visit of type 0 does (BaseAppAuthCallback.onSuccess); the page finishes loading. */
    static JsWebActivity web(String applicationId, String gtParam) {
        AppEntity app;
        State state = Session.state();
        // Session.state is read under its own monitor, the same one Ui.events takes. The app
        // record for the id is JSON and becomes an AppEntity.
        synchronized (state) {
            app = new Gson().fromJson(state.app(applicationId), AppEntity.class);
        }
        // The title, gtParam, url and data extras come from the record and the caller, so
        // getGtParam later returns exactly the given gtParam.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsWebActivity.class)
                .putExtra("title", app.getName()).putExtra("gtParam", gtParam).putExtra("url", app.getAddress()).putExtra("data", app);
        JsWebActivity web = Ui.start(JsWebActivity.class, intent);
        // Robolectric's WebView never finishes loading by itself, so loaded fires onPageFinished
        // here, and every test can call handlers straight away.
        loaded(web.findViewById(R.id.webView));
        return web;
    }

    /** A link on the page leads to that address, which loads as written. */
    static void follow(WebView page, String url) {
        // true means the app's client took the link itself. The last loaded URL must equal the
        // given string, so the app neither re-encodes nor decodes it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A new load needs the bridge script again, so follow ends with loaded.
        loaded(page);
    }

    /** The page has loaded: the app runs the bridge's script in it. */
    static void loaded(WebView page) {
        // The test calls onPageFinished with the last loaded URL. The app answers by evaluating
        // its bridge script, whose text must define window.WebViewJavascriptBridge.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge"));
    }

    /** Calls the handler as the page's WebViewJavascriptBridge.callHandler does: yy:// signal, then the queue. */
    static void call(WebView page, String handler, String data) throws Exception {
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(page).getLastLoadedUrl());
        // callbackId is cb_ plus the handler name, which answer matches against responseId; for
        // getGtParam with no data the payload is a one-element array with handlerName getGtParam
        // and callbackId cb_getGtParam, URI-encoded.
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", "cb_" + handler);
        // data is stored as a JSON string, so the handler receives the JSON text it was given, not
        // a nested object.
        if (data != null) message.put("data", data);
        client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + Uri.encode("[" + message + "]"));
    }

    /** The app's answer to the page's call of the handler (the script it last sent), or null. */
    static String answer(WebView page, String handler) {
        // The app replies by loading a javascript: URL that passes the reply, in single quotes, to
        // _handleMessageFromNative.
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        String url = shadowOf(page).getLastLoadedUrl();
        // Any other last-loaded URL, such as the _fetchQueue script or a followed link, means
        // there is no reply yet, so the result is null; the location test polls on that.
        if (url == null || !url.startsWith(prefix)) return null;
        try {
            // The slice drops the prefix and the closing quote, parenthesis and semicolon; escaped
            // quotes and backslashes are then undone so the text parses as JSON.
            JSONObject message = new JSONObject(url.substring(prefix.length(), url.length() - "');".length())
                    .replace("\\'", "'").replace("\\\\", "\\"));
            // A reply meant for another handler gives null. A matching reply without responseData
            // gives an empty string through optString.
            return ("cb_" + handler).equals(message.optString("responseId")) ? message.optString("responseData") : null;
        } catch (org.json.JSONException e) {
            // A reply that is not JSON fails the test, with the URL as the message.
            throw new AssertionError(url, e);
        }
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The next activity the screen started, which must have that action. */
    private static Intent started(Activity activity, String action) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // of started take intents in the order the screen started them.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The page's file input asks for a file of that type; what the app hands back lands in chosen. */
    private static void choose(WebView page, String acceptType, List<Uri[]> chosen) throws Exception {
        // Only the accept type varies. createIntent gives a GET_CONTENT intent of that type, which
        // the app can start when it uses the system chooser, as in the PDF case.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{acceptType}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType(acceptType); }
        };
        ValueCallback<Uri[]> callback = chosen::add;
        // The reset comes first, because the chooser may open the picture selector right away.
        selectorReady();
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, params);
        // Idling runs the work the chooser posted, such as showing the photo dialog or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks "from the album" in the photo dialog. */
    private static void album(Activity web) throws Exception {
        selectorReady();
        // clickText searches the dialog on top before the activity, so the dialog's album item is
        // the one clicked.
        Ui.clickText(web, "从相册选择");
    }

    /**
     * The picture selector takes no start within 600 ms of its last one, by a static time that outlives a test while
     * Robolectric's clock starts again with each: a user's tap comes later than that.
     */
    private static void selectorReady() throws Exception {
        Field last = Class.forName("com.luck.picture.lib.utils.DoubleUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so the instance argument is null. With the last time at zero and
        // the clock moved on 1000 ms, the gap is wider than the 600 ms guard.
        last.setLong(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A small file in the app's cache, as a camera or the album leaves one. */
    private static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These three bytes are what the album-photo test expects back, Base64-encoded, in
            // imageBase64.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Plays the picture selector: the user picks the file, the selector answers the app's listener. */
    private static void pick(File file) {
        LocalMedia media = LocalMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), file.getPath());
        // The real path is also set explicitly, so the result carries the test file's own path.
        media.setRealPath(file.getPath());
        ArrayList<LocalMedia> result = new ArrayList<>(Collections.singletonList(media));
        // This listener is the one the app set on the selector's config when it opened the
        // selector, so pick must follow choose or album. Calling it plays the user confirming a
        // single file.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's geocoder (Robolectric's finds no address): the address of the test's place, a moment later. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws InterruptedException {
            // The sleep makes the address arrive late in real time, so the first getLocation reply
            // has to wait for it.
            Thread.sleep(300);
            // The same address is returned whatever coordinates or maxResults are asked for; its
            // locality is the city that the location test checks.
            Address address = new Address(Locale.CHINA);
            address.setCountryName("中国");
            address.setAdminArea("山西省");
            address.setLocality("朔州市");
            address.setSubAdminArea("朔城区");
            address.setFeatureName("开发路1号");
            return Collections.singletonList(address);
        }
    }

    /** Stands in for the WeChat app (none on this device): records the requests that MyIWXAPI sends it. */
    @SuppressWarnings("unchecked")
    private static List<SendMessageToWX.Req> weChat() throws Exception {
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // A dynamic proxy implements each IWXAPI method, and the sendReq requests are kept in the
        // order they were sent.
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
            // Methods returning boolean get true, methods returning int get 0, and the rest get
            // null.
            return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
        });
        Field field = MyIWXAPI.class.getDeclaredField("api");
        field.setAccessible(true);
        // The field is static, so the app reaches the proxy through MyIWXAPI until forgetWeChat
        // sets the field back to null.
        field.set(null, api);
        return sent;
    }
}
