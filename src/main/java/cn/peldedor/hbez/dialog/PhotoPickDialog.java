/*
 * Bottom dialog offering album, camera or cancel. Album and camera go straight to the UICallBack
 * when the needed permission is already granted. Otherwise the dialog closes and takes the
 * foreground activity from the application's lifecycle callbacks, cast to BaseFragmentActivity.
 * That activity either triggers a warning tip, when its flag records an earlier denial, or shows
 * its permission tip for that permission. Until setUICallBack is called, album and camera taps
 * only close the dialog.
 */
package cn.peldedor.hbez.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.constants.Constants;
import cn.peldedor.hbez.ui.callback.UICallBack;
import cn.peldedor.hbez.utils.CommenUtils;

import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel, tvByAblum, tvByCamera;
    private UICallBack uiCallBack;

    public PhotoPickDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_photo_pick, null);
        setContentView(root);

        // Anchors the window to the bottom, with a 20-unit vertical offset from that edge.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        layoutParam.y = 20;

        window.setAttributes(layoutParam);

        tvCancel = (TextView) root.findViewById(R.id.tvCancel);
        tvByAblum = (TextView)root.findViewById(R.id.tvByAblum);
        tvByCamera = (TextView)root.findViewById(R.id.tvByCamera);


        tvCancel.setOnClickListener(this);
        tvByAblum.setOnClickListener(this);
        tvByCamera.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.tvByAblum:
                if (uiCallBack != null){
                    // The album check goes through CommenUtils.checkReadPhotoEPermission rather
                    // than this class's own checkSelfPermission.
                    if (CommenUtils.checkReadPhotoEPermission(getContext())) {
                        uiCallBack.goAlbum();
                    }else{
                        // cancel() closes the dialog before any prompt is shown; the dismiss calls
                        // that follow find it already closed.
                        cancel();
                        // Assumes the foreground activity is a BaseFragmentActivity, because both
                        // branches below cast it.
                        Activity currentActivity = ((FrameApplication) getContext().getApplicationContext()).getLifecycleCallbacks().current();
                        // From API 33 the media-image permission is the one checked and asked for,
                        // and its denial flag decides. Below API 33 the storage denial flag decides.
                        if (Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.TIRAMISU) {
                            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) currentActivity;
                            if (baseFragmentActivity.isMediaIMGDenied) {
                                dismiss();
                                //相册权限被拒绝是要提示权限异常
                                TipDialog.show("请打开相册权限，以免影响功能正常使用", WaitDialog.TYPE.WARNING);
                            }else {
                                baseFragmentActivity.showPermissionTip(new String[]{Manifest.permission.READ_MEDIA_IMAGES});
                            }
                        }else {
                            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) currentActivity;
                            if (baseFragmentActivity.isStorageDenied) {
                                dismiss();
                                //相册权限被拒绝是要提示权限异常
                                TipDialog.show("请打开相册权限，以免影响功能正常使用", WaitDialog.TYPE.WARNING);
                            }else {
                                // Below API 33 the whole storage permission set from Constants is
                                // shown, not a single permission.
                                baseFragmentActivity.showPermissionTip(Constants.STORAGE_PERMISSION);
                            }
                        }
                    }
                }
                // Reached on every album path, including after goAlbum, so the picker always ends
                // up closed.
                dismiss();
                break;
            case R.id.tvByCamera:
                if (uiCallBack != null){
                    // The camera check does the same flag-based routing as the album case, but
                    // uses only the camera permission and isCameraDenied.
                    if (CommenUtils.checkSelfPermission(getContext(),new String[]{Manifest.permission.CAMERA})) {
                        uiCallBack.goCamera();
                    }else{
                        cancel();
                        BaseFragmentActivity currentActivity = (BaseFragmentActivity) ((FrameApplication) getContext().getApplicationContext()).getLifecycleCallbacks().current();
                        if (currentActivity.isCameraDenied) {
                            dismiss();
                            //相机权限被拒绝是要提示权限异常
                            TipDialog.show("请打开相机权限，以免影响功能正常使用", WaitDialog.TYPE.WARNING);
                        }else {
                            currentActivity.showPermissionTip(new String[]{Manifest.permission.CAMERA});
                        }
                    }
                }
                dismiss();
                break;
            case R.id.tvCancel:
                // cancel() rather than dismiss(), so any cancel listener also runs.
                cancel();
                break;
        }
    }

    public void setUICallBack(UICallBack uiCallBack) {
        this.uiCallBack = uiCallBack;
    }

    /**
     * Returns false at the first permission that is not granted, and true for a null or empty
     * array. For example, {CAMERA} with the camera permission denied gives false.
     */
    public boolean checkSelfPermission(Context context, String[] permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
