// Stand-in for the Getui push SDK (com.igexin), a push server's client that no registry serves:
// the SDK's service, which the app runs under its own subclass. Without a push server it holds no connection.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
