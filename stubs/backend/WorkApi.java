// Part of the API stand-in (see ApiServer): the policy library, company mode and work mode (staff home, to-dos).
package backend;

import com.google.gson.JsonObject;

import java.util.List;

class WorkApi {
    static void register(ApiServer s) {
        State st = s.state;
        s.route("app/city/mgmt/home", c -> {
            JsonObject staff = staff(st, c), work = st.catalogue.getAsJsonObject("work");
            JsonObject data = new JsonObject();
            data.add("applications", ApiServer.GSON.toJsonTree(st.apps(work.getAsJsonArray("apps"))));
            data.add("banners", ApiServer.GSON.toJsonTree(st.apps(work.getAsJsonArray("banner"))));
            List<JsonObject> news = ContentApi.news(st, st.catalogue.getAsJsonObject("home").get("ticker").getAsString());
            data.add("informations", ApiServer.GSON.toJsonTree(news.subList(0, Math.min(5, news.size()))));
            JsonObject userInfo = new JsonObject();
            userInfo.add("name", c.user.get("name"));
            userInfo.add("orgName", staff.get("orgName"));
            data.add("userInfo", userInfo);
            int no = todos(st, "0").size(), yes = todos(st, "1").size();
            JsonObject count = new JsonObject();
            count.addProperty("no", no);
            count.addProperty("yes", yes);
            count.addProperty("all", no + yes);
            data.add("todoCountStatic", count);
            JsonObject pie = new JsonObject();
            pie.addProperty("day", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            data.add("todoPieVo", pie);
            return data;
        });
        s.route("app/city/mgmt/listTodosTitle", c -> {
            staff(st, c);
            return st.list("todoTitles");
        });
        s.route("app/city/mgmt/listTodos", c -> {
            staff(st, c);
            return c.page(todos(st, c.str("status")));
        });
    }

    /** The catalogue's staff entry of the logged-in user, or the error for one who is not staff. */
    static JsonObject staff(State st, ApiServer.Call c) throws ApiServer.ApiError {
        List<JsonObject> staff = ContentApi.filter(st.list("staff"), "phone", c.needUser().get("phone").getAsString());
        if (staff.isEmpty()) throw new ApiServer.ApiError(500, "您不是工作人员！");
        return staff.get(0);
    }

    /** The to-dos of a status ("" = all), newest first. */
    static List<JsonObject> todos(State st, String status) {
        List<JsonObject> all = st.items(st.list("todos"));
        return ContentApi.newest(status.isEmpty() ? all : ContentApi.filter(all, "status", status), "sendTime");
    }
}
