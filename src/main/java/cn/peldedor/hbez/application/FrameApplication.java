package cn.peldedor.hbez.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.peldedor.hbez.lifecycle.UserActivityLifecycleCallbacks;
import cn.peldedor.hbez.livedata.LiveDataBus;
import cn.peldedor.hbez.net.RetrofitManager;
import cn.peldedor.hbez.net.TrackingUtils;
import cn.peldedor.hbez.socket.SocketMessage;
import cn.peldedor.hbez.socket.SocketService;
import cn.peldedor.hbez.ui.company.CompanyHomeActivity;
import cn.peldedor.hbez.ui.login.OfflineActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.work.WorkHomeActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;
import cn.peldedor.hbez.utils.ToastUtils;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.style.IOSStyle;

import java.io.IOException;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Holds the app context and the three home activities in static fields. SocketBroadCastReceiver
 * uses whether those activities are null to decide how to show a forced logout.
 */
public class FrameApplication extends Application {
    private static FrameApplication instance;//Application
    public static Context appContext;//全局context
    public static MainActivity mainActivity;
    public static CompanyHomeActivity companyHomeActivity;
    public static WorkHomeActivity workHomeActivity;
    private LocationManager locationManager;
    public String lat;
    public String lng;
    private Geocoder geocoder;
    public static boolean isUserKickInBack;

