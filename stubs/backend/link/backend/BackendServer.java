/*
 * Backend replacement: a small working stand-in for the nursery web backend that the app calls
 * (index.php?option=com_sted_mobile|com_sted_parent_mobile&controller=C&task=T, the "/?option=..."
 * form, and the Retrofit paths). It listens on 127.0.0.1 on the port given, keeps its records in
 * memory (seeded from stubs/backend/seed.json), and computes every answer from the records and the
 * request. Each area of the app registers its endpoints in a class of its own (see LoginRoutes).
 */
package link.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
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
import java.util.concurrent.Executors;

public class BackendServer {

    /** One endpoint: the answer to a request, computed from the records. */
    public interface Route {
        JsonElement handle(Request request);
    }

    /** What a request carries: its option, controller and task, and all its parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final JsonElement body;

        Request(String path, Map<String, String> params, JsonElement body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }
    }

    public static final Path SEED = Paths.get("stubs", "backend", "seed.json");

    public final Records records;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        records = new Records(JsonParser.parseString(Files.readString(SEED)).getAsJsonObject());
        LoginRoutes.register(this);
        ParentRoutes.register(this);
        NextStepsRoutes.register(this);
        SettingsRoutes.register(this);
        ManageRoutes.register(this);
        GeneralRoutes.register(this);
        ChildrenRoutes.register(this);
        DailyRoutes.register(this);
        SelectorRoutes.register(this);
        ProgressRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
    }

    /** The base URL that the app's server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the endpoint controller/task (for either option). */
    public void route(String controller, String task, Route route) {
        routes.put(controller + "/" + task, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonElement json = null;
        if (type.startsWith("application/json") && !body.isBlank()) {
            json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            decodeForm(body, params);
        }
        Request request = new Request(exchange.getRequestURI().getPath(), params, json);
        Route route = routes.get(params.get("controller") + "/" + params.get("task"));
        int status = 200;
        String answer;
        if (route == null) {
            status = 404;
            answer = "{\"result\":{\"complete\":false,\"message\":\"No such task\"}}";
        } else {
            synchronized (records) {
                answer = new Gson().toJson(route.handle(request));
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One request a connection: the app's client never finds a connection that the server has dropped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** {"result":{"complete":complete[,"message":message]}}, the envelope every task answers with. */
    public static JsonObject result(boolean complete, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("complete", complete);
        if (message != null) result.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }
}
