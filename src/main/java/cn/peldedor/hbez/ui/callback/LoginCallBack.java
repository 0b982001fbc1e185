/*
 * Lets a screen supply its login launcher and refresh after the login result.
 */
package cn.peldedor.hbez.ui.callback;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

public interface LoginCallBack {
    void refreshByLoginResult();
    ActivityResultLauncher<Intent> getLoginLauncher();
}
