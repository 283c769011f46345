// Stand-in for the app's API server (api/mobile/v3/): content, sign-in, profile, photo upload and analytics from stubs/server-data, on 127.0.0.1.
package com.jalvenor.melchemistry.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: {@code main [--port N] [--data DIR] [--mailbox FILE]}; port 0 (the default) takes a free port. The app
 * reaches it through its domain setting, e.g. "http://127.0.0.1:PORT/" (the debug domain or features.json "domain").
 */
public final class StubServer {

    public static final String API_PATH = "/api/mobile/v3/";
    public static final String MEDIA_PATH = "/media/";
    public static final String UPLOAD_PATH = "/uploads/experiment-photo/";

    /** Request: the app's version name, e.g. "1.0.1". */
    public static final String HEADER_VERSION = "X-App-Version";
    /** Response: the lowest app version the server still serves (the app checks itself against it). */
    public static final String HEADER_MIN_VERSION = "X-Min-App-Version";
    /** Request: the app's language, e.g. "en". */
    public static final String HEADER_LANGUAGE = "Accept-Language";
    /** Response: the language the answer is in. */
    public static final String HEADER_CONTENT_LANGUAGE = "Content-Language";
    /** Request: the signed-in user's token, as AUTH_SCHEME + " " + token. */
    public static final String HEADER_AUTH = "Authorization";
    public static final String AUTH_SCHEME = "Token";
    /** Request: the locale the app asks for, e.g. "GB-en" (debug locale or the account's locale_url_prefix). */
    public static final String HEADER_LOCALE = "X-Locale";
    /** Response: the locale the server detected for the request, e.g. "US-en". */
    public static final String HEADER_DETECTED_LOCALE = "X-Detected-Locale";
    public static final String HEADER_ETAG = "ETag";

    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final JsonObject config;
    private final Map<String, JsonArray> contents = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    final Accounts accounts;
    final Media media = new Media();

