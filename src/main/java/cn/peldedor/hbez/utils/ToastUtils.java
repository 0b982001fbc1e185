package cn.peldedor.hbez.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts with the app context. show may be called from any thread; the toast is posted to
 * the main looper.
 */
public class ToastUtils {

    private static Context appContext;
    private static Handler mainHandler;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(String msg) {
        mainHandler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }
}
