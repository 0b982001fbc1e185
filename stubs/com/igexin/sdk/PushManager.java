// Stand-in for the Getui push SDK (com.igexin), a push server's client that no registry serves:
// it gives the app a client id (kept across starts) through the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {

    private static final String PREFERENCES = "com.igexin.sdk";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final PushManager INSTANCE = new PushManager();

    private IUserLoggerInterface logger;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String clientId = clientId(context);
        log("initialize, clientid = " + clientId);
        String service = intentServiceName(context);
        if (service == null) {
            log("no GTIntentService declared");
            return;
        }
        context.startService(new Intent().setClassName(context, service)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    private void log(String line) {
        if (logger != null) {
            logger.log(line);
        }
    }

    private static String clientId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String clientId = preferences.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    /**
     * The app's service that extends GTIntentService, as its manifest declares it; null when there is none.
     */
    private static String intentServiceName(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.services == null) {
            return null;
        }
        for (ServiceInfo service : info.services) {
            try {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    return service.name;
                }
            } catch (ClassNotFoundException ignored) {
                // a service of a library that isn't on the class path
            }
        }
        return null;
    }
}
