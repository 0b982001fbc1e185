/*
 * Shows an explanation popup over the requesting activity while an XXPermissions request runs.
 * launchPermissionRequest checks the grant state, shows the popup only when something is still
 * missing, then starts the request with this object as interceptor. The granted and denied
 * callbacks both dismiss the popup and then fall through to the interface's default handling.
 * popupWindow is the only state these three calls share.
 */
package cn.peldedor.hbez.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.utils.CommenUtils;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * While the system asks for permissions that are not granted yet, a popup at the top of the page
 * tells what they are for: "names: description".
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    private final String description;
    /**
     * Null whenever no popup is up; set by showPopup and cleared by dismissPopup.
     */
    private PopupWindow popupWindow;

    public PermissionInterceptor(String description) {
        this.description = description;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        // checkSelfPermission is true only when every permission is granted, so one missing
        // permission out of camera and microphone is enough to show a popup naming both.
        if (!CommenUtils.checkSelfPermission(activity, allPermissions.toArray(new String[0]))) {
            showPopup(activity, allPermissions);
        }
        // The request starts whether or not the popup was shown. Passing this as interceptor sends
        // the outcome back to the two overrides below.
        XXPermissions.startRequest(activity, allPermissions, this, callback);
    }

    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions,
                                         boolean all, OnPermissionCallback callback) {
        // Dismissing first removes the popup before the default handling hands the result to the
        // callback.
        dismissPopup();
        IPermissionInterceptor.super.grantedPermissionRequest(activity, allPermissions, grantedPermissions, all, callback);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean never, OnPermissionCallback callback) {
        dismissPopup();
        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, never, callback);
    }

    private void showPopup(Activity activity, List<String> permissions) {
        // PermissionNameConvert already drops repeated names, so fine and coarse location appear
        // once in the joined text.
        String names = TextUtils.join(activity.getString(R.string.common_permission_comma),
                PermissionNameConvert.permissionsToNames(activity, permissions));
        View contentView = View.inflate(activity, R.layout.permission_description_popup, null);
        TextView messageView = contentView.findViewById(R.id.tv_permission_description_message);
        messageView.setText(names + activity.getString(R.string.common_permission_colon) + description);
        // A full-width window as tall as its text, anchored to the decor view at Gravity.TOP with
        // zero offsets, so it sits along the window's top edge.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field makes a later dismiss a no-op, since both result callbacks call
            // this method.
            popupWindow = null;
        }
    }
}