    public static FrameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These are set first because ToastUtils.init, getInstance and later calls read them.
        appContext = this;
        instance = this;
        AutoSizeConfig.getInstance().setCustomFragment(true);
        ToastUtils.init(appContext);
        DialogX.init(this);
        DialogX.DEBUGMODE = true;
        DialogX.enterAnimDuration = 100;
        DialogX.exitAnimDuration = 100;
        DialogX.dialogMaxWidth = AutoSizeUtils.dp2px(appContext, 300);
        RetrofitManager.getInstance().initRetrofit(appContext);
        // This is registered before any activity starts, so getCurrentActivity can later give the
        // receiver an activity to launch from.
        registerActivityLifecycleCallbacks();
        DialogX.globalStyle = IOSStyle.style();
        isUserKickInBack = false;
        // initUser must run before startSocketService, which only starts the service when isLogin
        // is true.
        UserInfoManager.getUserInfo().initUser();
        startSocketService();
    }

    /**
     * The work runs on its own thread after a 3 s pause. An interrupt ends that thread through the
     * RuntimeException, and push setup is skipped. Tracking is sent on the first run: "isFirst"
     * defaults to true, as the splash reads it, until the introduction stores false.
     */
    public void initSdk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                //初始化推送sdk
                PushManager.getInstance().initialize(FrameApplication.appContext);
                IUserLoggerInterface logger = new IUserLoggerInterface() {
                    @Override
                    public void log(String s) {
                        Log.i("PUSH_LOG", s);
                    }
                };
                PushManager.getInstance().setDebugLogger(FrameApplication.appContext, logger);
                if (SharedPreferencesUtil.getBoolean(FrameApplication.appContext, "isFirst", true)) {
                    TrackingUtils.tracking("01", "APP", "");
                }
            }
        }).start();
    }

    /**
     * The handler gets what 555 when neither GPS nor network is enabled. Otherwise it gets what
     * 666 with the Location in obj, once the geocoding thread has stored the place.
     */
    public void initLocation(Handler handler) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Message message = Message.obtain();
            message.what = 555;
            handler.sendMessage(message);
        } else {
            // GPS when it is on, else the network, which is then the one enabled
            String providerName = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            LocationProvider provider = locationManager.getProvider(providerName);
            Criteria criteria = new Criteria();
            criteria.setCostAllowed(false);
            criteria.setSpeedAccuracy(Criteria.ACCURACY_LOW);
            criteria.setBearingAccuracy(Criteria.ACCURACY_LOW);
            criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
            criteria.setVerticalAccuracy(Criteria.ACCURACY_LOW);
            criteria.setHorizontalAccuracy(Criteria.ACCURACY_LOW);
            // 设置电池耗电较少
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // 是否允许获取海拔信息
            criteria.setAltitudeRequired(false);
            // 是否允许获得方位信息
            criteria.setBearingRequired(false);
            // 是否允许获取速度信息
            criteria.setSpeedRequired(false);
            provider.meetsCriteria(criteria);
            // One Message is shared by both branches, and each branch sends it at most once.
            Message msg = Message.obtain();
            msg.what = 666;
            Location lastKnownLocation = locationManager
                    .getLastKnownLocation(providerName);
            // 判断上次记录位置是否为空
            if (lastKnownLocation != null) {
                // 保存位置
                saveLocationInfo(lastKnownLocation);
                Log.e("gzh1", lng + "---" + lat);
                msg.obj = lastKnownLocation;
                new LocationThread(handler, msg).start();
            } else {
                // Updates come at most every 2000 ms or 8 m. The listener removes itself after the
                // first fix, so the shared Message is sent only once.
                locationManager.requestLocationUpdates(providerName,
                        2000, 8, new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                saveLocationInfo(location);
                                Log.e("gzh2", lng + "---" + lat);
                                msg.obj = location;
                                new LocationThread(handler, msg).start();
                                locationManager.removeUpdates(this);
                            }
                        });
            }
        }
    }

    /**
     * Coordinates are kept as decimal strings, so a latitude of 39.9 becomes "39.9". A null
     * location clears both fields.
     */
    private void saveLocationInfo(Location location) {
        if (location != null) {
            lat = location.getLatitude() + "";
            lng = location.getLongitude() + "";
        } else {
            lat = "";
            lng = "";
        }
    }

    /**
     * This looks up to 5 addresses for the saved coordinates and stores the first one in
     * preferences. A null or empty result makes it query again, a second apart, up to
     * GEOCODE_TRIES queries in all, so nothing is stored before a non-empty list comes back. Then
     * the handler gets the message; with no address at all the failure toast shows instead.
     */
    private static final int GEOCODE_TRIES = 5;

    private class LocationThread extends Thread {
        private final Handler handler;
        private final Message msg;

        LocationThread(Handler handler, Message msg) {
            this.handler = handler;
            this.msg = msg;
        }

        @Override
        public void run() {
            super.run();
            try {
                geocoder = new Geocoder(appContext);
                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat),
                        Double.parseDouble(lng), 5);
                int tries = 1;
                if (addresses == null) {
                    while (tries++ < GEOCODE_TRIES) {
                        Thread.sleep(1000);
                        addresses = geocoder.getFromLocation(Double.parseDouble(lat),
                                Double.parseDouble(lng), 5);
                        if (addresses != null) break;
                    }
                } else {
                    if (addresses.size() == 0) {
                        while (tries++ < GEOCODE_TRIES) {
                            Thread.sleep(1000);
                            addresses = geocoder.getFromLocation(Double.parseDouble(lat),
                                    Double.parseDouble(lng), 5);
                            if (addresses != null && addresses.size() != 0) break;
                        }
                    }
                }
                if (addresses == null || addresses.size() == 0) {
                    throw new IOException("no address for the place");
                }
                Address address = addresses.get(0);
                SharedPreferencesUtil.putString(appContext, "longitude", lng);
                SharedPreferencesUtil.putString(appContext, "latitude", lat);
                SharedPreferencesUtil.putString(appContext, "country", address.getCountryName());
                SharedPreferencesUtil.putString(appContext, "province", address.getAdminArea());
                SharedPreferencesUtil.putString(appContext, "city", address.getLocality());
                SharedPreferencesUtil.putString(appContext, "detailed", address.getFeatureName());
                SharedPreferencesUtil.putString(appContext, "area", address.getSubAdminArea());
                Log.e("LocationThread", Thread.currentThread().getName() + "---d---"
                        + address.getCountryName() + "--" + address.getLocality() + "-"
                        + address.getSubAdminArea());
                handler.sendMessage(msg);
            } catch (IOException | InterruptedException e) {
                // An IOException from the geocoder, or no address after GEOCODE_TRIES queries,
                // reaches this toast.
                ToastUtils.show("位置获取失败，请打开位置信息或定位权限");
            }
        }
    }

    /**
     * This is static so the static receiver class can reach it through getInstance().
     */
    public static UserActivityLifecycleCallbacks mLifecycleCallbacks;

    public UserActivityLifecycleCallbacks getLifecycleCallbacks() {
        return mLifecycleCallbacks;
    }

    /**
     * 注册Activity生命周期回调
     */
    private void registerActivityLifecycleCallbacks() {
        mLifecycleCallbacks = new UserActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    public void startSocketService() {
        // The service starts only when it is not already running and a user is logged in. From API
        // 26 a background start needs startForegroundService, and the service must then call
        // startForeground soon after.
        if (!isServiceRunning() && UserInfoManager.getUserInfo().isLogin()) {
            Log.e("SocketService", "startSocketService");
            Intent intent = new Intent(appContext, SocketService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    public void stopSocketServce() {
        try {
            Log.e("SocketService", "stopSocketServce");
            Intent intent = new Intent(appContext, SocketService.class);
            // Any exception from stopping is dropped so logout can go on.
            stopService(intent);
        } catch (Exception e) {
        }
    }

    public boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. The string below must match SocketService's
        // fully qualified name, so renaming or moving that class breaks this check.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if ("cn.peldedor.hbez.socket.SocketService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static class SocketBroadCastReceiver extends BroadcastReceiver {
        public SocketBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SocketMessage msg = (SocketMessage) intent.getSerializableExtra("data");
            Log.e("SocketService", "onReceive==" + (msg != null ? msg.getMsg() : null));
            // Type "1" forces a logout: it clears the user, stops the socket and posts true on
            // "loginstatechange".
            if (msg != null && "1".equals(msg.getType())) {
                UserInfoManager.getUserInfo().logout();
                FrameApplication.getInstance().stopSocketServce();
                LiveDataBus.get().with("loginstatechange").postValue(true);
                // With no home activity alive, the message is saved under "offline_msg" and the
                // flag is set for later display.
                if (mainActivity == null && companyHomeActivity == null && workHomeActivity == null) {
                    isUserKickInBack = true;
                    Log.e("SocketService", "onReceive B");
                    SharedPreferencesUtil.putString(FrameApplication.appContext, "offline_msg", msg.getMsg());
                } else {
                    Log.e("SocketService", "onReceive A");
                    Intent offlineIntent = new Intent(appContext, OfflineActivity.class);
                    offlineIntent.putExtra("data", msg.getMsg());
                    // Starting from the current activity rather than the app context avoids
                    // needing FLAG_ACTIVITY_NEW_TASK.
                    FrameApplication.getInstance().getLifecycleCallbacks().getCurrentActivity().startActivity(offlineIntent);
                }
            }
        }
    }
}
