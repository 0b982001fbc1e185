// Part of the API stand-in (see ApiServer): its in-memory state, seeded from catalogue.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
    public String baseUrl = "";
    SocketServer socket;
    final JsonObject catalogue;
    /** Users by id, each with the keys of the app's UserInfo. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Live sessions: token to user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Images served under /files/. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Analytics received: record, eventLogSave, eventLogSaves. */
    public final List<JsonObject> events = new ArrayList<>();
    /** Per user: the apps opened, newest first. */
    public final Map<String, JsonArray> recentApps = new HashMap<>();
    /** Per user: the points ledger ({points, createTime, name}), newest first. */
    public final Map<String, List<JsonObject>> pointsLedger = new HashMap<>();
    /** Per user: the login devices ({id, deviceName, deviceVersion, token, loginTime}), newest first. */
    public final Map<String, List<JsonObject>> devices = new HashMap<>();
    /** Verification codes "texted" (AccountApi): uuid to {phone, purpose, code, used}. */
    public final Map<String, JsonObject> codes = new LinkedHashMap<>();
    /** Companies ({id, name, code, legalUserId, registerTime, clerks: [{id, userId, userName, userPhone, idCard}]}). */
    public final List<JsonObject> orgs = new ArrayList<>();
    private int nextId = 1000;

    State(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    static State load() throws IOException {
        State state;
        try (InputStream in = State.class.getResourceAsStream("catalogue.json")) {
            state = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        for (JsonElement name : state.catalogue.getAsJsonArray("images")) {
            try (InputStream in = State.class.getResourceAsStream("files/" + name.getAsString())) {
                state.files.put(name.getAsString(), in.readAllBytes());
            }
        }
        return state;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public JsonObject userByPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (user.get("phone").getAsString().equals(phone)) return user;
        }
        return null;
    }

    /** A new account with the keys of the app's UserInfo; a phone of the catalogue's staff list makes a staff member. */
    public JsonObject createUser(String phone, String password) {
        JsonObject user = new JsonObject();
        String id = newId();
        user.addProperty("id", id);
        user.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("avatar", "");
        user.addProperty("registerTime", now());
        user.addProperty("idCard", "");
        user.addProperty("realAuth", "0");
        user.addProperty("legalFlag", "0");
        user.addProperty("wordFlag", "0");
        user.addProperty("workFlag", ContentApi.filter(list("staff"), "phone", phone).isEmpty() ? "0" : "1");
        user.addProperty("enterpriseName", "");
        user.addProperty("enterpriseCode", "");
        users.put(id, user);
        return user;
    }

    public JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The time as the app's entities show it. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** Adds points to the user's ledger, newest first. */
    public void award(String userId, int points, String reason) {
        JsonObject entry = new JsonObject();
        entry.addProperty("points", points);
        entry.addProperty("name", reason);
        entry.addProperty("createTime", now());
        pointsLedger.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, entry);
    }

    public int points(String userId) {
        int sum = 0;
        for (JsonObject entry : pointsLedger.getOrDefault(userId, new ArrayList<>())) sum += entry.get("points").getAsInt();
        return sum;
    }

    /** A catalogue path such as /files/x.png as an address of this server; other addresses stay. */
    public String url(String path) {
        return path.startsWith("/") ? baseUrl + path.substring(1) : path;
    }

    public JsonArray list(String key) {
        return catalogue.getAsJsonArray(key);
    }

    /** The catalogue entry of an app, rules included, or null. */
    public JsonObject appRecord(String applicationId) {
        for (JsonElement e : list("apps")) {
            if (e.getAsJsonObject().get("applicationId").getAsString().equals(applicationId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** An app as the app's AppEntity reads it: without the stand-in's rules, with addresses on this server. */
    public JsonObject app(String applicationId) {
        JsonObject app = catalogue.getAsJsonObject("appDefaults").deepCopy();
        for (Map.Entry<String, JsonElement> e : appRecord(applicationId).entrySet()) app.add(e.getKey(), e.getValue().deepCopy());
        app.remove("rules");
        app.addProperty("id", applicationId);
        for (String key : new String[]{"icon", "imgPath"}) {
            if (app.has(key)) app.addProperty(key, url(app.get(key).getAsString()));
        }
        return app;
    }

    /** The apps of a list of ids. */
    public List<JsonObject> apps(JsonArray ids) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement id : ids) apps.add(app(id.getAsString()));
        return apps;
    }

    /** Catalogue items (news, messages, policies, ...) with their image and file paths as addresses of this server. */
    public List<JsonObject> items(JsonArray items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"fileImg", "policyFile"}) {
                if (item.has(key)) item.addProperty(key, url(item.get(key).getAsString()));
            }
            out.add(item);
        }
        return out;
    }
}
