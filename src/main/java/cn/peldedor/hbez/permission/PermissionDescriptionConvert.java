/*
 * Builds a readable list of permissions, one line per permission name with its purpose after a
 * colon.
 */
package cn.peldedor.hbez.permission;

import android.content.Context;

import cn.peldedor.hbez.R;

import java.util.List;

/**
 * 權限描述轉換工具
 */

public final class PermissionDescriptionConvert {

    /**
     * 根據權限組轉換成描述
     *
     * @param context           上下文
     * @param permissionGroups  權限組
     */
    public static String getPermissionDescription(Context context, List<String> permissionGroups) {

        StringBuilder result = new StringBuilder();

        // Group entries are first turned into display names, and the loop then works on those
        // names.
        List<String> permissions = PermissionNameConvert.permissionsToNames(context, permissionGroups);

        for (String permission : permissions) {
            result.append(permission);
            result.append(context.getString(R.string.common_permission_colon));
            result.append(permissionsToDescription(context, permission));
            result.append("\n");
        }

        // trim drops the final newline; an empty list gives an empty string.
        return result.toString().trim();
    }

    /**
     * 根據權限名轉換成描述
     *
     * @param context       上下文
     * @param permission    權限名
     */
    public static String permissionsToDescription(Context context, String permission) {

        // Returns the same fixed text for every permission, whatever is passed in.
        return "用于 xxx 业务";
    }
}
