// Part of the API stand-in (see ApiServer): companies (legal persons) and their clerks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class OrgApi {
    static void register(ApiServer s) {
        State st = s.state;
        s.route("app/city/user/orgAuth", c -> {
            JsonObject user = c.needUser();
            if (!"1".equals(user.get("realAuth").getAsString())) throw new ApiServer.ApiError(500, "请先完成实名认证");
            String name = c.str("name").trim(), code = c.str("code").trim().toUpperCase();
            if (name.isEmpty()) throw new ApiServer.ApiError(500, "请输入企业名称");
            if (!code.matches("[0-9A-Z]{18}")) throw new ApiServer.ApiError(500, "统一社会信用代码格式不正确");
            for (JsonObject org : st.orgs) {
                if (org.get("code").getAsString().equals(code)) throw new ApiServer.ApiError(500, "该企业已被认证");
            }
            JsonObject org = new JsonObject();
            org.addProperty("id", st.newId());
            org.addProperty("name", name);
            org.addProperty("code", code);
            org.add("legalUserId", user.get("id"));
            org.addProperty("registerTime", java.time.LocalDate.now().toString());
            org.add("clerks", new JsonArray());
            st.orgs.add(org);
            flags(st, user);
            return null;
        });
        // listOrg and listOrgUser are read without a code check: always a list
        s.route("app/city/user/listOrg", c -> {
            List<JsonObject> list = new ArrayList<>();
            if (c.user == null) return list;
            for (JsonObject org : orgsOf(st, c.user)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "code"}) row.add(key, org.get(key));
                row.add("userName", legal(st, org).get("name"));
                row.addProperty("legalUser", isLegal(org, c.user) ? 1 : 0);
                row.addProperty("defaultEnterprise", code(c.user).equals(org.get("code").getAsString()) ? 1 : 0);
                list.add(row);
            }
            return list;
        });
        s.route("app/city/user/setDefaultOrg/{id}", c -> {
            JsonObject org = member(st, c.needUser(), c.pathId);
            c.user.add("enterpriseCode", org.get("code"));
            flags(st, c.user);
            return null;
        });
        s.route("app/city/user/getOrg/{id}", c -> {
            JsonObject org = member(st, c.needUser(), c.pathId), legal = legal(st, org);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"name", "code", "registerTime"}) info.add(key, org.get(key));
            info.add("userName", legal.get("name"));
            info.add("phone", legal.get("phone"));
            info.addProperty("type", "企业法人");
            info.addProperty("businessStatus", "存续");
            for (String key : new String[]{"address", "industryType", "industryTypeName", "paidMoney", "businessRange", "registrationAuthority", "province"}) {
                info.addProperty(key, "");
            }
            return info;
        });
        s.route("app/city/user/listOrgUser/{id}", c -> {
            List<JsonObject> list = new ArrayList<>();
            JsonObject org = byId(st, c.pathId);
            if (org == null || c.user == null || !isLegal(org, c.user)) return list;
            for (JsonElement e : org.getAsJsonArray("clerks")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "userName", "userPhone"}) row.add(key, e.getAsJsonObject().get(key));
                list.add(row);
            }
            return list;
        });
        s.route("app/city/user/addOrgUser", c -> {
            JsonObject org = legalOrg(st, c.needUser(), c.str("orgId"));
            String phone = c.str("userPhone").trim();
            JsonObject clerkUser = st.userByPhone(phone);
            if (clerkUser == null) throw new ApiServer.ApiError(500, "该手机号未注册");
            if (clerkUser == c.user) throw new ApiServer.ApiError(500, "不能添加自己为办事人");
            for (JsonElement e : org.getAsJsonArray("clerks")) {
                if (e.getAsJsonObject().get("userPhone").getAsString().equals(phone)) throw new ApiServer.ApiError(500, "该办事人已添加");
            }
            JsonObject clerk = new JsonObject();
            clerk.addProperty("id", st.newId());
            clerk.add("userId", clerkUser.get("id"));
            clerk.addProperty("userName", c.str("userName").trim());
            clerk.addProperty("userPhone", phone);
            clerk.addProperty("idCard", c.str("idCard").trim());
            org.getAsJsonArray("clerks").add(clerk);
            flags(st, clerkUser);
            return null;
        });
        s.route("app/city/user/delOrgUser/{id}", c -> {
            JsonObject user = c.needUser();
            for (JsonObject org : st.orgs) {
                JsonArray clerks = org.getAsJsonArray("clerks");
                for (int i = 0; i < clerks.size(); i++) {
                    JsonObject clerk = clerks.get(i).getAsJsonObject();
                    if (!clerk.get("id").getAsString().equals(c.pathId)) continue;
                    if (!isLegal(org, user)) throw new ApiServer.ApiError(500, "只有企业法人可以解绑办事人");
                    clerks.remove(i);
                    JsonObject clerkUser = st.users.get(clerk.get("userId").getAsString());
                    if (clerkUser != null) flags(st, clerkUser);
                    return null;
                }
            }
            throw new ApiServer.ApiError(500, "办事人不存在");
        });
    }

    static JsonObject byId(State st, String id) {
        for (JsonObject org : st.orgs) {
            if (org.get("id").getAsString().equals(id)) return org;
        }
        return null;
    }

    static boolean isLegal(JsonObject org, JsonObject user) {
        return org.get("legalUserId").getAsString().equals(user.get("id").getAsString());
    }

    static boolean isClerk(JsonObject org, JsonObject user) {
        for (JsonElement e : org.getAsJsonArray("clerks")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(user.get("id").getAsString())) return true;
        }
        return false;
    }

    static JsonObject legal(State st, JsonObject org) {
        return st.users.get(org.get("legalUserId").getAsString());
    }

    static String code(JsonObject user) {
        return user.get("enterpriseCode").getAsString();
    }

    /** The companies of a user, as legal person or clerk, in the order they were made (none whose legal person is gone). */
    static List<JsonObject> orgsOf(State st, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject org : st.orgs) {
            if (legal(st, org) != null && (isLegal(org, user) || isClerk(org, user))) list.add(org);
        }
        return list;
    }

    static JsonObject member(State st, JsonObject user, String orgId) throws ApiServer.ApiError {
        JsonObject org = byId(st, orgId);
        if (org == null || !orgsOf(st, user).contains(org)) throw new ApiServer.ApiError(500, "请选择您的企业");
        return org;
    }

    static JsonObject legalOrg(State st, JsonObject user, String orgId) throws ApiServer.ApiError {
        JsonObject org = byId(st, orgId);
        if (org == null || !isLegal(org, user)) throw new ApiServer.ApiError(500, "只有企业法人可以添加办事人");
        return org;
    }

    /** The user's legalFlag, wordFlag and default company (enterpriseName/Code) from the companies. */
    static void flags(State st, JsonObject user) {
        List<JsonObject> orgs = orgsOf(st, user);
        boolean legal = false, clerk = false;
        JsonObject chosen = null;
        for (JsonObject org : orgs) {
            legal |= isLegal(org, user);
            clerk |= isClerk(org, user);
            if (org.get("code").getAsString().equals(code(user))) chosen = org;
        }
        if (chosen == null && !orgs.isEmpty()) chosen = orgs.get(0);
        user.addProperty("legalFlag", legal ? "1" : "0");
        user.addProperty("wordFlag", clerk ? "1" : "0");
        user.addProperty("enterpriseName", chosen == null ? "" : chosen.get("name").getAsString());
        user.addProperty("enterpriseCode", chosen == null ? "" : chosen.get("code").getAsString());
    }
}
