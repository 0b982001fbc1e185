// Part of the API stand-in (see ApiServer): splash, home, search, scenes, layouts, messages, news and the basic configs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ContentApi {
    static void register(ApiServer s) {
        State st = s.state;
        s.route("app/city/manageapp/selectAppStart", c -> st.url(st.catalogue.get("splashImage").getAsString()));
        s.route("app/city/portal/getBasicConfig/{id}", c -> config(st, c.pathId));
        s.route("app/city/newapp/selectAppHomeDataAll", c -> home(st, c));
        s.route("app/city/newapp/SceneConfigGroupList", c -> scenes(st, c.str("userType")));
        s.route("app/city/manageapp/appMessageList", c -> {
            c.needUser();
            return c.page(newest(filter(st.items(st.list("messages")), "type", c.str("type")), "createTime"));
        });
        s.route("app/city/newapp/selectAppHomeSerch", c -> search(named(apps(st, c.str("userType")), "name", c.str("name")),
                named(news(st, null), "name", c.str("name"))));
        s.route("app/city/policy/homeSearch", c -> search(named(apps(st, "1"), "name", c.str("name")),
                named(policyInfos(st), "name", c.str("name"))));
        s.route("app/city/newapp/SceneConfigList", c -> named(sceneApps(st, c.str("userType")), "name", c.str("applicationName")));
        s.route("app/city/newapp/getAppLayoutConfig", c -> layout(st, c.str("type")));
        s.route("app/city/manageapp/appinformationTypeList", c -> st.list("newsTypes"));
        s.route("app/city/manageapp/appinformationList", c -> c.page(news(st, c.str("typeId"))));
    }

    static JsonObject search(List<JsonObject> apps, List<JsonObject> infos) {
        JsonObject data = new JsonObject();
        data.add("applicationList", ApiServer.GSON.toJsonTree(apps));
        data.add("informationList", ApiServer.GSON.toJsonTree(infos));
        return data;
    }

    /** The catalogue's apps of a user type. */
    static List<JsonObject> apps(State st, String userType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("apps")) {
            JsonObject app = st.app(e.getAsJsonObject().get("applicationId").getAsString());
            if (app.get("userType").getAsString().equals(userType)) out.add(app);
        }
        return out;
    }

    /** The apps of the scene groups of a user type, each once. */
    static List<JsonObject> sceneApps(State st, String userType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement group : scenes(st, userType).getAsJsonArray("group")) {
            for (JsonElement app : group.getAsJsonObject().getAsJsonArray("list")) {
                if (!out.contains(app.getAsJsonObject())) out.add(app.getAsJsonObject());
            }
        }
        return out;
    }

    /** The policies as search results read them: the title as name, the page as htmlPath. */
    static List<JsonObject> policyInfos(State st) {
        List<JsonObject> out = st.items(st.list("policies"));
        for (JsonObject policy : out) {
            policy.add("name", policy.get("policyTitle"));
            policy.add("htmlPath", policy.get("jumpPath"));
        }
        return out;
    }

    /** The items whose key holds the keyword. */
    static List<JsonObject> named(List<JsonObject> items, String key, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get(key).getAsString().contains(keyword)) out.add(item);
        }
        return out;
    }

    /** The layout of a mode ("2" work, "3" care) as WorkResp reads it. */
    static JsonObject layout(State st, String type) throws ApiServer.ApiError {
        String key = "2".equals(type) ? "work" : "3".equals(type) ? "care" : null;
        if (key == null) throw new ApiServer.ApiError(500, "布局不存在");
        JsonObject def = st.catalogue.getAsJsonObject(key);
        JsonObject data = new JsonObject();
        data.add("groupListList", ApiServer.GSON.toJsonTree(cards(st, def.getAsJsonArray("cards"))));
        for (String k : new String[]{"jumpState", "jumpApplicationId", "jumpPath"}) data.add(k, def.get(k));
        data.addProperty("imgPath", st.url(def.get("imgPath").getAsString()));
        return data;
    }

    static JsonObject config(State st, String code) throws ApiServer.ApiError {
        JsonElement content = st.catalogue.getAsJsonObject("configs").get(code);
        if (content == null) throw new ApiServer.ApiError(500, "配置不存在");
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    static JsonObject home(State st, ApiServer.Call c) {
        JsonObject home = st.catalogue.getAsJsonObject("home");
        JsonObject data = new JsonObject();
        data.add("bannerList", ApiServer.GSON.toJsonTree(st.apps(home.getAsJsonArray("banner"))));
        data.add("applicationTopList", ApiServer.GSON.toJsonTree(st.apps(home.getAsJsonArray("top"))));
        data.add("applicationHotList", ApiServer.GSON.toJsonTree(st.apps(home.getAsJsonArray("hot"))));
        data.add("userInfo", c.user != null ? c.user : guest());
        data.addProperty("headImgPath", st.url(st.catalogue.get("headImgPath").getAsString()));
        data.add("cityManageInformationList", ApiServer.GSON.toJsonTree(ticker(st)));
        data.add("cityManageLayoutGroupAppVO", ApiServer.GSON.toJsonTree(cards(st, home.getAsJsonArray("cards"))));
        data.add("cityWeather", weather(st, c.str("latitude"), c.str("longitude")));
        data.add("topicState", st.catalogue.get("topicState"));
        return data;
    }

    /** The userInfo of a caller without a login: no real name, company or staff flag. */
    static JsonObject guest() {
        JsonObject guest = new JsonObject();
        for (String flag : new String[]{"realAuth", "legalFlag", "wordFlag", "workFlag"}) guest.addProperty(flag, "0");
        return guest;
    }

    /** The layout cards as LayoutConfigEntity reads them; a card with newsTypes carries the news of each type,
     *  a policy card (policies) its policies in the place of apps. */
    static List<JsonObject> cards(State st, JsonArray defs) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : defs) {
            JsonObject def = e.getAsJsonObject();
            JsonObject card = new JsonObject();
            for (String key : new String[]{"groupName", "cardCode", "cardName", "showCount"}) card.add(key, def.get(key));
            List<JsonObject> entries = st.apps(def.getAsJsonArray("apps"));
            for (JsonElement id : def.has("policies") ? def.getAsJsonArray("policies") : new JsonArray()) {
                entries.addAll(filter(st.list("policies"), "id", id.getAsString()));
            }
            card.add("cityApplicationVOList", ApiServer.GSON.toJsonTree(entries));
            JsonArray groups = new JsonArray();
            if (def.has("newsTypes")) {
                for (JsonElement type : def.getAsJsonArray("newsTypes")) {
                    JsonObject group = new JsonObject();
                    group.add("name", filter(st.list("newsTypes"), "id", type.getAsString()).get(0).get("name"));
                    group.add("list", ApiServer.GSON.toJsonTree(news(st, type.getAsString())));
                    groups.add(group);
                }
            }
            card.add("cityManageInformationList", groups);
            cards.add(card);
        }
        return cards;
    }

    /** The weather of the catalogue's city nearest to the given position (none when it is not given). */
    static JsonObject weather(State st, String latitude, String longitude) {
        if (latitude.isEmpty() || longitude.isEmpty()) return null;
        double lat = Double.parseDouble(latitude), lng = Double.parseDouble(longitude);
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : st.list("cities")) {
            JsonObject city = e.getAsJsonObject();
            double d = Math.pow(city.get("latitude").getAsDouble() - lat, 2) + Math.pow(city.get("longitude").getAsDouble() - lng, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        JsonObject weather = new JsonObject();
        for (String key : new String[]{"cityName", "wea", "tem"}) weather.add(key, best.get(key));
        return weather;
    }

    static JsonObject scenes(State st, String userType) {
        JsonArray groups = new JsonArray();
        for (JsonObject def : filter(st.list("sceneGroups"), "userType", userType.isEmpty() ? "0" : userType)) {
            JsonObject group = new JsonObject();
            group.add("name", def.get("name"));
            group.add("list", ApiServer.GSON.toJsonTree(st.apps(def.getAsJsonArray("apps"))));
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("group", groups);
        return data;
    }

    /** The news of a type (all news for null), newest first. */
    /** The home's news ticker: the five newest news of its type. */
    static List<JsonObject> ticker(State st) {
        List<JsonObject> news = news(st, st.catalogue.getAsJsonObject("home").get("ticker").getAsString());
        return news.subList(0, Math.min(5, news.size()));
    }

    static List<JsonObject> news(State st, String typeId) {
        List<JsonObject> all = st.items(st.list("news"));
        return newest(typeId == null ? all : filter(all, "typeId", typeId), "createTime");
    }

    static List<JsonObject> filter(Iterable<?> items, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (Object o : items) {
            JsonObject item = o instanceof JsonObject ? (JsonObject) o : ((JsonElement) o).getAsJsonObject();
            if (item.has(key) && item.get(key).getAsString().equals(value)) out.add(item);
        }
        return out;
    }

    static List<JsonObject> newest(List<JsonObject> items, String timeKey) {
        items.sort(Comparator.comparing((JsonObject o) -> o.get(timeKey).getAsString()).reversed());
        return items;
    }
}
