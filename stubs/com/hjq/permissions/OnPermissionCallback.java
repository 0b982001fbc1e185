// Stand-in for XXPermissions (com.hjq.permissions), which no registry serves: the result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * The granted permissions; all is true when every asked one is granted.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * The denied permissions; never is true when one of them may not be asked for again.
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