    private StubServer(int port, Path dataDir, Path mailbox) throws IOException {
        config = read(dataDir.resolve("config.json")).getAsJsonObject();
        for (String name : new String[]{"experiments", "reagents", "substances", "boxes", "news"}) {
            contents.put(name, read(dataDir.resolve(name + ".json")).getAsJsonArray());
        }
        accounts = new Accounts(read(dataDir.resolve("users.json")).getAsJsonArray(), contents.get("experiments"),
                mailbox, config.get("code_ttl_minutes").getAsLong() * 60_000L, language(null),
                config.get("default_country").getAsString(), media);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static StubServer start(int port, Path dataDir, Path mailbox) throws IOException {
        StubServer server = new StubServer(port, dataDir, mailbox);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The domain to give the app. */
    public String domain() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        StubServer server = start(Integer.parseInt(options.getOrDefault("--port", "0")),
                Paths.get(options.getOrDefault("--data", "stubs/server-data")),
                Paths.get(options.getOrDefault("--mailbox", "target/stub-server/mailbox.txt")));
        System.out.println("Stub API server: " + server.domain() + API_PATH.substring(1)
                + " (app domain " + server.domain() + ")");
    }

    private static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    // ---- HTTP plumbing

    static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, GSON.toJson(json).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    /** An error answer in the shape the app parses: {"field":[{"code","message"}], "non_field_errors":[...]}. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }

        static ApiError field(String field, String code, String message) {
            return new ApiError(400, errors(new JsonObject(), field, code, message));
        }

        static ApiError common(int status, String code, String message) {
            return new ApiError(status, errors(new JsonObject(), "non_field_errors", code, message));
        }

        static JsonObject errors(JsonObject into, String field, String code, String message) {
            JsonObject item = new JsonObject();
            item.addProperty("code", code);
            item.addProperty("message", message);
            if (!into.has(field)) into.add(field, new JsonArray());
            into.getAsJsonArray(field).add(item);
            return into;
        }
    }

    static final class Request {
        final HttpExchange exchange;
        final byte[] body;
        final Map<String, String> query = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.body = exchange.getRequestBody().readAllBytes();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonElement json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject jsonObject() {
            JsonElement json = json();
            if (!json.isJsonObject()) throw ApiError.common(400, "parse_error", "A JSON object is expected.");
            return json.getAsJsonObject();
        }

        /** The address the client used, so media links work whichever way the app reached the server. */
        String base() {
            String host = header("Host");
            return "http://" + (host != null ? host : exchange.getLocalAddress().getHostString() + ":"
                    + exchange.getLocalAddress().getPort()) + "/";
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = new Request(exchange);
        try {
            reply = route(request);
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                 | NumberFormatException e) {
            reply = Reply.json(400, ApiError.common(400, "parse_error", "Malformed request: " + e.getMessage()).body);
        }
        if (exchange.getRequestURI().getPath().startsWith(API_PATH)) {
            String language = language(request.header(HEADER_LANGUAGE));
            reply.headers.put(HEADER_CONTENT_LANGUAGE, language);
            reply.headers.put(HEADER_MIN_VERSION, config.get("min_app_version").getAsString());
            reply.headers.put(HEADER_DETECTED_LOCALE, detectLocale(request, language));
            reply.headers.put("Vary", HEADER_LANGUAGE + ", " + HEADER_LOCALE + ", " + HEADER_AUTH);
        }
        try {
            reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean empty = reply.body == null || reply.body.length == 0;
            exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(Request request) throws IOException {
        String method = request.exchange.getRequestMethod();
        String path = request.exchange.getRequestURI().getPath();
        if (path.startsWith(MEDIA_PATH) && method.equals("GET")) {
            return media.get(path.substring(MEDIA_PATH.length()));
        }
        if (path.equals(UPLOAD_PATH) && method.equals("POST")) {
            return accounts.upload(request);
        }
        if (!path.startsWith(API_PATH)) {
            throw ApiError.common(404, "not_found", "Not found.");
        }
        String endpoint = method + " " + path.substring(API_PATH.length());
        Reply reply;
        switch (endpoint) {
            case "GET contents/experiments/":
                reply = content(request, experiments(request.query.getOrDefault("only_published", "True")));
                break;
            case "GET contents/reagents/":
            case "GET contents/substances/":
            case "GET contents/boxes/":
                reply = content(request, contents.get(endpoint.substring("GET contents/".length(), endpoint.length() - 1)));
                break;
            case "GET news/":
                reply = content(request, contents.get("news"));
                break;
            case "POST auth/login/":
                reply = Reply.json(200, accounts.login(request.jsonObject()));
                break;
            case "POST auth/login/code/":
                reply = Reply.json(200, accounts.confirm(request.jsonObject()));
                break;
            case "GET me/":
                JsonObject user = accounts.user(request, true);
                synchronized (accounts) {
                    reply = Reply.json(200, expandMedia(accounts.profile(user), request.base()));
                }
                break;
            case "POST auth/retail-signup/":
                reply = Reply.json(201, accounts.retailSignup(request.jsonObject()));
                break;
            case "POST request-upload/experiment-photo/":
                reply = Reply.json(201, accounts.grant(accounts.user(request, true), request.jsonObject(), request.base()));
                break;
            case "POST analytics/events/":
                reply = Reply.json(201, addEvents(request.json()));
                break;
            case "GET analytics/events/":
                reply = Reply.json(200, listEvents(request.query.get("event")));
                break;
            default:
                throw ApiError.common(404, "not_found", "Not found: " + endpoint);
        }
        return reply;
    }

    // ---- content

    private JsonArray experiments(String onlyPublished) {
        if (!onlyPublished.equals("True") && !onlyPublished.equals("False")) {
            throw ApiError.field("only_published", "invalid", "Must be True or False.");
        }
        JsonArray result = new JsonArray();
        for (JsonElement experiment : contents.get("experiments")) {
            JsonElement released = experiment.getAsJsonObject().get("is_released");
            if (onlyPublished.equals("False") || (released != null && released.getAsBoolean())) result.add(experiment);
        }
        return result;
    }

    /** A content list with an Etag of its bytes; a matching If-None-Match gets 304 and no body. */
    private Reply content(Request request, JsonArray list) {
        Reply full = Reply.json(200, expandMedia(list, request.base()));
        String etag = "\"" + sha256(full.body).substring(0, 32) + "\"";
        String ifNoneMatch = request.header("If-None-Match");
        Reply reply = full;
        if (ifNoneMatch != null) {
            for (String tag : ifNoneMatch.split(",")) {
                if (tag.trim().replaceFirst("^W/", "").equals(etag)) reply = new Reply(304, null, null);
            }
        }
        reply.headers.put(HEADER_ETAG, etag);
        reply.headers.put("Cache-Control", "no-cache");
        return reply;
    }

    /** Data files name media by path ("/media/x.png"); the answer gives them as absolute URLs on this server. */
    static JsonElement expandMedia(JsonElement json, String base) {
        if (json.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : json.getAsJsonArray()) copy.add(expandMedia(item, base));
            return copy;
        }
        if (json.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), expandMedia(entry.getValue(), base));
            }
            return copy;
        }
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString() && json.getAsString().startsWith(MEDIA_PATH)) {
            return new JsonPrimitive(base + json.getAsString().substring(1));
        }
        return json;
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- language and locale

    /** The first language of the header that the content has, else the content's first language. */
    String language(String header) {
        JsonArray languages = config.getAsJsonArray("languages");
        if (header != null) {
            for (String part : header.split(",")) {
                String tag = part.split(";")[0].trim().toLowerCase(Locale.ROOT);
                String primary = tag.split("[-_]")[0];
                for (JsonElement language : languages) {
                    if (language.getAsString().equals(primary)) return primary;
                }
            }
        }
        return languages.get(0).getAsString();
    }

    /** The asked locale if well formed, else the signed-in user's country, else the header's region, else the default. */
    private String detectLocale(Request request, String language) {
        String asked = request.header(HEADER_LOCALE);
        if (asked != null && asked.matches("[A-Za-z]{2}-[A-Za-z]{2}")) {
            return asked.substring(0, 2).toUpperCase(Locale.ROOT) + "-" + asked.substring(3).toLowerCase(Locale.ROOT);
        }
        String country = null;
        JsonObject user = accounts.user(request, false);
        if (user != null) country = accounts.countryOf(user);
        String header = request.header(HEADER_LANGUAGE);
        if (country == null && header != null) {
            String[] tag = header.split("[,;]")[0].trim().split("[-_]");
            if (tag.length > 1 && tag[1].length() == 2) country = tag[1].toUpperCase(Locale.ROOT);
        }
        if (country == null) country = config.get("default_country").getAsString();
        return country + "-" + language;
    }

    // ---- analytics

    /** Takes one event or a list of them; each needs a non-blank "event". */
    private JsonObject addEvents(JsonElement json) {
        JsonArray list = new JsonArray();
        if (json.isJsonArray()) list = json.getAsJsonArray();
        else list.add(json);
        List<JsonObject> accepted = new ArrayList<>();
        for (JsonElement item : list) {
            JsonElement name = item.isJsonObject() ? item.getAsJsonObject().get("event") : null;
            if (name == null || !name.isJsonPrimitive() || name.getAsString().trim().isEmpty()) {
                throw ApiError.field("event", "required", "Every event needs a name.");
            }
            JsonObject event = item.getAsJsonObject().deepCopy();
            event.addProperty("received_at", Accounts.formatDate(System.currentTimeMillis()));
            accepted.add(event);
        }
        synchronized (events) {
            events.addAll(accepted);
        }
        JsonObject result = new JsonObject();
        result.addProperty("received", accepted.size());
        return result;
    }

    private JsonArray listEvents(String name) {
        JsonArray result = new JsonArray();
        synchronized (events) {
            for (JsonObject event : events) {
                if (name == null || name.equals(event.get("event").getAsString())) result.add(event);
            }
        }
        return result;
    }
}
