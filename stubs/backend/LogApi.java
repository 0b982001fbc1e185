// Part of the API stand-in (see ApiServer): the analytics calls, kept in State.events with the path and the user.
package backend;

import com.google.gson.JsonObject;

class LogApi {
    static void register(ApiServer s) {
        State st = s.state;
        ApiServer.Endpoint log = c -> {
            JsonObject event = c.body.deepCopy();
            event.addProperty("path", c.path);
            if (c.user != null) event.add("userId", c.user.get("id"));
            st.events.add(event);
            return null;
        };
        s.route("app/city/visitEventLog/record", log);
        s.route("app/city/policy/eventLogSave", log);
    }
}
