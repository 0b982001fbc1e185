// Stand-in for the app's backend (the server behind ApiService and SocketService), which can't be had here:
// a small HTTP server on the loopback address with in-memory state (State) and its catalogue (catalogue.json).
// Every API call is a POST under /api/ answered in the BaseRsp envelope; GET /files/<name> serves stored images.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    public static final int OK = 100000;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One endpoint: computes the envelope's data from the call, or throws ApiError for a business error. */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** A business error: HTTP 200 with another code and a message, as the app expects. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A request as the endpoints see it. */
    public static class Call {
        public final String path;
        public final String pathId;
        public final JsonObject body;
        public final String token;
        public final JsonObject user;
        final HttpExchange exchange;
        JsonObject pageInfo;
        /** The envelope's msg on success. */
        public String msg = "";

        Call(String path, String pathId, JsonObject body, String token, JsonObject user, HttpExchange exchange) {
            this.path = path;
            this.pathId = pathId;
            this.body = body;
            this.token = token;
            this.user = user;
            this.exchange = exchange;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        public int num(String key, int def) {
            String s = str(key);
            return s.isEmpty() ? def : Integer.parseInt(s);
        }

        /** The logged-in user, or the error the app shows when the session is gone. */
        public JsonObject needUser() throws ApiError {
            if (user == null) throw new ApiError(401, "登录已过期，请重新登录");
            return user;
        }

        /** Cuts the page that pageNum/pageSize ask for and sets the envelope's pageInfo. */
        public <T> java.util.List<T> page(java.util.List<T> all) {
            int size = num("pageSize", 20), num = num("pageNum", 1);
            pageInfo = new JsonObject();
            pageInfo.addProperty("pageNum", num);
            pageInfo.addProperty("pageSize", size);
            pageInfo.addProperty("pageCount", (all.size() + size - 1) / size);
            pageInfo.addProperty("total", all.size());
            int from = Math.min(all.size(), (num - 1) * size);
            return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    public final State state;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private SocketServer socket;

    public ApiServer(State state, int port) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        ContentApi.register(this);
        UserApi.register(this);
        LogApi.register(this);
        AccountApi.register(this);
        AppApi.register(this);
        OrgApi.register(this);
        WorkApi.register(this);
    }

    /** Starts the API on port and the socket on socketPort (0 = any free port). */
    public static ApiServer start(int port, int socketPort) throws IOException {
        State state = State.load();
        ApiServer server = new ApiServer(state, port);
        server.socket = new SocketServer(state, socketPort);
        state.socket = server.socket;
        server.socket.startAndWait();
        server.http.start();
        state.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        return server;
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public String apiUrl() {
        return state.baseUrl + "api/";
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/ws/";
    }

    public void stop() {
        http.stop(0);
        try {
            socket.stop();
        } catch (InterruptedException ignored) {
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring("/api/".length());
        String id = null;
        Endpoint endpoint = routes.get(path);
        if (endpoint == null && path.contains("/")) {
            id = path.substring(path.lastIndexOf('/') + 1);
            endpoint = routes.get(path.substring(0, path.lastIndexOf('/')) + "/{id}");
        }
        if (endpoint == null || !"POST".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String token = ex.getRequestHeaders().getFirst("token");
        JsonObject rsp = new JsonObject();
        synchronized (state) {
            Call call = new Call(path, id, body, token, state.userByToken(token), ex);
            try {
                Object data = endpoint.handle(call);
                rsp.addProperty("code", OK);
                rsp.addProperty("msg", call.msg);
                rsp.add("data", GSON.toJsonTree(data));
                if (call.pageInfo != null) rsp.add("pageInfo", call.pageInfo);
            } catch (ApiError e) {
                rsp.addProperty("code", e.code);
                rsp.addProperty("msg", e.getMessage());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(rsp).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] data;
        synchronized (state) {
            data = state.files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (data == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/png", data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** Runs the stand-in on its own: java ... backend.ApiServer [port] [socketPort] */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("API stand-in: " + server.apiUrl() + "  socket: " + server.socketUrl());
    }
}
