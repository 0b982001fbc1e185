// Part of the API stand-in (see ApiServer): opening an app (its visit rules), authorising, collecting and rating apps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AppApi {
    static void register(ApiServer s) {
        State st = s.state;
        // "userId/applicationId/enterpriseCode" ("" = as a person)
        Set<String> grants = new HashSet<>();
        // per user: the collected application ids, newest first
        Map<String, List<String>> collections = new HashMap<>();
        // {userId, applicationId, score, content, date}
        List<JsonObject> ratings = new ArrayList<>();

        s.route("app/city/user/app/visitApplication/{id}", c -> {
            JsonObject record = record(st, c.pathId);
            JsonObject rules = record.has("rules") ? record.getAsJsonObject("rules") : new JsonObject();
            JsonObject user = c.user;
            String userId = user == null ? "" : user.get("id").getAsString();
            String enterpriseCode = user == null ? "" : user.get("enterpriseCode").getAsString();
            String consent = rules.has("consent") ? rules.get("consent").getAsString() : "";
            String type = "0", message = "";
            if (rules.has("closed")) {
                type = "1";
                message = rules.get("closed").getAsString();
            } else if (user == null && rules.size() > 0) { // each rule but closed needs a user
                type = "2";
            } else if (is(rules, "staff") && !"1".equals(user.get("workFlag").getAsString())) {
                type = "1";
                message = "该应用仅对工作人员开放";
            } else if (is(rules, "realName") && !"1".equals(user.get("realAuth").getAsString())) {
                type = "3";
            } else if (is(rules, "company") && !inCompany(user)) {
                type = "4";
            } else if (consent.equals("person") && !granted(grants, userId, c.pathId, null)) {
                type = "5";
            } else if (consent.equals("company") && !granted(grants, userId, c.pathId, enterpriseCode)) {
                type = "6";
            } else if (consent.equals("both") && !granted(grants, userId, c.pathId, null)) {
                type = "7";
                if (!inCompany(user)) message = "您尚未绑定企业，仅可以个人身份授权";
            }
            if (type.equals("0") && user != null) {
                JsonArray recent = new JsonArray();
                recent.add(c.pathId);
                for (JsonElement id : st.recentApps.getOrDefault(userId, new JsonArray())) {
                    if (!id.getAsString().equals(c.pathId)) recent.add(id);
                }
                st.recentApps.put(userId, recent);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", type);
            data.addProperty("message", message);
            data.add("applicationInfo", appFor(st, c.pathId, userId, collections, ratings));
            data.addProperty("enterpriseName", user == null ? "" : user.get("enterpriseName").getAsString());
            data.addProperty("enterpriseCode", enterpriseCode);
            return data;
        });
        s.route("app/city/user/app/authorizeApplication", c -> {
            JsonObject user = c.needUser();
            String applicationId = c.str("applicationId"), enterpriseCode = c.str("enterpriseCode");
            record(st, applicationId);
            if (!enterpriseCode.isEmpty() && !(inCompany(user) && enterpriseCode.equals(user.get("enterpriseCode").getAsString()))) {
                throw new ApiServer.ApiError(500, "您不是该企业的成员");
            }
            grants.add(user.get("id").getAsString() + "/" + applicationId + "/" + enterpriseCode);
            return st.app(applicationId);
        });
        s.route("app/city/user/app/collect/{id}", c -> {
            String userId = c.needUser().get("id").getAsString();
            record(st, c.pathId);
            List<String> ids = collections.computeIfAbsent(userId, k -> new ArrayList<>());
            ids.remove(c.pathId);
            ids.add(0, c.pathId);
            return null;
        });
        s.route("app/city/user/app/unCollect/{id}", c -> {
            String userId = c.needUser().get("id").getAsString();
            if (!collections.getOrDefault(userId, new ArrayList<>()).remove(c.pathId)) {
                throw new ApiServer.ApiError(500, "该应用未收藏");
            }
            return null;
        });
        s.route("app/city/user/listCollect", c -> {
            String userId = c.needUser().get("id").getAsString();
            List<JsonObject> apps = new ArrayList<>();
            for (String id : collections.getOrDefault(userId, new ArrayList<>())) apps.add(appFor(st, id, userId, collections, ratings));
            return c.page(apps);
        });
        s.route("app/city/user/app/evaluate", c -> {
            String userId = c.needUser().get("id").getAsString();
            String applicationId = c.str("applicationId");
            record(st, applicationId);
            int score = c.num("score", 0);
            if (c.str("content").trim().isEmpty()) throw new ApiServer.ApiError(500, "请输入反馈内容");
            if (score < 0 || score > 5) throw new ApiServer.ApiError(500, "评分应在0到5之间");
            if (ratedToday(ratings, userId, applicationId)) throw new ApiServer.ApiError(500, "今天已经对该应用评分过了！");
            JsonObject rating = new JsonObject();
            rating.addProperty("userId", userId);
            rating.addProperty("applicationId", applicationId);
            rating.addProperty("score", score);
            rating.addProperty("content", c.str("content"));
            rating.addProperty("date", LocalDate.now().toString());
            ratings.add(rating);
            return null;
        });
    }

    private static JsonObject record(State st, String applicationId) throws ApiServer.ApiError {
        JsonObject record = applicationId == null ? null : st.appRecord(applicationId);
        if (record == null) throw new ApiServer.ApiError(500, "应用不存在");
        return record;
    }

    private static boolean is(JsonObject rules, String key) {
        return rules.has(key) && rules.get(key).getAsBoolean();
    }

    /** The legal person or a clerk of the company the user has as default. */
    private static boolean inCompany(JsonObject user) {
        return ("1".equals(user.get("legalFlag").getAsString()) || "1".equals(user.get("wordFlag").getAsString()))
                && !user.get("enterpriseCode").getAsString().isEmpty();
    }

    /** A grant of the user for the app: for that company, or with enterpriseCode null any grant. */
    private static boolean granted(Set<String> grants, String userId, String applicationId, String enterpriseCode) {
        String prefix = userId + "/" + applicationId + "/";
        if (enterpriseCode != null) return !enterpriseCode.isEmpty() && grants.contains(prefix + enterpriseCode);
        for (String grant : grants) {
            if (grant.startsWith(prefix)) return true;
        }
        return false;
    }

    private static boolean ratedToday(List<JsonObject> ratings, String userId, String applicationId) {
        for (JsonObject r : ratings) {
            if (r.get("userId").getAsString().equals(userId) && r.get("applicationId").getAsString().equals(applicationId)
                    && r.get("date").getAsString().equals(LocalDate.now().toString())) return true;
        }
        return false;
    }

    /** The app with the user's collect and today's evaluate flags, and its average score of the ratings with stars. */
    private static JsonObject appFor(State st, String applicationId, String userId, Map<String, List<String>> collections, List<JsonObject> ratings) {
        JsonObject app = st.app(applicationId);
        app.addProperty("collect", collections.getOrDefault(userId, new ArrayList<>()).contains(applicationId));
        app.addProperty("evaluate", ratedToday(ratings, userId, applicationId));
        int sum = 0, count = 0;
        for (JsonObject r : ratings) {
            if (r.get("applicationId").getAsString().equals(applicationId) && r.get("score").getAsInt() > 0) {
                sum += r.get("score").getAsInt();
                count++;
            }
        }
        if (count > 0) app.add("score", new JsonPrimitive(String.format(java.util.Locale.ROOT, "%.1f", (double) sum / count)));
        return app;
    }
}
