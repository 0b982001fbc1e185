/*
 * Holds the login session as a lazily created, process-wide singleton with a token, an auth type
 * and a user, each mirrored into SharedPreferences under "token", "AUTH_TYPE" and "USER_JSON".
 * initUser reads these keys back, and restores the user only when both the token and the JSON are
 * non-empty. Setters write through to storage and return the static instance for chaining. logout
 * clears the token and user keys and drops the instance, so the next getUserInfo builds an empty
 * one. needRefreshUI lives only in memory.
 */
package cn.peldedor.hbez.user;

import android.text.TextUtils;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

import com.google.gson.Gson;

public class UserInfoManager {

    private static UserInfoManager userInfo;
    private String token = "";
    private UserInfo user;
    private boolean needRefreshUI;
    private String authType;        // 登陆方式

    private UserInfoManager() {

    }

    public static UserInfoManager getUserInfo() {
        if (userInfo == null) {
            synchronized (UserInfoManager.class) {
                if (userInfo == null) {
                    userInfo = new UserInfoManager();
                }
            }
        }
        return userInfo;
    }

    public void initUser() {
        // Missing keys read as "", so a fresh install restores an empty token and auth type.
        String token = SharedPreferencesUtil.getString(FrameApplication.getInstance(), "token", "");
        String userjson = SharedPreferencesUtil.getString(FrameApplication.getInstance(), "USER_JSON", "");
        String authType = SharedPreferencesUtil.getString(FrameApplication.getInstance(), "AUTH_TYPE", "");

        // Writes the values straight back to storage through the setters.
        getUserInfo().setToken(token).setAuthType(authType);
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userjson)) {
            Gson gson = new Gson();
            getUserInfo().setUser(gson.fromJson(userjson, UserInfo.class));
        }
    }

    public boolean isLogin() {
        // Both a null token and an empty token count as logged out.
        return !TextUtils.isEmpty(token);
    }

    public void logout() {
        token = null;
        // Clearing the static field makes the next getUserInfo create a new instance with token ""
        // and user null.
        userInfo = null;
        SharedPreferencesUtil.putString(FrameApplication.getInstance(), "USER_JSON", "");
        SharedPreferencesUtil.putString(FrameApplication.getInstance(), "token", "");
    }

    public boolean isNeedRefreshUI() {
        return needRefreshUI;
    }

    /**
     * This flag is memory only and is lost with the instance.
     */
    public void setNeedRefreshUI(boolean needRefreshUI) {
        this.needRefreshUI = needRefreshUI;
    }

    public String getAuthType() {
        return authType;
    }

    public UserInfoManager setAuthType(String authType) {
        this.authType = authType;
        SharedPreferencesUtil.putString(FrameApplication.getInstance(), "AUTH_TYPE", this.authType);
        // Returns the static instance field, not this.
        return userInfo;
    }

    public String getToken() {
        return token;
    }

    public UserInfoManager setToken(String token) {
        this.token = token;
        SharedPreferencesUtil.putString(FrameApplication.getInstance(), "token", this.token);
        return userInfo;
    }

    public UserInfoManager setUser(UserInfo user) {
        // Persisted as well, so that a restart after a login restores the user with the token.
        this.user = user;
        notifyUserInfo();
        return userInfo;
    }

    public UserInfo getUser() {
        return user;
    }

    public void notifyUserInfo() {
        // Gson writes a null user as the JSON text null, which initUser parses back to null.
        SharedPreferencesUtil.putString(FrameApplication.getInstance(), "USER_JSON", new Gson().toJson(user));
    }
}
