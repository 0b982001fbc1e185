/*
 * Tests the app's work outside the screens. FrameApplication's location lookup reports through a
 * Handler and saves the place to preferences. WeChat's pay and login answers arrive through the
 * SDK's channel and are passed on over LiveDataBus. Screen off, on and unlock broadcasts are
 * stored as a "state" preference, and MainActivity reacts to its start and new intents. The tests
 * script Robolectric shadows of the location manager, geocoder, main looper and toasts, then read
 * the handler's messages, the preferences and the started intents.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.ui.jsweb.JsWebActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;
import cn.peldedor.hbez.wxapi.WXEntryActivity;
import cn.peldedor.hbez.wxapi.WXPayEntryActivity;

/** The jobs that run beside the screens: location, WeChat's answers, the screen state and MainActivity's start extras. */
@RunWith(AppTestRunner.class)
public class BackgroundTest {

    @Test
    public void locationGives555WithoutAProviderElse666AndStoresTheAddress() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each message is copied with Message.obtain, because the looper recycles the original
        // once handleMessage returns.
        List<Message> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, initLocation must post what 555 as soon as the looper runs.
        FrameApplication.getInstance().initLocation(handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(555, got.get(0).what);

        // With GPS back on, the same handler keeps collecting, so the counts below include the
        // earlier 555.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FrameApplication.getInstance().initLocation(handler);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.33);
        fix.setLongitude(112.43);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size()); // 666 waits for the place

        // the geocoding thread asks its Geocoder again, a second apart, until it gets an address
        Ui.waitFor("the geocoder", () -> ReflectionHelpers.getField(FrameApplication.getInstance(), "geocoder") != null);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("山西省");
        address.setLocality("朔州市");
        address.setSubAdminArea("朔城区");
        address.setFeatureName("开发南路1号");
        Geocoder geocoder = ReflectionHelpers.getField(FrameApplication.getInstance(), "geocoder");
        // setFromLocation scripts the address list that the shadow Geocoder hands back to lookups.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Ui.waitFor("the place", () -> got.size() == 2);
        assertEquals(666, got.get(1).what);
        assertEquals(39.33, ((Location) got.get(1).obj).getLatitude(), 0);
        // The area preference takes the sub-admin area, not the locality.
        assertEquals("朔城区", SharedPreferencesUtil.getString(app, "area", ""));
        // Coordinates are stored as strings in their decimal form: 39.33 is kept as "39.33".
        String[] keys = {"latitude", "longitude", "country", "province", "city", "detailed"};
        String[] values = {"39.33", "112.43", "中国", "山西省", "朔州市", "开发南路1号"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], SharedPreferencesUtil.getString(app, keys[i], ""));
        }

        // a device without GPS listens to the network; a geocoder that finds no address is given up after some tries
        shadowOf(locationManager).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        FrameApplication.getInstance().initLocation(handler);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(39.36);
        network.setLongitude(112.45);
        network.setTime(System.currentTimeMillis());
        network.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(network);
        // The failure ends in a toast, not a message: the handler still holds only the earlier 555
        // and 666.
        Ui.waitFor("the failure toast", () -> "位置获取失败，请打开位置信息或定位权限".equals(ShadowToast.getTextOfLatestToast()));
        // The raw latitude is still kept in the field lat even though the address lookup failed.
        assertEquals("39.36", ReflectionHelpers.getField(FrameApplication.getInstance(), "lat"));
        assertEquals(2, got.size());
    }

    @Test
    public void weChatAnswersArePostedAndTheEntryActivitiesClose() {
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_OK;
        pay.prepayId = "wx-prepay-1";
        WXPayEntryActivity payEntry = fromWeChat(WXPayEntryActivity.class, pay);
        assertTrue(payEntry.isFinishing());
        // The pay entry posts the whole PayResp on the "wxpay" key, so its prepayId can be read
        // back.
        assertEquals("wx-prepay-1", ((PayResp) LiveDataBus.get().with("wxpay").getValue()).prepayId);

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "auth-code-1";
        WXEntryActivity entry = fromWeChat(WXEntryActivity.class, auth);
        assertTrue(entry.isFinishing());
        // The login entry posts only the auth code, as a string, on "wechat_login_code".
        assertEquals("auth-code-1", LiveDataBus.get().with("wechat_login_code").getValue());
    }

    /** The answer as the WeChat app hands it on: through the SDK's channel to <package>.wxapi.<entry>. */
    private static <T extends Activity> T fromWeChat(Class<T> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + entry.getSimpleName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send returns true after starting the target activity; Robolectric only records that
        // start, so the entry is then built by hand from the recorded intent.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // <package> is the application id: its wxapi entries are aliases of the code's classes
        assertEquals(entry.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        // setup runs the lifecycle through resume, so the entry handles the intent as it would on
        // a device.
        return Robolectric.buildActivity(entry, intent).setup().get();
    }

    @Test
    public void eachScreenStoresTheScreenState() {
        Application app = RuntimeEnvironment.getApplication();
        Ui.start(MainActivity.class, new Intent());
        // Each case pairs a broadcast action with the value expected under the "state" key.
        String[][] cases = {{Intent.ACTION_SCREEN_OFF, "off"}, {Intent.ACTION_SCREEN_ON, "on"}, {Intent.ACTION_USER_PRESENT, "unlock"}};
        for (String[] c : cases) {
            app.sendBroadcast(new Intent(c[0]));
            // Idling the main looper delivers the broadcast before the preference is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], SharedPreferencesUtil.getString(app, "state", ""));
        }
    }

    @Test
    public void mainOpensTheAppOfItsStartExtrasReloadsItsTabsAndPicksOne() {
        Ui.dhcp();
        Session.login("13400000004");
        // Collects the arguments of every visitApplication call; the one visit must carry the
        // application id and user type from the extras.
        List<Object[]> visits = Ui.calls("visitApplication");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("applicationId", "103").putExtra("userType", "0").putExtra("eventCode", "SY-APP-02")).setup();
        MainActivity main = controller.get();
        assertEquals(1, visits.size());
        assertArrayEquals(new Object[]{"103", "0"}, visits.get(0));
        // The visit's answer starts JsWebActivity for the app, with its url and an AppEntity that
        // carries the event code from the extras.
        Ui.waitFor("the app", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("https://h5.portal.example/#/traffic", app.getStringExtra("url"));
        assertEquals("SY-APP-02", ((AppEntity) app.getSerializableExtra("data")).getEventCode());

        // The home page has to be loaded first, so the fragments captured before the reload are
        // the real tabs.
        Ui.waitFor("the home page", () -> Ui.shows(main, "多云 2℃"));
        List<Fragment> before = tabs(main);
        // The "reload" action rebuilds every tab: five fragments in the frame afterwards, none of
        // them an earlier one.
        controller.newIntent(new Intent().putExtra("action", "reload"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, tabs(main).size());
        assertFalse(tabs(main).stream().anyMatch(before::contains));
        Ui.waitFor("the rebuilt home page", () -> Ui.shows(main, "多云 2℃"));

        // Index 3 selects the fourth tab, which tvTabFour's selected state confirms.
        controller.newIntent(new Intent().putExtra("index", 3));
        Ui.waitFor("the scenes", () -> Ui.shows(main, "社保医疗"));
        assertTrue(main.findViewById(R.id.tvTabFour).isSelected());
    }

    private static List<Fragment> tabs(MainActivity main) {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the frame container count as tabs; anything else the
            // fragment manager holds is skipped.
            if (f.getId() == R.id.frame) tabs.add(f);
        }
        return tabs;
    }
}
