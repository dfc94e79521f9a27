// Stands in for the app's own server (which can't be had): a small HTTP server on 127.0.0.1 answering the
// paths the request classes name, with the envelope {code, msg, data}, from state seeded by stubs/server/data.json
// and changed by the app's posts. Each group of endpoints registers its paths in the route table (see routes()).
package stubserver;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    /** The setting shared with the app (HttpConfig): the port on 127.0.0.1. */
    public static final String PORT_PROPERTY = "xunai.server.port";
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** One endpoint: answers the call with the envelope's data, or throws ApiError for a failure code. */
    public interface Handler {
        JsonElement handle(Call call) throws ApiError;
    }

    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A request as the handlers see it: its parameters (query and form), the caller's user, and the shared state. */
    public static class Call {
        public final Map<String, String> params;
        public final JsonObject state;
        /** The user of the request's token, or null when none is logged in. */
        public final JsonObject user;
        /** This server's address ("http://127.0.0.1:port/"), for the pages' URLs that answers hand out. */
        public final String baseUrl;
        /** The msg of a successful answer. */
        public String msg = "ok";

        Call(Map<String, String> params, JsonObject state, JsonObject user, String baseUrl) {
            this.params = params;
            this.state = state;
            this.user = user;
            this.baseUrl = baseUrl;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public JsonObject requireUser() throws ApiError {
            if (user == null) {
                throw new ApiError(10025, "请重新登录");
            }
            return user;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final JsonObject state;
    private final HttpServer http;

    private StubServer(int port, JsonObject state) throws IOException {
        this.state = state;
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The route table: each group of endpoints adds its paths here. */
    private void routes() {
        AccountRoutes.register(routes);
        OnTvRoutes.register(routes);
        QuickReplyRoutes.register(routes);
        ReportRoutes.register(routes);
        ImRoutes.register(routes);
        InviteRoutes.register(routes);
        ScoreRoutes.register(routes);
        SignInRoutes.register(routes);
        BannerRoutes.register(routes);
        SpaceRoutes.register(routes);
        ImChatRoutes.register(routes);
        CallRoutes.register(routes);
        MineRoutes.register(routes);
        HomeRoutes.register(routes);
        ChargeRoutes.register(routes);
        GiftRoutes.register(routes);
        RiskRoutes.register(routes);
        ConvRoutes.register(routes);
    }

    public static StubServer start(int port, Path data) throws IOException {
        JsonObject state = JsonParser.parseString(Files.readString(data, StandardCharsets.UTF_8)).getAsJsonObject();
        return new StubServer(port, state);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The live state (read it under synchronized (state)). */
    public JsonObject state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        String type = "application/json; charset=utf-8";
        String body;
        int status = 200;
        synchronized (state) {
            JsonObject pages = state.getAsJsonObject("pages");
            if (pages != null && pages.has(path)) {
                type = "text/html; charset=utf-8";
                body = pages.get(path).getAsString();
            } else if (!routes.containsKey(path)) {
                status = 404;
                body = envelope(404, "no such path: " + path, null);
            } else {
                try {
                    Call call = new Call(params, state, AccountRoutes.userOfToken(state, token), "http://127.0.0.1:" + port() + "/");
                    JsonElement data = routes.get(path).handle(call);
                    body = envelope(0, call.msg, data);
                } catch (ApiError e) {
                    body = envelope(e.code, e.getMessage(), null);
                }
            }
        }
        System.out.println("stub-server " + exchange.getRequestMethod() + " /" + path + " " + params + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String envelope(int code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        return GSON.toJson(envelope);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** java stubserver.StubServer [port] [data file]; the port defaults to the setting -Dxunai.server.port, else 8765. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        StubServer server = start(port, data);
        System.out.println("stub-server listening on http://127.0.0.1:" + server.port() + "/ with " + data);
    }
}
