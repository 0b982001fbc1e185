// Part of the API stand-in (see ApiServer): the user, with points and the apps the user opened; avatar,
// real-name and face identification, login devices, the points ledger, basic configs and the FAQ.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UserApi {
    static void register(ApiServer s) {
        State st = s.state;
        s.route("app/city/newapp/getUser", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("login", c.user == null ? "0" : "1");
            data.add("cityUser", c.user);
            JsonArray recent = c.user == null ? null : st.recentApps.get(c.user.get("id").getAsString());
            data.add("applications", ApiServer.GSON.toJsonTree(st.apps(recent == null ? st.list("myApps") : recent)));
            if (c.user != null) {
                int points = st.points(c.user.get("id").getAsString());
                JsonObject extend = new JsonObject();
                extend.addProperty("userPoints", String.valueOf(points));
                extend.addProperty("userPointsGrade", "LV" + (1 + points / 100));
                data.add("cityUserExtend", extend);
            }
            return data;
        });
        s.route("app/city/user/uploadAvatar", c -> {
            JsonObject user = c.needUser();
            byte[] image = decode(c.str("avatar"));
            if (image.length == 0) throw new ApiServer.ApiError(500, "头像图片无效");
            String name = "avatar-" + user.get("id").getAsString() + "-" + st.newId() + ".png";
            st.files.put(name, image);
            user.addProperty("avatar", st.url("/files/" + name));
            return null;
        });
        // Name and ID number checked by userAuth, waiting for the face image: user id to {name, idCard}.
        Map<String, JsonObject> pendingAuth = new HashMap<>();
        s.route("app/city/user/auth", c -> {
            JsonObject user = c.needUser();
            if (c.str("name").trim().isEmpty()) throw new ApiServer.ApiError(500, "请输入姓名");
            if (!c.str("idCard").matches("\\d{17}[\\dXx]")) throw new ApiServer.ApiError(500, "证件号码格式不正确");
            JsonObject pending = new JsonObject();
            pending.addProperty("name", c.str("name").trim());
            pending.addProperty("idCard", c.str("idCard").toUpperCase());
            pendingAuth.put(user.get("id").getAsString(), pending);
            return null;
        });
        s.route("app/city/user/authUpload", c -> {
            JsonObject user = c.needUser();
            String id = user.get("id").getAsString();
            JsonObject pending = pendingAuth.get(id);
            if (pending == null || !pending.get("name").getAsString().equals(c.str("name").trim())
                    || !pending.get("idCard").getAsString().equals(c.str("idCard").toUpperCase())) {
                throw new ApiServer.ApiError(500, "请先提交姓名和证件号码");
            }
            if (decode(c.str("imageBase64")).length == 0) throw new ApiServer.ApiError(500, "未采集到人脸图像");
            pendingAuth.remove(id);
            user.add("name", pending.get("name"));
            user.add("idCard", pending.get("idCard"));
            if (!"1".equals(user.get("realAuth").getAsString())) st.award(id, 50, "实名认证");
            user.addProperty("realAuth", "1");
            return null;
        });
        s.route("app/city/user/list", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject device : st.devices.getOrDefault(c.needUser().get("id").getAsString(), new ArrayList<>())) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "deviceName", "deviceVersion", "loginTime"}) row.add(key, device.get(key));
                list.add(row);
            }
            return list;
        });
        s.route("app/city/user/pointsList", c -> c.page(st.pointsLedger.getOrDefault(c.needUser().get("id").getAsString(), new ArrayList<>())));
        s.route("app/city/manageapp/getAppBasicConfig", c -> ContentApi.config(st, c.str("code")));
        s.route("app/city/portal/getProblem", c -> st.items(st.list("faq")));
    }

    /** An image sent as Base64 (with line breaks or not); none when it is not Base64. */
    static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
