// Part of the API stand-in (see ApiServer): accounts: logins, registration, verification codes, passwords, phone changes, logout and account deletion.
// A login ends the user's other sessions: their tokens are revoked and their sockets get a forced-logout message.
// A "texted" code is printed to stdout and kept in State.codes.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AccountApi {
    static final String KICK_MSG = "您的账号已在其他设备登录，如非本人操作，请及时修改密码";
    private static final java.util.Random RANDOM = new java.util.Random();

    static void register(ApiServer s) {
        State st = s.state;
        s.route("app/login", c -> login(st, c));
        s.route("app/logout", c -> {
            st.tokens.remove(String.valueOf(c.token));
            return null;
        });
        s.route("app/city/user/del", c -> {
            String id = c.needUser().get("id").getAsString();
            st.tokens.values().removeIf(id::equals);
            st.users.remove(id);
            st.devices.remove(id);
            st.recentApps.remove(id);
            st.pointsLedger.remove(id);
            return null;
        });
        s.route("app/city/user/sendLoginCode", c -> sendCode(st, c, phone(c), "login"));
        s.route("app/city/user/sendRegisterCode", c -> {
            if (st.userByPhone(phone(c)) != null) throw new ApiServer.ApiError(500, "该手机号已注册");
            return sendCode(st, c, phone(c), "register");
        });
        s.route("app/city/user/register", c -> {
            String phone = c.str("phone");
            if (st.userByPhone(phone) != null) throw new ApiServer.ApiError(500, "该手机号已注册");
            if (c.str("password").isEmpty()) throw new ApiServer.ApiError(500, "请输入密码");
            useCode(st, c, phone, "register");
            st.createUser(phone, c.str("password"));
            return null;
        });
        s.route("app/city/user/sendPasswordCode", c -> {
            if (st.userByPhone(phone(c)) == null) throw new ApiServer.ApiError(500, "该手机号未注册");
            return sendCode(st, c, phone(c), "password");
        });
        s.route("app/city/user/updatePassword", c -> {
            JsonObject user = st.userByPhone(c.str("phone"));
            if (user == null) throw new ApiServer.ApiError(500, "该手机号未注册");
            if (c.str("password").isEmpty()) throw new ApiServer.ApiError(500, "请输入密码");
            useCode(st, c, c.str("phone"), "password");
            user.addProperty("password", c.str("password"));
            return null;
        });
        s.route("app/city/user/sendBindOldCode", c -> sendCode(st, c, c.needUser().get("phone").getAsString(), "bindOld"));
        s.route("app/city/user/checkCode", c -> {
            JsonObject user = c.needUser();
            if (!c.str("phone").equals(user.get("phone").getAsString())) throw new ApiServer.ApiError(500, "手机号与当前账号不符");
            useCode(st, c, c.str("phone"), "bindOld");
            return null;
        });
        s.route("app/city/user/sendBindNewCode", c -> {
            newPhoneAllowed(st, c);
            return sendCode(st, c, phone(c), "bindNew");
        });
        s.route("app/city/user/checkNewCode", c -> {
            JsonObject user = newPhoneAllowed(st, c);
            useCode(st, c, c.str("phone"), "bindNew");
            user.addProperty("phone", c.str("phone"));
            return null;
        });
    }

    /** The three logins share one path; the auth-type header picks one. */
    private static JsonObject login(State st, ApiServer.Call c) throws ApiServer.ApiError {
        String type = String.valueOf(c.header("auth-type"));
        String phone = c.str("username");
        JsonObject user = st.userByPhone(phone);
        if ("APP_PASSWORD".equals(type)) {
            if (user == null) throw new ApiServer.ApiError(500, "该手机号未注册");
            if (user.get("password").getAsString().isEmpty()) throw new ApiServer.ApiError(500, "该账号未设置密码，请使用验证码登录");
            if (!user.get("password").getAsString().equals(c.str("password"))) throw new ApiServer.ApiError(500, "密码错误");
        } else if ("APP_PHONE".equals(type)) {
            useCode(st, c, phone, "login");
        } else if ("APP_CODE".equals(type)) {
            // the one-key login's token stands for the SIM's number
            if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiError(500, "一键登录失败，请使用其他方式登录");
        } else {
            throw new ApiServer.ApiError(500, "不支持的登录方式");
        }
        if (user == null) user = st.createUser(phone, "");
        String id = user.get("id").getAsString();
        st.tokens.values().removeIf(id::equals);
        String token = st.newToken(id);
        recordDevice(st, c, id, token);
        if (st.socket != null) st.socket.kick(id, token, KICK_MSG);
        c.msg = "登录成功";
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("userInfo", user);
        return data;
    }

    /** A device entry for the login, newest first; the same device (DEVICE_UID, else User-Agent) is listed once. */
    private static void recordDevice(State st, ApiServer.Call c, String userId, String token) {
        String uid = c.header("DEVICE_UID") != null ? c.header("DEVICE_UID") : String.valueOf(c.header("User-Agent"));
        List<JsonObject> list = st.devices.computeIfAbsent(userId, k -> new ArrayList<>());
        list.removeIf(d -> d.get("id").getAsString().equals(uid));
        JsonObject device = new JsonObject();
        device.addProperty("id", uid);
        device.addProperty("deviceName", c.header("DEVICE_NAME") != null ? c.header("DEVICE_NAME") : uid);
        device.addProperty("deviceVersion", c.header("DEVICE_VERSION") != null ? c.header("DEVICE_VERSION") : "");
        device.addProperty("token", token);
        device.addProperty("loginTime", State.now());
        list.add(0, device);
    }

    private static String phone(ApiServer.Call c) throws ApiServer.ApiError {
        String phone = c.str("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiServer.ApiError(500, "请输入正确的手机号");
        return phone;
    }

    /** "Texts" a 6-digit code: prints it and keeps it; the uuid goes back to the app. */
    private static String sendCode(State st, ApiServer.Call c, String phone, String purpose) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject entry = new JsonObject();
        entry.addProperty("phone", phone);
        entry.addProperty("purpose", purpose);
        entry.addProperty("code", code);
        entry.addProperty("used", false);
        st.codes.put(uuid, entry);
        System.out.println("[API stand-in] SMS to " + phone + " (" + purpose + "): " + code);
        c.msg = "验证码已发送";
        return uuid;
    }

    /** Checks the call's uuid and code against a code sent to that phone for that purpose, and uses it up. */
    private static void useCode(State st, ApiServer.Call c, String phone, String purpose) throws ApiServer.ApiError {
        JsonObject entry = st.codes.get(c.str("uuid"));
        if (entry == null || !entry.get("phone").getAsString().equals(phone) || !entry.get("purpose").getAsString().equals(purpose)) {
            throw new ApiServer.ApiError(500, "验证码无效，请重新获取");
        }
        if (entry.get("used").getAsBoolean()) throw new ApiServer.ApiError(500, "验证码已使用，请重新获取");
        if (!entry.get("code").getAsString().equals(c.str("code"))) throw new ApiServer.ApiError(500, "验证码错误");
        entry.addProperty("used", true);
    }

    /** The logged-in user, once a code sent to the present phone was checked (checkCode), and a new phone that no account holds. */
    private static JsonObject newPhoneAllowed(State st, ApiServer.Call c) throws ApiServer.ApiError {
        JsonObject user = c.needUser();
        boolean checked = false;
        for (JsonObject e : st.codes.values()) {
            checked |= e.get("phone").equals(user.get("phone")) && e.get("purpose").getAsString().equals("bindOld") && e.get("used").getAsBoolean();
        }
        if (!checked) throw new ApiServer.ApiError(500, "请先验证原手机号");
        if (st.userByPhone(phone(c)) != null) throw new ApiServer.ApiError(500, "该手机号已被绑定");
        return user;
    }
}
