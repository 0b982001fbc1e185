package cn.peldedor.hbez;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import backend.State;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.user.UserInfoManager;

/**
 * For tests of the jobs behind the login: the stand-in makes the account (once per phone) and a session,
 * and the app stores them as its logins do. The login jobs themselves are tested through their screens.
 */
public final class Session {
    private Session() {
    }

    public static State state() {
        return AppTestRunner.server.state;
    }

    public static UserInfo login(String phone) {
        State state = state();
        JsonObject user;
        String token;
        synchronized (state) {
            user = state.userByPhone(phone);
            if (user == null) user = state.createUser(phone, "a123456");
            token = state.newToken(user.get("id").getAsString());
        }
        UserInfo info = new Gson().fromJson(user, UserInfo.class);
        UserInfoManager.getUserInfo().setToken(token).setAuthType("APP_PHONE").setUser(info);
        UserInfoManager.getUserInfo().notifyUserInfo();
        return info;
    }
}
