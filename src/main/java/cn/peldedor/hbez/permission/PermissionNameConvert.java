/*
 * Turns Android permission strings into localized display names for the permission popup, merging
 * permissions that share a purpose.
 */
package cn.peldedor.hbez.permission;

import android.Manifest;
import android.content.Context;

import cn.peldedor.hbez.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 權限名稱轉換工具
 */
public final class PermissionNameConvert {

    /**
     * The display names of the permissions, each name once and in first-seen order. Permissions
     * the app never asks for are named "unknown".
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // Names are resolved before the duplicate check, so the check compares localized
            // texts. ACCESS_FINE_LOCATION followed by ACCESS_COARSE_LOCATION yields the location
            // string once, because the second lookup gives the same text.
            String name = context.getString(permissionToNameRes(permission));
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Permissions with a shared purpose map to one string resource. Read and write storage both
     * give the storage name. Anything not listed falls to the default, which gives the unknown
     * name.
     */
    private static int permissionToNameRes(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return R.string.common_permission_camera;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.common_permission_location;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.common_permission_storage;
            case Manifest.permission.READ_MEDIA_IMAGES:
                return R.string.common_permission_image_and_video;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.common_permission_microphone;
            default:
                return R.string.common_permission_unknown;
        }
    }
}
