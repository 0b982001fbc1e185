// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: hands the request on to PermissionX.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * The context must be, or wrap, an Activity.
     */
    public static XXPermissions with(Context context) {
        Context current = context;
        while (!(current instanceof Activity) && current instanceof ContextWrapper) {
            current = ((ContextWrapper) current).getBaseContext();
        }
        if (!(current instanceof Activity)) {
            throw new IllegalArgumentException("XXPermissions needs an Activity");
        }
        return new XXPermissions((Activity) current);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor steps = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        steps.launchPermissionRequest(activity, new ArrayList<>(permissions), callback);
    }

    /**
     * Asks through PermissionX and hands the answer to the interceptor. An Activity that is no
     * FragmentActivity can't ask: it gets the permissions' present state.
     */
    public static void startRequest(Activity activity, List<String> permissions, IPermissionInterceptor interceptor,
                                    OnPermissionCallback callback) {
        if (activity instanceof FragmentActivity) {
            PermissionX.init((FragmentActivity) activity).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) ->
                            report(activity, permissions, grantedList, deniedList, interceptor, callback));
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            int state = ContextCompat.checkSelfPermission(activity, permission);
            (state == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permission);
        }
        report(activity, permissions, granted, denied, interceptor, callback);
    }

    private static void report(Activity activity, List<String> permissions, List<String> granted, List<String> denied,
                               IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
            interceptor.deniedPermissionRequest(activity, permissions, denied, never, callback);
        }
    }
}
