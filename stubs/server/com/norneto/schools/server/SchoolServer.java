// The school server stand-in: a local HTTP server that answers the apps' REST routes from SchoolState.
package com.norneto.schools.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norneto.schools.parent.modal.BaseResponse;
import com.norneto.schools.parent.utils.GsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SchoolServer {

    public static final String API = "/rest/api/v1";

    /**
     * Answers one request; the result is sent as JSON, or as a PNG (or PDF) when it is a byte[].
     */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /**
     * One request: its query parameters, headers, body and, on a secured route, the logged-in account.
     */
    public static class Request {
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        final String body;
        /** The body as sent (an uploaded file). */
        final byte[] bytes;
        SchoolState.Account account;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            this.bytes = exchange.getRequestBody().readAllBytes();
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public Long longParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : Long.valueOf(value);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public <T> T body(Class<T> type) {
            return GSON.fromJson(body, type);
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
    }

    private static class Route {
        final boolean secured;
        final Handler handler;

        Route(boolean secured, Handler handler) {
            this.secured = secured;
            this.handler = handler;
        }
    }

    static final Gson GSON = GsonUtil.buildGson();

    private final Map<String, Route> routes = new HashMap<>();
    private final SchoolState state;
    private HttpServer httpServer;
    private ExecutorService executor;

    public SchoolServer(SchoolState state) {
        this.state = state;
        CommonRoutes.register(this, state);
        ParentRoutes.register(this, state);
        SchoolUserRoutes.register(this, state);
        TransportRoutes.register(this, state);
        HomeRoutes.register(this, state);
        DiaryRoutes.register(this, state);
        FeeRoutes.register(this, state);
        TransportAdminRoutes.register(this, state);
        ContentRoutes.register(this, state);
        StudentsRoutes.register(this, state);
        StaffRoutes.register(this, state);
        ChatRoutes.register(this, state);
    }

    /**
     * A route anyone may call, e.g. open("GET", API + "/parent/login.json", handler).
     */
    public void open(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(false, handler));
    }

    /**
     * A route that needs a valid x-norneto-jwt token; without one it answers 401.
     */
    public void secured(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(true, handler));
    }

    /**
     * Listens on 127.0.0.1 only; port 0 takes a free one. Returns the port.
     */
    public int start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::dispatch);
        executor = Executors.newFixedThreadPool(4);
        httpServer.setExecutor(executor);
        httpServer.start();
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Route route = routes.get(method + " " + path);
        // A route registered with a trailing "/" answers every path below it.
        for (int slash = path.lastIndexOf('/'); route == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
            route = routes.get(method + " " + path.substring(0, slash + 1));
        }
        int status = 200;
        Object result;
        try {
            Request request = new Request(exchange);
            if (route == null) {
                status = 404;
                result = failure("No route " + method + " " + exchange.getRequestURI().getRawPath(), 0);
            } else {
                synchronized (state) {
                    request.account = state.tokens.get(request.header("x-norneto-jwt"));
                    if (route.secured && request.account == null) {
                        status = 401;
                        result = failure("Missing or invalid token", 0);
                    } else {
                        result = route.handler.handle(request);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = failure(String.valueOf(e), 0);
        }
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes;
        if (result instanceof byte[]) {
            bytes = (byte[]) result;
            exchange.getResponseHeaders().set("Content-Type", new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("%PDF") ? "application/pdf" : "image/png");
        } else {
            bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Builds an instance of one of the app's model classes from field name / value pairs, through
     * the shared Gson, so replies take exactly the app's shape even where the class has no setters.
     * A name the class does not declare is an error.
     */
    public static <T> T reply(Class<T> type, Object... namesAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            if (findField(type, name) == null) {
                throw new IllegalArgumentException(type.getSimpleName() + " has no field " + name);
            }
            json.add(name, GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return GSON.fromJson(json, type);
    }

    /** "1,2" as ids; empty text gives none. */
    public static List<Long> ids(String csv) {
        List<Long> ids = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }

    public static BaseResponse success(String message) {
        return reply(BaseResponse.class, "success", true, "message", message);
    }

    public static BaseResponse failure(String error, int statusCode) {
        return reply(BaseResponse.class, "success", false, "error", error, "statusCode", statusCode);
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        return null;
    }

    /** The seed's parts beside demo-school.json, one per area of the school (seed/<area>.json). */
    static final String[] SEED_AREAS = {"home", "diary", "fees", "transport", "content", "students", "staff", "chat"};

    /**
     * The demo school: demo-school.json joined with each area's part; a list that two parts hold
     * is joined, any other value of a later part wins.
     */
    public static SchoolState loadSeed() throws IOException {
        JsonObject seed = new JsonObject();
        try (InputStream in = SchoolServer.class.getResourceAsStream("/demo-school.json")) {
            join(seed, GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
        }
        for (String name : SEED_AREAS) {
            try (InputStream in = SchoolServer.class.getResourceAsStream("/seed/" + name + ".json")) {
                if (in != null) {
                    join(seed, GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
                }
            }
        }
        return SchoolState.load(seed);
    }

    private static void join(JsonObject into, JsonObject part) {
        for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            if (old != null && old.isJsonArray() && entry.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void main(String[] args) throws IOException {
        SchoolState state = loadSeed();
        state.mqttBrokerUrl = new MqttBroker().start(1883);
        int port = new SchoolServer(state).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("School server stand-in on http://127.0.0.1:" + port + " - school code " + state.schoolCode());
        System.out.println("Live chat MQTT broker (Moquette) on " + state.mqttBrokerUrl);
        for (SchoolState.Account account : state.accounts) {
            System.out.println("  " + account.userType + ": " + state.loginIds(account) + " / " + account.password);
        }
    }
}
