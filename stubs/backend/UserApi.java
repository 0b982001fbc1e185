// Part of the API stand-in (see ApiServer): the user, with points and the apps the user opened.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
    }
}
