/*
 * Stand-in for the app's own server, which can't be had here: not part of the app. A small working
 * replacement on a loopback port that answers every call the app makes (the Volley probe
 * rest-api/v130/test, json/, and each Retrofit API under rest-api/v130/) from stubs/server/data.json,
 * and keeps in memory what the app sends, so that later reads show it. Subscriptions and single
 * purchases answer "not subscribed" and "not bought" whatever the data file holds: only a test's own
 * call sets a user's plan (setPlan) or records a title bought (setBought). The data file's payments
 * are only listed (user_payments).
 *
 * start.sh starts it before the app; the tests start one each.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class StubServer {

    static final String API = "/rest-api/v130/";

    final HttpServer http;
    final Gson gson = new GsonBuilder().serializeNulls().create();
    /** The data file as loaded, changed in memory by what the app sends. */
    public final JsonObject data;
    final Map<String, Function<Request, Object>> routes = new HashMap<>();
    /** Tests: each call received, as its path below rest-api/v130/ and raw query, e.g. "movies?API-KEY=..&page=2". */
    public final java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
    /** Tests: a call's path below rest-api/v130/ mapped to an HTTP code it answers instead (with an error body), or 0 to drop the connection. */
    public final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + s.baseUrl());
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    StubServer(int port) throws IOException {
        data = loadData();
        // The plans in force and the titles bought start empty: only setPlan and setBought add to them.
        data.add("plans", new JsonArray());
        data.add("purchases", new JsonArray());
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    static JsonObject loadData() throws IOException {
        Path file = Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Adds a route: METHOD and a path below rest-api/v130/ (or an absolute one starting with '/'). */
    void on(String method, String path, Function<Request, Object> handler) {
        routes.put(method + " " + (path.startsWith("/") ? path : API + path), handler);
    }

    void handle(HttpExchange ex) throws IOException {
        Request req = new Request(ex);
        Function<Request, Object> route = routes.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        int code = 200;
        String body;
        String call = ex.getRequestURI().getPath().replaceFirst("^" + API, "");
        calls.add(call + "?" + ex.getRequestURI().getRawQuery());
        if (failing.containsKey(call) && failing.get(call) == 0) {
            ex.close();
            return;
        } else if (failing.containsKey(call)) {
            code = failing.get(call);
            body = "{\"status\":\"error\",\"message\":\"failing\"}";
        } else if (route == null) {
            code = 404;
            body = "{\"status\":\"error\",\"message\":\"no such call\"}";
        } else {
            Object answer;
            // One call at a time over the shared data (tests may call setPlan meanwhile).
            synchronized (this) {
                try {
                    answer = route.apply(req);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = null;
                    code = 500;
                }
                if (answer instanceof Status) {
                    code = ((Status) answer).code;
                    answer = ((Status) answer).body;
                }
                body = answer instanceof String ? (String) answer : gson.toJson(answer);
            }
            if (answer instanceof byte[]) {
                // An image (the push pictures): its bytes as they are.
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(code, ((byte[]) answer).length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write((byte[]) answer);
                }
                return;
            }
            // URLs in the data are written "{base}img/..." and point at this server.
            body = body.replace("{base}", baseUrl());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An answer with another HTTP code. */
    static class Status {
        final int code;
        final Object body;

        Status(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    /** One call: its query, form or multipart fields and the caller's address. */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String address;

        Request(HttpExchange ex) throws IOException {
            address = ex.getRemoteAddress().getAddress().getHostAddress();
            parse(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(buf);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = buf.toString(StandardCharsets.UTF_8);
            if (type != null && type.startsWith("multipart/")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                    int name = part.indexOf("name=\"");
                    int head = part.indexOf("\r\n\r\n");
                    if (name < 0 || head < 0) {
                        continue;
                    }
                    String key = part.substring(name + 6, part.indexOf('"', name + 6));
                    String value = part.substring(head + 4);
                    params.put(key, part.contains("filename=\"") ? "(file)" : value.replaceAll("\r\n$", ""));
                }
            } else {
                parse(body);
            }
        }

        void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(k, v);
            }
        }

        public String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    // ---- helpers for the routes over the data -------------------------------------------------

    JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The entry of a list whose field equals value, or null. */
    JsonObject find(String listName, String field, String value) {
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Sets a user's subscription plan; only tests call this. The plan starts now and is in force until
     * expireEpochSeconds (check_user_subscription_status then answers status "active", package_title
     * planTitle, expire_date dd-MM-yyyy and expire_time the epoch seconds); a past time records an
     * expired plan. Returns the plan's subscription_id (for cancel_subscription).
     */
    public synchronized String setPlan(String userId, String planTitle, long expireEpochSeconds) {
        int max = 0;
        for (JsonElement e : list("plans")) {
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("subscription_id").getAsString()));
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("subscription_id", String.valueOf(max + 1));
        plan.addProperty("user_id", userId);
        plan.addProperty("plan_title", planTitle);
        plan.addProperty("start", Math.min(System.currentTimeMillis() / 1000, expireEpochSeconds));
        plan.addProperty("expire", expireEpochSeconds);
        plan.addProperty("status", "active");
        list("plans").add(plan);
        return plan.get("subscription_id").getAsString();
    }

    /** Records that a user bought a title or an episode (user_bought then answers "true"); only tests call this. */
    public synchronized void setBought(String userId, String itemId) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", userId);
        purchase.addProperty("videos_id", itemId);
        list("purchases").add(purchase);
    }
}
