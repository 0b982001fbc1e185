// Part of the API stand-in (see ApiServer): the policy library, company mode and work mode (staff home, to-dos).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class WorkApi {
    static void register(ApiServer s) {
        State st = s.state;
        s.route("app/city/mgmt/home", c -> {
            JsonObject staff = staff(st, c), work = st.catalogue.getAsJsonObject("work");
            JsonObject data = new JsonObject();
            data.add("applications", ApiServer.GSON.toJsonTree(st.apps(work.getAsJsonArray("apps"))));
            data.add("banners", ApiServer.GSON.toJsonTree(st.apps(work.getAsJsonArray("banner"))));
            data.add("informations", ApiServer.GSON.toJsonTree(ContentApi.ticker(st)));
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
            pie.addProperty("day", java.time.LocalDate.now().toString());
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
        s.route("app/city/mgmt/listApplications", c -> {
            staff(st, c);
            return st.apps(st.catalogue.getAsJsonObject("work").getAsJsonArray("apps"));
        });
        s.route("app/city/policy/home", c -> {
            JsonObject user = c.needUser(), company = st.catalogue.getAsJsonObject("company");
            JsonObject data = new JsonObject();
            data.add("bannerList", ApiServer.GSON.toJsonTree(st.apps(company.getAsJsonArray("banner"))));
            data.add("applicationHotList", ApiServer.GSON.toJsonTree(st.apps(company.getAsJsonArray("hot"))));
            data.add("cityManageInformationList", ApiServer.GSON.toJsonTree(ContentApi.ticker(st)));
            data.add("cityManageLayoutGroupAppVO", ApiServer.GSON.toJsonTree(ContentApi.cards(st, company.getAsJsonArray("cards"))));
            JsonObject org = null;
            for (JsonObject o : OrgApi.orgsOf(st, user)) {
                if (o.get("code").getAsString().equals(OrgApi.code(user))) org = o;
            }
            // recommended: the policies that match the default company, most matches first; the library: the newest
            List<JsonObject> policies = policies(st), matched = new ArrayList<>();
            for (JsonObject policy : policies) {
                if (org != null && policy.get("matchNum").getAsInt() > 0) matched.add(policy);
            }
            matched.sort(Comparator.comparing((JsonObject p) -> p.get("matchNum").getAsInt()).reversed());
            data.add("policyMatchList", ApiServer.GSON.toJsonTree(matched.subList(0, Math.min(4, matched.size()))));
            data.add("policyList", ApiServer.GSON.toJsonTree(policies.subList(0, 3)));
            JsonObject userInfo = null;
            if (org != null) {
                userInfo = new JsonObject();
                userInfo.add("enterpriseName", org.get("name"));
                userInfo.add("enterpriseCode", org.get("code"));
                userInfo.add("name", OrgApi.legal(st, org).get("name"));
            }
            data.add("userInfo", userInfo);
            data.add("topicState", st.catalogue.get("topicState"));
            return data;
        });
        s.route("app/city/policy/nav", c -> st.list("policyNav"));
        s.route("app/city/policy/page", c -> {
            List<JsonObject> list = ContentApi.named(policies(st), "policyTitle", c.str("policyTitle"));
            return c.page(c.str("dataType").isEmpty() ? list : ContentApi.filter(list, "dataType", c.str("dataType")));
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

    /** The policies, newest first. */
    static List<JsonObject> policies(State st) {
        return ContentApi.newest(ContentApi.policyInfos(st), "policyTime");
    }
}
