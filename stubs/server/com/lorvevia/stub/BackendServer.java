/*
 * Answers the app's HTTP calls from an in-memory copy of data.json plus state kept in static maps.
 * handle counts the request and calls respond, which asks answer for an Answer and writes it.
 * answer splits host from path, merges the parameters and sends media and web pages off early.
 * Everything else runs under the class lock, where route tries each group of paths in a fixed
 * order and returns null (a 404) when none matches. The item helpers (albums, videos, playlists,
 * audios) rebuild enriched deep copies of data-set entries on every call, and their media URLs
 * embed the bound port, so they need a running server.
 */
package com.lorvevia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (JDK HttpServer,
 * Gson) that computes its answers from the data set beside it (data.json: categories, video
 * albums and videos, audio albums and audios with lyrics, a user, settings) and from the request.
 * <p>
 * With the system property ergedd.server set to this server (see HostSetting), every request
 * arrives as http://127.0.0.1:PORT/&lt;original-host&gt;/&lt;path&gt;. The host segment and a
 * leading "api/v1/" or "api/" are dropped and the rest is routed. Answers use the envelope
 * {success, code, message, data, next, timestamp} (the old API its {status, message, record}),
 * with Cache-Control: no-store. An unknown path gets HTTP 404 with a failure envelope (code -404).
 * Media URLs point at /media/... on this server: a PNG for every image, a short silent WAV for
 * every audio, an .lrc made from the audio's lyrics, an .srt naming the video, a zip for every
 * picture book (pages, sounds, config.json; its MD5 given with the book) and the app's own small
 * mp4 (src/main/res/raw/ergedd.mp4) for every video, in byte ranges when asked.
 * <p>
 * Login is by SMS code: user/sys/sms_code issues a code (printed, and readable through
 * issuedCode), user/sys/mobile_login accepts it within 5 minutes. Users are never VIP; orders are
 * created and stay unpaid; VIP exchange codes are never accepted.
 * <p>
 * The app's web pages (h5/, see h5) are served as HTML for their own hosts.
 * <p>
 * Start: {@code start(0)} in a test (returns the bound port), or
 * {@code java -cp <test classpath> com.lorvevia.stub.BackendServer [port]} (default 8080).
 */
public final class BackendServer {
    /**
     * HTML escaping is off, so characters such as <, >, = and & inside strings (URLs with queries,
     * HTML snippets) appear in the JSON as they are.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * An SMS code is accepted for 300000 ms after it is issued, and a new code may be asked for
     * after 60000 ms.
     */
    private static final long CODE_VALID_MS = 5 * 60 * 1000;
    private static final long CODE_RESEND_MS = 60 * 1000;
    /**
     * Token lifetimes in seconds, compared with the exp claim: 7200 s (2 h) for access tokens and
     * 2592000 s (30 days) for refresh tokens.
     */
    private static final long ACCESS_TTL_S = 2 * 3600;
    private static final long REFRESH_TTL_S = 30 * 24 * 3600;
    /**
     * The page size used when a request gives no limit, or a limit of 0 or less.
     */
    private static final int PAGE = 20;

    /**
     * Null until start and again after stop; mediaUrl reads its port.
     */
    private static HttpServer server;
    /**
     * Parsed again on each start; list hands out its objects directly, so a handler that changes
     * them changes what later requests read.
     */
    private static JsonObject data;
    /**
     * Draws the six-digit SMS codes and the IV offset of each chat/token answer.
     */
    private static final Random random = new Random();
    /**
     * Synchronized because answer appends to it before taking the class lock, from several handler
     * threads at once.
     */
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Raised in handle before respond and lowered after it, so a reading of 0 means no request is
     * in progress.
     */
    private static final AtomicInteger answering = new AtomicInteger();
    /**
     * Routed path to the parameters of its latest request; the Req's own map is stored, and a
     * later request to the same path puts a new map in its place.
     */
    private static final Map<String, Map<String, List<String>>> lastParams = new HashMap<>();
    /**
     * Mobile number to {code, issue time in ms as decimal text}; an entry is removed when its code
     * is accepted.
     */
    private static final Map<String, String[]> smsCodes = new HashMap<>();
    /**
     * Token string to uid. Entries are added by tokens and removed only by revoke or remove, so
     * expiry is judged from the token's own exp claim in uidOf.
     */
    private static final Map<String, String> accessTokens = new HashMap<>();
    /**
     * Same form as accessTokens, read only by user/sys/refresh_token.
     */
    private static final Map<String, String> refreshTokens = new HashMap<>();
    /**
     * uid to the user's JSON as built by userFor or the WeChat sign-in; the account routes change
     * these objects in place.
     */
    private static final Map<String, JsonObject> users = new HashMap<>();
    /**
     * Owner (uid, or "device" without a login) to block type ("1" video album, "2" video, "3"
     * audio album, "4" audio) to the blocked ids.
     */
    private static final Map<String, Map<String, Set<Integer>>> blocks = new HashMap<>();
    /**
     * Order id to order, kept in creation order, which is the order user/wallet/orders lists them
     * in.
     */
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /**
     * Setting key to a value posted to data; it replaces the data set's value in later settings
     * answers for every caller.
     */
    private static final Map<String, String> savedData = new HashMap<>();
    /**
     * Media stored by user/medias/store, in the order they were stored.
     */
    private static final List<JsonObject> medias = new ArrayList<>();
    /** Signs the upload tokens issued here; the upload host takes only tokens it signed. */
    private static final String UPLOAD_SECRET = UUID.randomUUID().toString();
    /**
     * Reports in the order received; a report's id is its position counted from 1.
     */
    private static final List<JsonObject> reports = new ArrayList<>();
    /**
     * Each POST events body, parsed; trackBatches reads them back.
     */
    private static final List<JsonElement> trackBatches = new ArrayList<>();
    /**
     * Owner to its own copy of chat_remain, made on first use.
     */
    private static final Map<String, JsonObject> chatQuota = new HashMap<>();
    /**
     * Owner to the goods ids on its wish list, in the order they were added.
     */
    private static final Map<String, Set<String>> wishLists = new HashMap<>();
    /** The pad free time played, in seconds, by day. */
    private static final Map<String, Long> padSeconds = new HashMap<>();
    /** The hosts of the app's web pages (see h5). */
    private static final Set<String> H5_HOSTS = Set.of("songs.example", "welfare.songs-portal.example", "vendor.example");
    /**
     * Karaoke works by id, in publishing order; karaoke/reels lists them newest first by walking
     * this order backwards.
     */
    private static final Map<Integer, JsonObject> reels = new LinkedHashMap<>();
    /**
     * The id the next published work gets; it only grows, so a deleted work's id is not handed out
     * again.
     */
    private static int nextReel = 5001;
    /**
     * Work id to the owners who liked it; it is a set, so a second like by the same owner counts
     * once.
     */
    private static final Map<Integer, Set<String>> reelLikes = new HashMap<>();
    /**
     * Work id to the preset comment ids posted to it, repeats kept.
     */
    private static final Map<Integer, List<String>> reelComments = new HashMap<>();

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port
                + "  (run the app with -D" + "ergedd.server=http://127.0.0.1:" + port + ")");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: a free port) and returns the bound port. A second
     * call while it runs returns the running port.
     */
    public static synchronized int start(int port) throws IOException {
        // A running server keeps its port and its loaded data; the port asked for is then ignored.
        if (server != null) return server.getAddress().getPort();
        // data.json is read again on every fresh start, but stop does not clear the static maps
        // (users, tokens, orders, reels…), so that state carries over to the next start.
        data = JsonParser.parseString(readDataSet()).getAsJsonObject();
        // Bound to the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        // Each request runs on a pool thread; the threads are daemons, so by themselves they do
        // not keep the JVM running.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        // stop(0) closes at once, without waiting for exchanges in progress; a later start binds
        // again and reloads data.json.
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * The last SMS code issued to a mobile number, or null.
     */
    public static synchronized String issuedCode(String mobile) {
        // A static synchronized method locks BackendServer.class, the same monitor as the routing
        // block in answer, so it sees codes issued by requests.
        String[] entry = smsCodes.get(mobile);
        return entry == null ? null : entry[0];
    }

    /**
     * Every request received so far, as "METHOD host/path".
     */
    public static List<String> requests() {
        // A copy, so the caller may iterate over it while requests keep arriving.
        return new ArrayList<>(requests);
    }

    /**
     * The requests being answered now.
     */
    public static int answering() {
        return answering.get();
    }

    /**
     * The event batches the tracking SDK sent so far, as their JSON bodies.
     */
    public static synchronized List<String> trackBatches() {
        // Each batch is written out again from its parsed form, so the spacing may differ from the
        // body that was sent.
        List<String> out = new ArrayList<>();
        for (JsonElement batch : trackBatches) out.add(batch.toString());
        return out;
    }

    /**
     * The query and form parameters of the last request to the routed path (the host and a
     * leading "api/v1/" or "api/" dropped, e.g. "user/vip/exchange"), or null.
     */
    public static synchronized Map<String, List<String>> params(String path) {
        // Returns the stored map itself. A later request to the same path puts a new map in its
        // place rather than changing this one.
        return lastParams.get(path);
    }

    private static String readDataSet() throws IOException {
        // The classpath copy is tried first. When the file is not packaged, the source-tree copy
        // is read, relative to the working directory.
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        if (in == null) {
            return new String(Files.readAllBytes(new File("stubs/server/com/lorvevia/stub/data.json").toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- request handling

    /**
     * One request: method, host segment, routed path, merged query and form parameters
     * (repeated names keep every value), the raw body and the caller's uid from its Sid header.
     */
    private static final class Req {
        String method;
        String host;
        /**
         * The path after the host, with a leading "api/v1/" or "api/" removed; it stays null for
         * media and page requests, which return before it is set.
         */
        String path;
        String body = "";
        /**
         * Query parameters first, then form or multipart fields, in arrival order; a repeated name
         * keeps all of its values.
         */
        Map<String, List<String>> params = new LinkedHashMap<>();
        /**
         * Set only when the Sid header carries an access token that was issued here and has not
         * expired; otherwise null.
         */
        String uid;
        /**
         * The raw Sid header; user/device also hashes it into the device id.
         */
        String sid;
        com.sun.net.httpserver.Headers headers;

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /**
         * An empty value counts as missing, so get("limit", "20") gives "20" for "limit=".
         */
        String get(String name, String fallback) {
            String value = get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        /**
         * A missing name makes parseInt(null) throw, and so does a non-number or a value beyond
         * int range; each case gives the fallback. Example: "offset=abc" gives the fallback.
         */
        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private static final class Answer {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * The counter is lowered in finally, so it returns to its earlier value even when writing the
     * response throws.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            respond(exchange);
        } finally {
            answering.decrementAndGet();
        }
    }

    private static void respond(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            // Any exception while computing the answer, such as a malformed body or an unparsable
            // number, becomes HTTP 500 with code "-500" and the exception text, so the exchange
            // still gets a reply.
            answer = answer(exchange);
        } catch (Exception e) {
            answer = json(500, fail("-500", String.valueOf(e)));
        }
        // Headers must be set before sendResponseHeaders. media adds its own (Accept-Ranges,
        // Content-Range) inside answer, which has already run.
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // The length a GET would send, as a file server gives it (okdownload asks it so).
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(answer.body.length));
            // A length of -1 sends no body; only the headers go out for HEAD.
            exchange.sendResponseHeaders(answer.status, -1);
        } else {
            // For HttpServer a length of 0 means a chunked body of unknown length and -1 means no
            // body, so an empty answer (such as a 416) is sent with -1.
            exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer.body);
            }
        }
        // Ends the exchange in both branches, including HEAD, where no body stream was opened.
        exchange.close();
    }

    private static Answer answer(HttpExchange exchange) throws IOException {
        // The raw, still percent-encoded path; only parameters are decoded, so path segments are
        // matched in their encoded form.
        String rawPath = exchange.getRequestURI().getRawPath();
        // Leading slashes are dropped, then the path is split once: "/api.host/api/v1/albums/3"
        // gives host "api.host" and rest "api/v1/albums/3"; a bare "/" gives host "" and rest "".
        String[] parts = rawPath.replaceFirst("^/+", "").split("/", 2);
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.host = parts[0];
        String rest = parts.length > 1 ? parts[1] : "";
        // Logged before any parsing, so requests() also lists requests that later fail or get a
        // 404.
        requests.add(req.method + " " + req.host + "/" + rest);
        parseParams(req, exchange.getRequestURI().getRawQuery());
        // The body is read in full before answering, because form fields, multipart fields and the
        // LLM request all come from it.
        byte[] raw = exchange.getRequestBody().readAllBytes();
        req.body = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // Form pairs are added after the query's, so get returns the query's value when a name
        // appears in both.
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseParams(req, req.body);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            // ISO-8859-1 maps each byte to one char, so a file field's string length equals its
            // size in bytes, and binary content survives the split.
            parseMultipart(req, new String(raw, StandardCharsets.ISO_8859_1), contentType);
        }
        // Media and h5 pages are answered outside the class lock and without path, sid or uid
        // being set.
        if ("media".equals(req.host)) return media(rest, exchange);
        // Only a GET on one of the listed hosts is a page; other methods on those hosts go on to
        // routing.
        if ("GET".equals(req.method) && H5_HOSTS.contains(req.host)) return h5(req.host, rest);
        // At most one prefix is removed: "api/v1/x" and "api/x" both give "x", and any other path
        // stays as it was sent.
        req.path = rest.startsWith("api/v1/") ? rest.substring(7) : rest.startsWith("api/") ? rest.substring(4) : rest;
        req.sid = exchange.getRequestHeaders().getFirst("Sid");
        req.headers = exchange.getRequestHeaders();
        // Everything below shares the static maps and the match field that is and id use, so
        // routed requests are handled one at a time under this lock.
        synchronized (BackendServer.class) {
            // Checked against the access tokens only; refresh_token reads the refresh map itself.
            req.uid = uidOf(req.sid, accessTokens);
            // Stored before routing, so params() also shows requests that fail or get a 404.
            lastParams.put(req.path, req.params);
            // These two produce their own formats (an event stream, the old envelope) instead of a
            // routed JSON element.
            if (req.path.equals("v3/chat/completions")) return llmStream(req);
            if (req.path.equals("getAudioByPlaylistId")) return json(200, oldApiAudios(req));
            JsonElement routed = route(req);
            // route returns null when no branch matched, and that becomes the 404 failure
            // envelope.
            if (routed == null) return json(404, fail("-404", "unknown path: " + req.host + "/" + rest));
            return json(200, routed);
        }
    }

    /**
     * A page of the app's web sites, from h5/&lt;host&gt;/&lt;path&gt; beside this class: a path
     * ending in "/" is its index.html, a path without an extension gets ".html". The pages call
     * the JS bridge of the screen that shows them.
     */
    private static Answer h5(String host, String path) throws IOException {
        // An album's introduction page (audio album or video album), made from its description.
        Matcher brief = Pattern.compile("app-h5/brief/(album|video)/(\\d+)").matcher(path);
        // matches() requires the whole path to fit. "album" looks the id up as an audio album
        // through playlist, and "video" as a video album through album; an unknown id falls
        // through to the file lookup below.
        if (host.equals("songs.example") && brief.matches()) {
            int id = Integer.parseInt(brief.group(2));
            JsonObject album = brief.group(1).equals("album") ? playlist(id) : album(id);
            if (album != null) {
                String page = "<html><body><h3>" + str(album, "name") + "</h3><p>" + str(album, "description") + "</p></body></html>";
                return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Example: "" or "help/" gets index.html, "about" gets about.html, and "js/app.js" is kept
        // because its last segment has a dot.
        if (path.isEmpty() || path.endsWith("/")) path += "index.html";
        else if (!path.substring(path.lastIndexOf('/') + 1).contains(".")) path += ".html";
        String name = "h5/" + host + "/" + path;
        // The classpath copy wins; the source-tree file, relative to the working directory, is the
        // fallback.
        InputStream in = BackendServer.class.getResourceAsStream(name);
        File file = new File("stubs/server/com/lorvevia/stub/" + name);
        if (in == null && !file.isFile()) {
            // A missing page gets an HTML 404, not the JSON failure envelope.
            return new Answer(404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        // Opens whichever source exists and closes it after reading.
        try (InputStream input = in != null ? in : Files.newInputStream(file.toPath())) {
            return new Answer(200, "text/html; charset=utf-8", input.readAllBytes());
        }
    }

    private static void parseParams(Req req, String raw) {
        // A null or empty query or body adds nothing.
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            // Empty pieces from "&&" or a trailing "&" are skipped.
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // Example: "a=1&a=2&flag" gives a → [1, 2] and flag → [""]. Names and values are
            // URL-decoded, so "+" becomes a space.
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** The fields of a multipart form; a file field keeps its size in bytes. */
    private static void parseMultipart(Req req, String body, String contentType) {
        // Takes the boundary parameter, quoted or not, from the Content-Type and prefixes "--",
        // the form the boundary takes inside the body.
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        // Splitting on the boundary yields the preamble, each part and the closing "--" tail;
        // pieces without a header block or a name are skipped below.
        for (String part : body.split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=)?").matcher(part);
            // The name must appear in the part's headers, before the blank line, not in its
            // content.
            if (end < 0 || !name.find() || name.start() > end) continue;
            // The value runs from after the blank line to just before the part's trailing CRLF;
            // Math.max keeps the range valid for a part shorter than that.
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            // A part with a filename stores its length instead of its content: a 2048-byte upload
            // gives "2048". Other fields store their text.
            req.params.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(name.group(2) != null ? String.valueOf(value.length()) : value);
        }
    }

    private static String decode(String s) {
        // Throws IllegalArgumentException on a malformed escape such as "%zz", which respond turns
        // into a 500.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static Answer json(int status, JsonElement body) {
        // Uses the shared Gson, so HTML characters stay unescaped.
        return new Answer(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- envelopes

    private static JsonObject ok(Object payload) {
        return ok(payload, 0);
    }

    private static JsonObject ok(Object payload, int next) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("code", "0");
        // A payload that is not already a JsonElement is converted by Gson, so ok("") sends data
        // as an empty JSON string.
        envelope.add("data", payload instanceof JsonElement ? (JsonElement) payload : GSON.toJsonTree(payload));
        // next is the offset or page number of the following page, and 0 when there is none or the
        // answer is not paged; code is the string "0" and timestamp is in seconds.
        envelope.addProperty("next", next);
        envelope.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return envelope;
    }

    /**
     * Same envelope with data null. The code is a string such as "-404" or "-101", and the message
     * is plain text.
     */
    private static JsonObject fail(String code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", JsonNull.INSTANCE);
        envelope.addProperty("next", 0);
        envelope.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return envelope;
    }

    /**
     * One page of items from offset, with next = the offset of the following page, or 0 at the
     * end.
     */
    private static JsonObject page(List<JsonObject> items, int offset, int limit) {
        // A negative offset reads from 0; a limit of 0 or less means PAGE (20).
        offset = Math.max(0, offset);
        if (limit <= 0) limit = PAGE;
        JsonArray slice = new JsonArray();
        // Example: with 45 items, offset 40 and limit 20 give items 40–44 and next 0, while offset
        // 0 gives items 0–19 and next 20. An offset past the end gives an empty page.
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) slice.add(items.get(i));
        int next = offset + limit < items.size() ? offset + limit : 0;
        return ok(slice, next);
    }

    /**
     * A page by page number (first page 1) and size.
     */
    private static JsonObject pageNo(List<JsonObject> items, int page, int size) {
        if (size <= 0) size = PAGE;
        // Page numbers below 1 read as 1; page 3 with size 20 reads from offset 40.
        JsonObject envelope = page(items, (Math.max(page, 1) - 1) * size, size);
        // This turns next from an offset into a page number. With items left after page 3, next is
        // 4; otherwise it is 0.
        envelope.addProperty("next", envelope.get("next").getAsInt() > 0 ? Math.max(page, 1) + 1 : 0);
        return envelope;
    }

    /** "1.1.8" as the app counts it: 10108. */
    private static int versionCode(String version) {
        int code = 0;
        // Each dot-separated part is one base-100 digit: "1.1.8" → (1·100+1)·100+8 = 10108. A part
        // that is not all digits counts as 0, so "2.0.1-beta" → 20000, and a missing header passed
        // as "null" gives 0. A part of 100 or more carries into the next place.
        for (String part : version.split("\\.")) code = code * 100 + (part.matches("\\d+") ? Integer.parseInt(part) : 0);
        return code;
    }

    // ---------------------------------------------------------------- routing

    private static Matcher match;

    /**
     * Compares the method first, then matches the whole path. match keeps the last path matcher,
     * which id() and match.group read right after a true result; this relies on routing running
     * under the class lock.
     */
    private static boolean is(Req req, String method, String regex) {
        if (!req.method.equals(method)) return false;
        match = Pattern.compile(regex).matcher(req.path);
        return match.matches();
    }

    private static int id() {
        // Reads group 1 of the last successful is; digits beyond int range throw, and the request
        // gets a 500.
        return Integer.parseInt(match.group(1));
    }

    private static JsonElement route(Req req) {
        // A GET whose path is a key of the data set's fixed object gets that JSON in the ok
        // envelope, with its "img/…" and "video/…" strings turned into media URLs. This check
        // comes first, so a fixed key shadows any route below.
        JsonObject fixed = data.getAsJsonObject("fixed");
        String key = req.path.replaceFirst("\\?.*$", "");
        // app_configs is excluded because its own branch below serves the fixed value only for
        // types=mass_items.
        if (req.method.equals("GET") && fixed.has(key) && !key.equals("app_configs")) return ok(JsonParser.parseString(withMedia(fixed.get(key).toString())));

        // ---- start, settings, device
        if (is(req, "GET", "version_cjb\\.json")) {
            // Answered bare, without the ok envelope.
            JsonObject version = new JsonObject();
            version.addProperty("version", 1);
            version.addProperty("oaid_pem", "");
            return version;
        }
        if (is(req, "GET", "version/detect")) {
            // The release of the client's channel (else the default one) against the version the
            // client sends: "0" offers it, "1" forces it (the client is below the release's lowest
            // supported version), "2" has nothing newer.
            JsonObject releases = data.getAsJsonObject("releases");
            // A missing header becomes the string "null", which names no channel, so the default
            // release is used.
            String channel = String.valueOf(req.headers.getFirst("channel"));
            JsonObject release = releases.getAsJsonObject(releases.has(channel) ? channel : "default");
            // A missing version header gives "null", whose versionCode is 0, so such a client
            // counts as older than any release.
            int client = versionCode(String.valueOf(req.headers.getFirst("version")));
            int latest = versionCode(str(release, "version"));
            JsonObject upgrade = new JsonObject();
            // Example: release 1.2.0 (10200) with lowest 1.1.0 (10100). A client at 1.1.8 (10108)
            // gets "0", one at 1.0.5 (10005) gets "1", and one at 1.2.0 gets "2".
            upgrade.addProperty("upgrade", latest <= client ? "2" : client < versionCode(str(release, "min_version")) ? "1" : "0");
            upgrade.addProperty("upgrade_version", latest);
            upgrade.addProperty("upgrade_download", str(release, "download"));
            return ok(upgrade);
        }
        if (is(req, "GET", "app_configs")) {
            if ("brand_area".equals(req.get("types"))) {
                // The cartoon-star brands: one a video album, opened by its app link.
                JsonArray brands = new JsonArray();
                // Every album becomes a brand, in data-set order. The first is the main one, and
                // rank counts from 1.
                for (JsonObject a : albums(a -> true)) {
                    JsonObject brand = new JsonObject();
                    brand.addProperty("album_id", String.valueOf(a.get("id").getAsInt()));
                    brand.addProperty("rank", brands.size() + 1);
                    brand.addProperty("is_main", brands.size() == 0 ? "1" : "0");
                    brand.addProperty("title", str(a, "name"));
                    brand.addProperty("url", "ergedd://album/" + a.get("id").getAsInt());
                    brand.addProperty("squ_image", img("brand_" + a.get("id").getAsInt()));
                    brands.add(brand);
                }
                return ok(brands);
            }
            // Any other types value gets an empty list.
            return "mass_items".equals(req.get("types")) ? ok(fixed.get("app_configs")) : ok(new JsonArray());
        }
        if (is(req, "GET", "app_settings")) return ok(settings(null));
        // Only the comma-separated keys asked for are sent, so without keys no known setting is
        // sent.
        if (is(req, "GET", "data")) return ok(settings(req.get("keys", "")));
        if (is(req, "POST", "data")) {
            // One setting, as key and value (the promo view stores that it was shown).
            JsonObject saved = new JsonObject();
            // The saved value replaces the data set's in later settings answers, for every caller,
            // until the JVM ends.
            savedData.put(req.get("key", ""), req.get("value", ""));
            saved.addProperty("key", req.get("key", ""));
            saved.addProperty("value", req.get("value", ""));
            return ok(saved);
        }
        if (is(req, "POST", "ab_test_groups")) {
            JsonArray groups = new JsonArray();
            // Array-style form names: keys[]=a&keys[]=b gives both keys, and none gives an empty
            // list.
            List<String> keys = req.params.getOrDefault("keys[]", List.of());
            // Each key's group as the data set assigns it (group A, running, for a key it lacks).
            JsonObject assigned = data.getAsJsonObject("ab_groups");
            for (String k : keys) {
                // deepCopy leaves the data set's entry unchanged when key, group and status are
                // added.
                JsonObject group = assigned.has(k) ? assigned.getAsJsonObject(k).deepCopy() : new JsonObject();
                group.addProperty("key", k);
                if (!group.has("group")) group.addProperty("group", "A");
                if (!group.has("status")) group.addProperty("status", 1);
                groups.add(group);
            }
            return ok(groups);
        }
        if (is(req, "POST", "devices")) {
            JsonObject device = new JsonObject();
            // The device answer echoes these form fields, each one "" when absent.
            for (String f : new String[]{"brand", "cpu_arch", "api_key", "device_key", "model", "osc", "osv", "version"}) {
                device.addProperty(f, req.get(f, ""));
            }
            device.addProperty("nickname", "");
            device.addProperty("grade", 0);
            device.addProperty("gender", 0);
            device.addProperty("birthday", 0);
            device.addProperty("server_time", System.currentTimeMillis() / 1000);
            device.addProperty("ip", "127.0.0.1");
            return ok(device);
        }
        // These calls get data null, whatever was sent.
        if (is(req, "POST", "devices/baby|user/device/blacklist|suggest/log|search/report|partner/device|mmd/check")) {
            return ok(JsonNull.INSTANCE);
        }
        if (is(req, "POST", "devices/push_cid")) return ok(new JsonArray());
        if (is(req, "POST", "ads/close")) return ok("");
        if (is(req, "GET", "deeplink/client/report")) return ok("");
        if (is(req, "GET", "user/device")) {
            JsonObject device = new JsonObject();
            // The same Sid always gives the same did (its hashCode in hex). Without a Sid the
            // empty string is hashed, giving "stub-0".
            device.addProperty("did", "stub-" + Integer.toHexString((req.sid == null ? "" : req.sid).hashCode()));
            return ok(device);
        }
        // ads/get/{position}/v{digit}: the position is group 1.
        if (is(req, "GET", "ads/get/(\\d+)/v\\d")) return ok(ads(id()));
        if (is(req, "GET", "v2/ads/app/config")) return ok(data.get("ad_config"));

        // ---- account
        JsonElement account = account(req);
        if (account != null) return account;

        // ---- video
        if (is(req, "GET", "top/nav|top/other_nav")) {
            // type=2 lists the audio categories; any other value lists the video ones.
            boolean audio = req.getInt("type", 1) == 2;
            List<JsonObject> tabs = new ArrayList<>();
            for (JsonObject c : list(audio ? "audio_categories" : "video_categories")) {
                // top/other_nav leaves out tabs with layout "100".
                if (req.path.equals("top/other_nav") && "100".equals(str(c, "layout"))) continue;
                // A tab with its ages listed is for those age groups only (age_limit 0: all ages).
                int age = req.getInt("age_limit", 0);
                // Example: age_limit=3 keeps a tab whose ages include 3, and any tab that lists no
                // ages.
                if (age != 0 && c.has("ages") && !c.getAsJsonArray("ages").contains(new JsonPrimitive(age))) continue;
                // A copy, so adding category_id and icon leaves the data set unchanged.
                JsonObject tab = c.deepCopy();
                tab.addProperty("category_id", c.get("id").getAsInt());
                tab.addProperty("icon", img("category_" + c.get("id").getAsInt()));
                tabs.add(tab);
            }
            return ok(tabs);
        }
        if (is(req, "GET", "album_categories/(\\d+)/(?:other_)?albums")) {
            int category = id();
            // The albums and other_albums paths both list the same albums of the category, paged
            // by offset.
            return page(albums(a -> a.get("category").getAsInt() == category), req.getInt("offset", 0), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "category/channel/(\\d+)/albums")) {
            int category = id();
            JsonObject head = new JsonObject();
            head.addProperty("id", category);
            head.addProperty("name", categoryTitle(category));
            head.addProperty("bg_cover", img("channel_" + category));
            JsonArray items = new JsonArray();
            for (JsonObject a : albums(a -> a.get("category").getAsInt() == category)) {
                JsonObject item = new JsonObject();
                item.addProperty("album_id", a.get("id").getAsInt());
                item.addProperty("name", str(a, "name"));
                item.addProperty("cover_unselect", str(a, "image_url"));
                item.addProperty("cover_selected", str(a, "image_url"));
                items.add(item);
            }
            head.add("albums", items);
            return ok(head);
        }
        // Matches both "album/7" and "albums/7"; because the whole path must match,
        // "albums/7/videos" goes on to the next branch.
        if (is(req, "GET", "albums?/(\\d+)")) return one(album(id()));
        if (is(req, "GET", "albums/(\\d+)/videos")) {
            int album = id();
            return page(videos(v -> v.get("album").getAsInt() == album), req.getInt("offset", 0), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "albums/(\\d+)/security_tags")) {
            JsonObject album = album(id());
            // Only an unknown album fails; every known album is answered as watchable, with alert
            // and toast hidden.
            if (album == null) return fail("-1", "专辑不存在");
            JsonObject warn = new JsonObject();
            warn.addProperty("albumId", album.get("id").getAsInt());
            warn.addProperty("album_name", str(album, "name"));
            warn.addProperty("area_can_watch", true);
            JsonObject hidden = new JsonObject();
            hidden.addProperty("show", false);
            warn.add("alert", hidden);
            warn.add("toast", hidden.deepCopy());
            return ok(warn);
        }
        if (is(req, "GET", "videos/(\\d+)")) return one(video(id()));
        if (is(req, "GET", "videos/(\\d+)/album")) {
            JsonObject video = video(id());
            // The album is looked up by the video's album_id, which videos sets from the data
            // entry's album.
            return one(video == null ? null : album(video.get("album_id").getAsInt()));
        }
        // A partner-brand page: the brand of the album with that id (its brand style) and its
        // albums; history_home_brands lists every brand as a past topic.
        if (is(req, "GET", "home_brands/(\\d+)")) {
            JsonObject album = album(id());
            // Only a brand album, one that albumOf gave brand_styles, has a page.
            if (album == null || !album.has("brand_styles")) return fail("-1", "品牌不存在");
            JsonObject style = album.getAsJsonArray("brand_styles").get(0).getAsJsonObject();
            JsonObject page = new JsonObject();
            page.addProperty("album_id", album.get("id").getAsInt());
            // id() still reads this route's match, because no is call came in between.
            page.add("image", picture("brand_banner_" + id(), 750, 300));
            page.add("bg_image", picture("brand_bg_" + id(), 750, 300));
            page.add("logo", picture("brand_" + id(), 200, 200));
            JsonObject color = new JsonObject();
            color.addProperty("global_bg_color", str(style, "bg_color"));
            color.addProperty("description_color", str(style, "intro_color"));
            color.addProperty("album_title_color", str(style, "album_title_color"));
            color.addProperty("album_border_color", str(style, "album_border_color"));
            page.add("color", color);
            List<String> intro = new ArrayList<>();
            for (JsonElement line : style.getAsJsonArray("intro_text")) intro.add(line.getAsString());
            page.addProperty("description", String.join("\n", intro));
            page.add("albums", style.get("albums"));
            return ok(page);
        }
        if (is(req, "GET", "history_home_brands")) {
            JsonArray topics = new JsonArray();
            // The filter tests the data entry, which still has "brand"; albumOf removes that field
            // from the copy it returns.
            for (JsonObject a : albums(a -> a.has("brand"))) {
                JsonObject topic = new JsonObject();
                topic.addProperty("id", String.valueOf(a.get("id").getAsInt()));
                topic.addProperty("logo", img("brand_" + a.get("id").getAsInt()));
                topics.add(topic);
            }
            return ok(topics);
        }
        // The partner-brand hall (cooper/*): every brand album is a brand whose header video is its
        // first episode; a brand's page lists the brand's albums, each opened by its app link.
        if (is(req, "GET", "cooper/recommend")) {
            JsonArray recommends = new JsonArray();
            for (JsonObject brand : albums(a -> a.has("brand"))) {
                int brandId = brand.get("id").getAsInt();
                // cooperVideo builds a new object on each call, so the fields added here belong to
                // this brand only.
                JsonObject recommend = cooperVideo(brandId);
                recommend.addProperty("uri", "ergedd://cooper/brand/" + brandId);
                recommend.addProperty("bg_head", img("brand_head_" + brandId));
                recommend.addProperty("bg_image", img("brand_bg_" + brandId));
                recommend.addProperty("bg_video", img("brand_video_" + brandId));
                JsonArray items = new JsonArray();
                for (JsonObject item : cooperItems(brand)) items.add(item);
                recommend.add("rc_items", items);
                recommends.add(recommend);
            }
            JsonObject config = new JsonObject();
            config.addProperty("bg_explore", img("explore"));
            config.add("recommends", recommends);
            return ok(config);
        }
        if (is(req, "GET", "cooper/brands")) {
            List<JsonObject> brands = new ArrayList<>();
            for (JsonObject brand : albums(a -> a.has("brand"))) {
                JsonObject item = new JsonObject();
                item.addProperty("title", str(brand, "name"));
                item.addProperty("cover", img("brand_" + brand.get("id").getAsInt()));
                item.addProperty("uri", "ergedd://cooper/brand/" + brand.get("id").getAsInt());
                brands.add(item);
            }
            return pageNo(brands, req.getInt("page", 1), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "cooper/brand/(\\d+)(/items)?")) {
            JsonObject brand = album(id());
            if (brand == null || !brand.has("brand_styles")) return fail("-1", "品牌不存在");
            // With "/items" the brand's albums are paged by page number; without it the header
            // config is returned.
            if (match.group(2) != null) return pageNo(cooperItems(brand), req.getInt("page", 1), req.getInt("limit", PAGE));
            JsonObject config = cooperVideo(brand.get("id").getAsInt());
            config.addProperty("title", str(brand, "name"));
            config.addProperty("bg_color", str(brand.getAsJsonArray("brand_styles").get(0).getAsJsonObject(), "bg_color"));
            config.addProperty("bg_head", img("brand_head_" + brand.get("id").getAsInt()));
            return ok(config);
        }
        if (is(req, "GET", "videos/(\\d+)/(?:sources|play_info)")) {
            JsonObject video = video(id());
            if (video == null) return fail("-1", "视频不存在");
            JsonObject play = new JsonObject();
            // Both qualities point at the same video URL; only the labels differ.
            play.add("sections", sections(video, "sd", "标清"));
            play.add("vip_sections", sections(video, "hd", "高清"));
            play.addProperty("cdn_type", "stub");
            play.addProperty("video_normal", true);
            return ok(play);
        }
        if (is(req, "GET", "recommend/home-choices|home_items")) {
            // Each album is followed by its own videos in one list, so a page may end between an
            // album and its episodes.
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : albums(a -> true)) {
                JsonObject item = new JsonObject();
                item.addProperty("item_type", "albums");
                item.addProperty("item_id", a.get("id").getAsInt());
                item.add("album", a);
                items.add(item);
                for (JsonObject v : videos(v -> v.get("album").getAsInt() == a.get("id").getAsInt())) {
                    JsonObject videoItem = new JsonObject();
                    videoItem.addProperty("item_type", "videos");
                    videoItem.addProperty("item_id", v.get("id").getAsInt());
                    videoItem.add("video", v);
                    items.add(videoItem);
                }
            }
            // A page parameter selects paging by page number; otherwise paging is by offset.
            if (req.params.containsKey("page")) return pageNo(items, req.getInt("page", 1), req.getInt("limit", PAGE));
            return page(items, req.getInt("offset", 0), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "(?:v1/)?index/albums")) {
            JsonObject info = new JsonObject();
            JsonArray p1 = new JsonArray();
            JsonArray p2 = new JsonArray();
            // Category spots (target type 4) come first: each opens a category's albums.
            for (JsonObject c : list("video_categories")) {
                // Only categories with layout "101" become spots.
                if (!"101".equals(str(c, "layout"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("name", str(c, "title"));
                item.addProperty("index_icon", img("category_" + c.get("id").getAsInt()));
                item.addProperty("target_type", 4);
                item.addProperty("url", String.valueOf(c.get("id").getAsInt()));
                p2.add(item);
            }
            // The first two albums go to p1, and the rest go to p2 after the category spots.
            for (JsonObject a : albums(a -> true)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", a.get("id").getAsInt());
                item.addProperty("album_id", String.valueOf(a.get("id").getAsInt()));
                item.addProperty("data_id", String.valueOf(a.get("id").getAsInt()));
                item.addProperty("data_type", "album");
                item.addProperty("name", str(a, "name"));
                item.addProperty("index_icon", str(a, "image_url"));
                item.addProperty("video_count", String.valueOf(a.get("video_count").getAsInt()));
                item.addProperty("status", "1");
                (p1.size() < 2 ? p1 : p2).add(item);
            }
            info.add("p1", p1);
            info.add("p2", p2);
            return ok(info);
        }
        if (is(req, "GET", "explore/rc")) {
            List<JsonObject> feed = new ArrayList<>();
            // The videos whose name or album name holds one of the keywords (none given: all).
            List<String> keywords = new ArrayList<>(List.of(req.get("keywords", "").trim().split("[,\\s]+")));
            keywords.removeIf(String::isEmpty);
            List<JsonObject> all = videos(v -> keywords.isEmpty() || keywords.stream().anyMatch(k -> str(v, "name").contains(k)
                    || str(album(v.get("album").getAsInt()), "name").contains(k)));
            for (int i = 0; i < all.size(); i++) {
                JsonObject v = all.get(i);
                JsonObject album = album(v.get("album_id").getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("video_id", v.get("id").getAsInt());
                item.addProperty("video_title", str(v, "name"));
                item.addProperty("video_cover", str(v, "image"));
                item.addProperty("video_source", videoUrl(v.get("id").getAsInt()));
                // Each item names the next video of this list, or 0 for the last, so the feed
                // plays through in list order.
                item.addProperty("video_next_id", i + 1 < all.size() ? all.get(i + 1).get("id").getAsInt() : 0);
                item.addProperty("album_id", album.get("id").getAsInt());
                item.addProperty("album_name", str(album, "name"));
                item.addProperty("album_cover", str(album, "image_url"));
                item.addProperty("album_desc", str(album, "description"));
                feed.add(item);
            }
            return ok(feed);
        }
        // A video's floating icon: its entry in video_activities, with an icon.
        if (is(req, "GET", "video/(\\d+)/activity")) {
            int video = id();
            // The first activity for the video wins; none gives data null.
            for (JsonObject activity : list("video_activities")) {
                if (activity.get("video_id").getAsInt() != video) continue;
                JsonObject config = activity.deepCopy();
                config.addProperty("icon", img("video_activity_" + activity.get("id").getAsInt()));
                return ok(config);
            }
            return ok(JsonNull.INSTANCE);
        }
        // The pad free time: the data set's stages (minutes) and today's seconds as recorded here.
        if (is(req, "GET", "pad/duration/remain")) {
            // A copy of the data set's stages with play_time added, so the stored stages stay
            // unchanged.
            JsonObject remain = data.getAsJsonObject("pad_duration").deepCopy();
            // Keyed by today's date in the default time zone, so the count starts again when the
            // date changes.
            remain.addProperty("play_time", padSeconds.getOrDefault(today(), 0L));
            return ok(remain);
        }
        if (is(req, "POST", "pad/duration/record")) {
            JsonObject record = new JsonObject();
            // merge adds the posted seconds to today's total, and the answer carries the new
            // total: posting 120 and then 30 answers 150.
            record.addProperty("duration", padSeconds.merge(today(), (long) req.getInt("duration", 0), Long::sum));
            return ok(record);
        }
        // Reached because account returns null for user/my_media.
        if (is(req, "GET", "user/my_media")) return ok(new JsonArray());

        // ---- audio
        if (is(req, "GET", "audios/(\\d+)")) return one(audio(id()));
        if (is(req, "GET", "audio_playlists/(\\d+)")) return one(playlist(id()));
        if (is(req, "GET", "audio_categories/(\\d+)/playlists")) {
            int category = id();
            return page(playlists(p -> p.get("category").getAsInt() == category), req.getInt("offset", 0), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "audio_categories/(\\d+)/recommend")) {
            int category = id();
            // All audio albums of the category, unpaged.
            return ok(playlists(p -> p.get("category").getAsInt() == category));
        }
        if (is(req, "GET", "audio/category/channel")) {
            // The category comes from nav_id, not the path; a missing nav_id matches category 0.
            int category = req.getInt("nav_id", 0);
            return ok(playlists(p -> p.get("category").getAsInt() == category));
        }
        if (is(req, "GET", "recommend/audio-play/audio-album")) {
            int current = req.getInt("album_id", 0);
            // Every audio album except the one given as album_id.
            return ok(playlists(p -> p.get("id").getAsInt() != current));
        }
        if (is(req, "GET", "audio/category/channel/(\\d+)/albums")) {
            int category = id();
            JsonObject result = new JsonObject();
            result.addProperty("title", categoryTitle(category));
            // One tag group with the single tag "全部" (all), which the page selects first.
            JsonObject all = new JsonObject();
            all.addProperty("id", 0);
            all.addProperty("name", "全部");
            JsonArray inner = new JsonArray();
            inner.add(all);
            JsonObject group = new JsonObject();
            group.addProperty("id", 1);
            group.addProperty("name", "分类");
            group.add("tags", inner);
            JsonArray tags = new JsonArray();
            tags.add(group);
            result.add("tags", tags);
            // Only the data array of the paged envelope is kept; its next is dropped.
            result.add("playlist", pageNo(playlists(p -> p.get("category").getAsInt() == category), req.getInt("page", 1), req.getInt("limit", PAGE)).get("data"));
            return ok(result);
        }
        if (is(req, "GET", "audio/player/scene/(\\d+)/albums")) {
            JsonObject scene = new JsonObject();
            scene.addProperty("id", id());
            scene.addProperty("title", "场景");
            scene.addProperty("bg_image", img("scene_" + id()));
            scene.addProperty("bg_color", "#1A2340");
            scene.addProperty("bg_color_album_selected", "#FFFFFF");
            scene.addProperty("bg_color_album_default", "#8090B0");
            scene.addProperty("bg_color_album_playing", "#FFD54F");
            JsonArray albums = new JsonArray();
            for (JsonObject p : playlists(p -> true)) {
                JsonObject album = new JsonObject();
                album.addProperty("title", str(p, "name"));
                album.addProperty("cover", str(p, "image"));
                album.addProperty("playlist_id", p.get("id").getAsInt());
                album.addProperty("count", p.get("count").getAsInt());
                albums.add(album);
            }
            scene.add("albums", albums);
            return ok(scene);
        }
        if (is(req, "GET", "audio_books")) {
            List<JsonObject> books = new ArrayList<>();
            // Each book's zip is built here to compute its MD5, so this list builds one zip per
            // book.
            for (JsonObject b : list("audio_books")) books.add(audioBook(b));
            JsonObject result = new JsonObject();
            result.add("data", pageNo(books, req.getInt("page", 1), req.getInt("limit", PAGE)).get("data"));
            // count is the number of all books, not of this page.
            result.addProperty("count", books.size());
            return ok(result);
        }
        if (is(req, "GET", "audio/recommend")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : playlists(p -> true)) {
                List<JsonObject> tracks = audios(a -> a.get("playlist").getAsInt() == p.get("id").getAsInt());
                // Albums without tracks are left out, so id and rank count only the items kept,
                // from 1.
                if (tracks.isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", items.size() + 1);
                item.addProperty("name", str(p, "name"));
                item.addProperty("type", req.getInt("type", 2));
                item.addProperty("data_type", "audio");
                item.addProperty("data_id", tracks.get(0).get("id").getAsInt());
                item.addProperty("rank", items.size() + 1);
                item.add("audio", tracks.get(0));
                item.add("playlist", p);
                items.add(item);
            }
            return ok(items);
        }

        // ---- search
        JsonElement search = search(req);
        if (search != null) return search;

        // ---- blocks, reports, uploads
        JsonElement other = blocksReportsUploads(req);
        if (other != null) return other;

        // ---- orders (created, never paid)
        JsonElement order = orders(req);
        if (order != null) return order;

        // ---- AI chat, karaoke, goods
        JsonElement more = chatKaraokeGoods(req);
        if (more != null) return more;

        // ---- tracking, attribution, crash log
        if (is(req, "POST", "events")) {
            // Stored as parsed, in arrival order.
            trackBatches.add(JsonParser.parseString(req.body));
            return ok(new JsonObject());
        }
        // Matches with or without a leading "v1/".
        if (is(req, "POST", "(?:v1/)?(attributes|store/data|event_callback)")) {
            JsonObject attribution = new JsonObject();
            attribution.addProperty("status", true);
            attribution.addProperty("channel", "");
            return ok(attribution);
        }
        if (is(req, "GET", "click\\.html")) return ok(new JsonObject());
        // No branch matched; answer turns this null into the 404 envelope.
        return null;
    }

    /**
     * The app's own ads of an ad position (AdConstants.AdType: 1 in-feed, 5 video back, 9 banner,
     * ...), with the image as a media URL.
     */
    private static JsonArray ads(int position) {
        JsonArray result = new JsonArray();
        for (JsonObject a : list("ads")) {
            if (a.get("position").getAsInt() != position) continue;
            // A copy, so removing position and image leaves the data set unchanged; the image name
            // becomes a URL through img.
            JsonObject ad = a.deepCopy();
            ad.remove("position");
            ad.addProperty("source_url", img(str(ad, "image")));
            ad.remove("image");
            result.add(ad);
        }
        return result;
    }

    private static JsonObject one(JsonObject item) {
        // An unknown id gives failure code "-1".
        return item == null ? fail("-1", "内容不存在") : ok(item);
    }

    private static JsonArray settings(String keys) {
        JsonArray list = new JsonArray();
        // null selects every key. Otherwise only the named keys are sent, in data-set order rather
        // than the order asked.
        Set<String> wanted = keys == null ? null : new LinkedHashSet<>(List.of(keys.split(",")));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet()) {
            if (wanted != null && !wanted.contains(e.getKey())) continue;
            JsonObject setting = new JsonObject();
            setting.addProperty("key", e.getKey());
            // A value saved through POST data wins over the data set's; the data set's value must
            // be a JSON primitive for getAsString.
            String value = savedData.getOrDefault(e.getKey(), e.getValue().getAsString());
            // A media file of the stand-in ("video/…", "img/…", or one named in a JSON value) is given as its address here.
            setting.addProperty("value", value.startsWith("video/") ? mediaUrl(value) : value.startsWith("img/") ? img(value.substring(4)) : withMedia(value));
            list.add(setting);
        }
        return list;
    }

    // ---------------------------------------------------------------- account

    private static JsonElement account(Req req) {
        if (is(req, "POST", "user/sys/sms_code")) {
            String mobile = req.get("mobile", "");
            // Eleven digits starting with 1; anything else gets -4.
            if (!mobile.matches("1\\d{10}")) return fail("-4", "手机号格式不正确");
            String[] last = smsCodes.get(mobile);
            long now = System.currentTimeMillis();
            // A second request within 60 s of the last code gets -5, and the earlier code stays
            // valid.
            if (last != null && now - Long.parseLong(last[1]) < CODE_RESEND_MS) return fail("-5", "60秒内不能重复发送");
            // Zero-padded to six digits: 4321 becomes "004321".
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            smsCodes.put(mobile, new String[]{code, String.valueOf(now)});
            System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
            // The code is not in the answer; it is printed and can be read with issuedCode.
            return ok(JsonNull.INSTANCE);
        }
        if (is(req, "POST", "user/sys/mobile_login")) {
            String mobile = req.get("mobile", "");
            // checkCode removes a right, unexpired code, so the same code cannot sign in twice.
            String check = checkCode(mobile, req.get("code", ""));
            if (check != null) return fail(check, check.equals("-6") ? "验证码错误" : "验证码已过期");
            // The same number always maps to the same uid and so to the same stored user.
            JsonObject user = userFor(mobile);
            return ok(login(user));
        }
        if (is(req, "POST", "user/sys/login")) {
            // WeChat sign-in: the auth code stands for the WeChat account that granted it, whose
            // user has no phone bound yet.
            String code = req.get("code", "");
            if (code.isEmpty()) return fail("-1", "微信授权失败");
            // 10000 plus a hash remainder of 0–89999 gives a uid in 10000–99999, so the same code
            // finds the same user again.
            String uid = String.valueOf(10000 + Math.abs(("weixin" + code).hashCode() % 90000));
            JsonObject user = users.get(uid);
            if (user == null) {
                // A copy of the data set's user, so every new user starts from the same template.
                user = data.getAsJsonObject("user").deepCopy();
                for (String f : new String[]{"id", "uid"}) user.addProperty(f, uid);
                user.addProperty("is_vip", "0");
                user.addProperty("vip_endtime", "");
                user.addProperty("vip_day", "0");
                user.addProperty("avatar_url", mediaUrl(str(user, "avatar_url")));
                user.addProperty("username", "wx_" + code);
                user.addProperty("mobile", "");
                user.addProperty("mobile_bind", "0");
                user.addProperty("wechat_bind", 1);
                // The shown name ends with the code's last four characters, or the whole code if
                // it is shorter.
                user.addProperty("wechat_name", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
                // The template must hold a baby object, or this throws.
                user.getAsJsonObject("baby").addProperty("uid", uid);
                users.put(uid, user);
            }
            return ok(login(user));
        }
        if (is(req, "POST", "user/sys/gy_login")) return fail("-1", "一键登录在此不可用");
        if (is(req, "POST", "user/third_login")) {
            JsonObject user = new JsonObject();
            // The id is a hash of unionid; no user is created or stored.
            user.addProperty("id", "u" + Integer.toHexString(req.get("unionid", "").hashCode()));
            return ok(user);
        }
        if (is(req, "POST", "user/sys/refresh_token")) {
            // Only a live refresh token in Sid works. The old tokens stay in the maps and keep
            // working until their exp.
            String uid = uidOf(req.sid, refreshTokens);
            if (uid == null) return fail("-102", "登录已过期，请重新登录");
            JsonObject refreshed = new JsonObject();
            refreshed.add("sid", tokens(uid));
            return ok(refreshed);
        }
        if (is(req, "POST", "user/vip/exchange")) return fail("-1", "兑换码无效");
        if (is(req, "GET", "user/address")) return ok(JsonNull.INSTANCE);
        if (is(req, "GET", "user/buy_data")) {
            JsonObject buy = new JsonObject();
            buy.addProperty("hasMedia", 0);
            return ok(buy);
        }
        // Paths outside user/, and the user/ paths of media and orders, are left for later groups
        // without a login check here.
        if (!req.path.startsWith("user/") || req.path.startsWith("user/medias") || req.path.equals("user/my_media")
                || req.path.startsWith("user/buy_media") || req.path.startsWith("user/query_media")) {
            return null;
        }
        // everything below needs a login
        JsonObject user = req.uid == null ? null : users.get(req.uid);
        // -101 for a missing or expired access token, or for a uid whose user was removed.
        if (user == null) return fail("-101", "请先登录");
        if (is(req, "POST", "user/center/set")) return ok(user);
        if (is(req, "GET", "user/sys/last_login")) {
            // A copy, so adding the uid leaves the data set's last_login unchanged.
            JsonObject last = data.getAsJsonObject("last_login").deepCopy();
            last.addProperty("uid", str(user, "uid"));
            return ok(last);
        }
        if (is(req, "POST", "user/bind/mobile")) {
            String mobile = req.get("mobile", "");
            String check = checkCode(mobile, req.get("code", ""));
            if (check != null) return fail(check, check.equals("-6") ? "验证码错误" : "验证码已过期");
            user.addProperty("mobile", mobile);
            user.addProperty("mobile_bind", "1");
            return ok(JsonNull.INSTANCE);
        }
        if (is(req, "POST", "user/bind/weixin")) {
            // The auth code stands for the WeChat account that granted it: bound as given.
            String code = req.get("code", "");
            if (code.isEmpty()) return fail("-1", "微信授权失败");
            user.addProperty("wechat_bind", 1);
            user.addProperty("wechat_name", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
            return ok("");
        }
        if (is(req, "POST", "user/baby/set")) {
            // Only non-empty fields replace the baby's, and a user without a baby gets a new one.
            JsonObject baby = user.has("baby") ? user.getAsJsonObject("baby") : new JsonObject();
            baby.addProperty("uid", str(user, "uid"));
            for (String f : new String[]{"nickname", "gender", "birthday", "avatar_url"}) {
                if (req.get(f) != null && !req.get(f).isEmpty()) baby.addProperty(f, req.get(f));
            }
            user.add("baby", baby);
            return ok(baby);
        }
        if (is(req, "POST", "user/sys/revoke")) {
            // Drops the user and every token mapped to it, so the caller's Sid stops working at
            // once.
            users.remove(req.uid);
            accessTokens.values().removeIf(req.uid::equals);
            refreshTokens.values().removeIf(req.uid::equals);
            JsonObject revoked = new JsonObject();
            revoked.addProperty("is_vip", 0);
            return ok(revoked);
        }
        if (is(req, "POST", "user/sys/remove")) {
            // Same clean-up as revoke; only the answer differs.
            users.remove(req.uid);
            accessTokens.values().removeIf(req.uid::equals);
            refreshTokens.values().removeIf(req.uid::equals);
            JsonObject removed = new JsonObject();
            removed.addProperty("success", true);
            // Returned bare, without the ok envelope.
            return removed;
        }
        return null;
    }

    /**
     * null if the code is the one issued to the mobile and still valid, else "-6" (wrong) or
     * "-7" (expired). A used code is dropped.
     */
    private static String checkCode(String mobile, String code) {
        String[] issued = smsCodes.get(mobile);
        // A wrong code is reported as -6 even when the issued one has also expired.
        if (issued == null || !issued[0].equals(code)) return "-6";
        // An expired code stays in place, so later tries keep getting -7 until a new code is
        // issued.
        if (System.currentTimeMillis() - Long.parseLong(issued[1]) > CODE_VALID_MS) return "-7";
        // Removed once accepted, so each code works once.
        smsCodes.remove(mobile);
        return null;
    }

    private static JsonObject userFor(String mobile) {
        // Same mapping as the WeChat sign-in: a uid in 10000–99999 derived from the number's hash.
        String uid = String.valueOf(10000 + Math.abs(mobile.hashCode() % 90000));
        JsonObject user = users.get(uid);
        if (user != null) return user;
        user = data.getAsJsonObject("user").deepCopy();
        user.addProperty("id", uid);
        user.addProperty("uid", uid);
        user.addProperty("username", mobile);
        // The template's nickname plus the number's last four digits: 13800005678 appends "5678".
        // The number is 11 digits here, because checkCode only accepts codes that sms_code issued
        // to valid numbers.
        user.addProperty("nickname", str(user, "nickname") + mobile.substring(7)); // each phone's own
        // Only the first three and last four digits are kept: 13800005678 → 138****5678.
        user.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
        user.addProperty("mobile_bind", "1");
        user.addProperty("wechat_bind", 0);
        user.addProperty("is_vip", "0");
        user.addProperty("vip_endtime", "");
        user.addProperty("vip_day", "0");
        // The template's avatar path becomes a media URL on this server.
        user.addProperty("avatar_url", mediaUrl(str(user, "avatar_url")));
        user.getAsJsonObject("baby").addProperty("uid", uid);
        users.put(uid, user);
        return user;
    }

    private static JsonObject login(JsonObject user) {
        // A copy with sid holding fresh tokens, so the stored user does not carry tokens.
        JsonObject answer = user.deepCopy();
        answer.add("sid", tokens(str(user, "uid")));
        return answer;
    }

    /**
     * Tokens in the JWT form the app reads: the middle part is Base64 JSON with nbf and exp.
     */
    private static JsonObject tokens(String uid) {
        long now = System.currentTimeMillis() / 1000;
        String access = jwt(uid, now, now + ACCESS_TTL_S);
        String refresh = jwt(uid, now, now + REFRESH_TTL_S);
        // Each login or refresh adds a new pair, and earlier tokens stay valid until their exp.
        accessTokens.put(access, uid);
        refreshTokens.put(refresh, uid);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("token_type", "Bearer");
        tokens.addProperty("refresh_token", refresh);
        return tokens;
    }

    private static String jwt(String uid, long nbf, long exp) {
        JsonObject payload = new JsonObject();
        payload.addProperty("iss", "backend-stand-in");
        payload.addProperty("aud", "app");
        payload.addProperty("iat", nbf);
        payload.addProperty("nbf", nbf);
        payload.addProperty("exp", exp);
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", uid);
        payload.add("data", claims);
        Base64.Encoder b64 = Base64.getEncoder();
        // Header and payload are standard Base64 with padding, which uidOf decodes the same way;
        // the random third part makes two tokens for the same uid in the same second differ.
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The uid of a Sid header "type token" whose token was issued here and has not expired.
     */
    private static String uidOf(String sid, Map<String, String> issued) {
        if (sid == null) return null;
        // Example: "Bearer abc.def.ghi" uses "abc.def.ghi"; a value without a space is taken
        // whole.
        String token = sid.trim();
        int space = token.lastIndexOf(' ');
        if (space >= 0) token = token.substring(space + 1);
        // A token not issued here, or dropped by revoke or remove, gives null.
        String uid = issued.get(token);
        if (uid == null) return null;
        try {
            // exp is compared in seconds; an expired or malformed token gives null.
            String payload = new String(Base64.getDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
            if (JsonParser.parseString(payload).getAsJsonObject().get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        return uid;
    }

    // ---------------------------------------------------------------- search

    private static JsonElement search(Req req) {
        if (is(req, "GET", "search|search/chat")) {
            String keyword = req.get("keyword", "");
            JsonObject result = new JsonObject();
            // Each section filters by has, and typed marks each copy with its section's type.
            result.add("albums", typed(albums(a -> has(a, keyword)), "albums"));
            result.add("videos", typed(videos(v -> has(v, keyword)), "videos"));
            result.add("audios", typed(audios(a -> has(a, keyword)), "audios"));
            result.add("playlists", typed(playlists(p -> has(p, keyword)), "playlists"));
            // search adds an empty cartoons list, while search/chat echoes the keyword instead.
            if (req.path.equals("search")) {
                result.add("cartoons", new JsonArray());
            } else {
                result.addProperty("search_key", keyword);
            }
            return ok(result);
        }
        if (is(req, "GET", "search/more")) {
            String keyword = req.get("keyword", "");
            String type = req.get("media_type", "videos");
            // media_type picks the list; any other value searches videos.
            List<JsonObject> items = type.equals("albums") ? albums(a -> has(a, keyword))
                    : type.equals("audios") ? audios(a -> has(a, keyword))
                    : type.equals("playlists") ? playlists(p -> has(p, keyword))
                    : videos(v -> has(v, keyword));
            return page(items, req.getInt("offset", 0), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "search/suggest")) {
            String keyword = req.get("keyword", "");
            Set<String> names = new LinkedHashSet<>();
            // Names are gathered from albums, then audio albums, videos and tracks; the set drops
            // repeats and keeps first-seen order.
            for (List<JsonObject> items : List.of(albums(a -> has(a, keyword)), playlists(p -> has(p, keyword)),
                    videos(v -> has(v, keyword)), audios(a -> has(a, keyword)))) {
                for (JsonObject item : items) names.add(str(item, "name"));
            }
            JsonObject info = new JsonObject();
            String requestId = UUID.randomUUID().toString();
            info.addProperty("request_id", requestId);
            JsonArray suggestions = new JsonArray();
            for (String name : names) {
                // count defaults to 10 suggestions.
                if (suggestions.size() >= req.getInt("count", 10)) break;
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("suggestion", name);
                suggestion.addProperty("requestId", requestId);
                suggestions.add(suggestion);
            }
            info.add("suggestions", suggestions);
            return ok(info);
        }
        if (is(req, "GET", "search/hot_keywords")) {
            JsonArray hot = new JsonArray();
            for (JsonElement k : data.getAsJsonArray("hot_keywords")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", k.getAsString());
                hot.add(item);
            }
            return ok(hot);
        }
        if (is(req, "GET", "search/hot_classify")) {
            JsonObject classify = new JsonObject();
            JsonArray hot = new JsonArray();
            int n = 0;
            for (JsonElement k : data.getAsJsonArray("hot_keywords")) {
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(++n));
                item.addProperty("title", k.getAsString());
                // Only the first keyword is marked hot; ids count from "1".
                item.addProperty("is_hot", n == 1 ? "1" : "0");
                hot.add(item);
            }
            classify.add("hot", hot);
            classify.add("keywords_link", new JsonArray());
            classify.add("category", new JsonArray());
            return ok(classify);
        }
        if (is(req, "GET", "search/recommend/(audios|videos)")) {
            // "audios" recommends every audio album and "videos" every video album; latest and
            // count both hold the total.
            List<JsonObject> items = match.group(1).equals("audios") ? playlists(p -> true) : albums(a -> true);
            JsonObject recommend = new JsonObject();
            recommend.addProperty("latest", String.valueOf(items.size()));
            recommend.addProperty("count", items.size());
            recommend.add("list", array(items));
            return ok(recommend);
        }
        return null;
    }

    private static boolean has(JsonObject item, String keyword) {
        String name = str(item, "name").toLowerCase(Locale.ROOT);
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        // Case-insensitive substring match on name or singer. A blank keyword matches nothing, so
        // an empty search returns empty sections.
        return !k.isEmpty() && (name.contains(k) || str(item, "singer").toLowerCase(Locale.ROOT).contains(k));
    }

    // ---------------------------------------------------------------- blocks, reports, uploads

    private static String uploadSign(String text) {
        try {
            // SHA-1 of the per-run secret followed by the text, in URL-safe Base64. The secret is
            // made when the class loads, so tokens from an earlier JVM do not pass.
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((UPLOAD_SECRET + text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement blocksReportsUploads(Req req) {
        // Callers without a login all share the owner "device".
        String owner = req.uid != null ? req.uid : "device";
        Map<String, Set<Integer>> mine = blocks.computeIfAbsent(owner, k -> new HashMap<>());
        if (is(req, "POST", "block/(resume|revoke)")) {
            Set<Integer> ids = mine.computeIfAbsent(req.get("type", ""), k -> new LinkedHashSet<>());
            // Example: media_id "[3, 7,9]" loses its brackets and spaces and gives 3, 7 and 9. A
            // non-numeric id throws, and the request gets a 500.
            for (String id : req.get("media_id", "").replaceAll("[\\[\\] ]", "").split(",")) {
                if (id.isEmpty()) continue;
                // resume adds the ids to the type's set, and revoke removes them.
                if (match.group(1).equals("resume")) ids.add(Integer.parseInt(id)); else ids.remove(Integer.parseInt(id));
            }
            return ok(new JsonObject());
        }
        if (is(req, "GET", "block/items")) {
            JsonObject items = new JsonObject();
            String[][] names = {{"1", "video_album"}, {"2", "video"}, {"3", "audio_album"}, {"4", "audio"}};
            // Each type's ids as an array, empty when nothing is blocked.
            for (String[] n : names) items.add(n[1], GSON.toJsonTree(mine.getOrDefault(n[0], Set.of())));
            return ok(items);
        }
        if (is(req, "GET", "block/source")) {
            String type = req.get("type", "1");
            List<JsonObject> items = new ArrayList<>();
            for (int id : mine.getOrDefault(type, Set.of())) {
                // Type 1 is looked up as an album, 2 as a video, 4 as a track and any other value
                // as an audio album; ids no longer in the data set are skipped.
                JsonObject item = type.equals("1") ? album(id) : type.equals("2") ? video(id) : type.equals("4") ? audio(id) : playlist(id);
                if (item == null) continue;
                JsonObject block = new JsonObject();
                block.addProperty("id", id);
                block.addProperty("type", type);
                block.addProperty("name", str(item, "name"));
                // Videos and audio albums carry "image", and albums carry "image_url".
                block.addProperty("image", str(item, item.has("image") ? "image" : "image_url"));
                items.add(block);
            }
            return ok(items);
        }
        if (is(req, "GET", "report/reasons")) return ok(data.get("report_reasons"));
        if (is(req, "POST", "reports")) {
            JsonObject report = new JsonObject();
            for (String f : new String[]{"data_type", "data_id", "type", "type_str", "custom"}) report.addProperty(f, req.get(f, ""));
            report.addProperty("id", reports.size() + 1);
            reports.add(report);
            return ok(report);
        }
        if (is(req, "GET", "user/medias/upload_token|upload_token|karaoke/upload_token")) {
            JsonObject token = new JsonObject();
            // Each token names a fresh key under upload/.
            String key = "upload/" + UUID.randomUUID();
            // Qiniu's form: access key, signature, URL-safe Base64 of the policy (scope, deadline).
            String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"stand-in:" + key + "\",\"deadline\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
            // The token is access key, signature and policy joined by ":". The signature covers
            // the Base64 policy text, which the upload branch signs again to compare.
            token.addProperty("token", "stand-in-ak:" + uploadSign(policy) + ":" + policy);
            token.addProperty("key", key);
            token.addProperty("domain", mediaUrl("files/"));
            return ok(token);
        }
        // Matched by host and the empty path, because the form upload posts to the host's root.
        if (req.host.equals("up.qiniup.com") && is(req, "POST", "")) {
            // Qiniu's form upload (token, key, file): a token signed here stores the file's key.
            String[] token = req.get("token", "").split(":");
            // A token of the wrong shape, or one signed with another secret, returns null, so the
            // upload gets the 404 envelope.
            if (token.length != 3 || !uploadSign(token[2]).equals(token[1])) return null;
            JsonObject stored = new JsonObject();
            // hash is derived from the key and the file field, which parseMultipart stored as the
            // file's size, not from its bytes.
            stored.addProperty("hash", uploadSign(req.get("key", "") + req.get("file", "")));
            stored.addProperty("key", req.get("key", ""));
            return stored;
        }
        if (is(req, "POST", "files")) {
            JsonObject file = new JsonObject();
            file.addProperty("url", img("upload_" + System.currentTimeMillis()));
            return ok(file);
        }
        if (is(req, "POST", "user/medias/store")) {
            JsonObject media = new JsonObject();
            for (String f : new String[]{"uid", "name", "image", "resource"}) media.addProperty(f, req.get(f, ""));
            media.addProperty("id", medias.size() + 1);
            media.addProperty("type", req.getInt("type", 0));
            // Under review (status 0) from the day it is stored.
            media.addProperty("createdTimer", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            medias.add(media);
            return ok(media);
        }
        if (is(req, "GET", "user/medias")) {
            // Listed by the uid parameter, not by the caller's login.
            String uid = req.get("uid", "");
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject m : medias) if (str(m, "uid").equals(uid)) own.add(m);
            return page(own, req.getInt("offset", 0), req.getInt("limit", PAGE));
        }
        if (is(req, "POST", "user/medias/batch_delete")) {
            // Same id list form as block: "[1, 2]" gives 1 and 2.
            Set<String> ids = new LinkedHashSet<>(List.of(req.get("ids", "").replaceAll("[\\[\\] ]", "").split(",")));
            medias.removeIf(m -> ids.contains(String.valueOf(m.get("id").getAsInt())));
            return ok(new JsonObject());
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    private static JsonElement orders(Req req) {
        if (is(req, "POST", "user/buy_media|user/wallet/payment|goods/order/create")) {
            // The product id comes from data_id, else productid, else goods_id; get's fallback
            // treats empty values as missing.
            JsonObject order = newOrder(req, req.get("data_id", req.get("productid", req.get("goods_id", ""))));
            // WeChat's pay request for this order, signed with the merchant key of the data set.
            JsonObject wx = data.getAsJsonObject("pay").getAsJsonObject("wechat");
            // Map.of keeps no order, but joined sorts the fields by name, so the same values
            // always give the same sign.
            Map<String, String> pay = Map.of("appid", str(wx, "appid"), "partnerid", str(wx, "partnerid"), "prepayid", "stub-prepay-" + str(order, "orderid"),
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
            // The order carries the field as packagevalue, while the signed field keeps the name
            // package.
            pay.forEach((k, v) -> order.addProperty("package".equals(k) ? "packagevalue" : k, v));
            order.addProperty("sign", paySign(pay, str(wx, "key")));
            // A contract (auto-renew) order is signed on WeChat's contract page, which WeChat opens.
            if ("1".equals(req.get("is_contract", ""))) order.addProperty("entrust", "https://api.mch.weixin.qq.com/papay/entrustweb?contract_code=" + str(order, "orderid"));
            return ok(order);
        }
        if (is(req, "POST", "user/order/buy")) {
            JsonObject order = newOrder(req, req.get("product_id", ""));
            JsonObject ali = new JsonObject();
            ali.addProperty("order_id", str(order, "orderid"));
            // Alipay's order string for this order (its fields, then their sign with the merchant key).
            JsonObject alipay = data.getAsJsonObject("pay").getAsJsonObject("alipay");
            Map<String, String> pay = Map.of("app_id", str(alipay, "app_id"), "method", "alipay.trade.app.pay", "charset", "utf-8", "sign_type", "MD5", "version", "1.0",
                    "timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
                    "biz_content", "{\"out_trade_no\":\"" + str(order, "orderid") + "\",\"product_id\":\"" + str(order, "productid") + "\"}");
            // The query carries URL-encoded values, but the sign covers the raw values, sorted by
            // name.
            ali.addProperty("purchase_query", joined(pay, v -> java.net.URLEncoder.encode(v, StandardCharsets.UTF_8)) + "&sign=" + paySign(pay, str(alipay, "key")));
            // A contract (auto-renew) order is signed in the Alipay app, which this link would open.
            ali.addProperty("contract_query", "alipays://platformapi/startapp?order_id=" + str(order, "orderid"));
            return ok(ali);
        }
        if (is(req, "GET", "user/query_media/(\\w[\\w-]*)") || is(req, "POST", "user/wallet/query")
                || is(req, "GET", "goods/order/status")) {
            // user/query_media takes the id from the path; the other two read orderid, else
            // order_id.
            String id = req.path.startsWith("user/query_media/") ? match.group(1) : req.get("orderid", req.get("order_id", ""));
            JsonObject order = orders.get(id);
            return order == null ? fail("-1", "订单不存在") : ok(order);
        }
        if (is(req, "POST", "user/wallet/orders")) {
            List<JsonObject> mine = new ArrayList<>();
            // Filtered by the uid parameter, else by the caller's uid (the text "null" without a
            // login); p is the page and r its size.
            for (JsonObject o : orders.values()) if (str(o, "uid").equals(req.get("uid", String.valueOf(req.uid)))) mine.add(o);
            return pageNo(mine, req.getInt("p", 1), req.getInt("r", PAGE));
        }
        return null;
    }

    /** The fields sorted by name, name=value joined by "&", each value passed through the encoder. */
    private static String joined(Map<String, String> fields, java.util.function.UnaryOperator<String> value) {
        // Example: {b=2, a=1} gives "a=1&b=2"; the TreeMap puts the names in order.
        return new java.util.TreeMap<>(fields).entrySet().stream().map(e -> e.getKey() + "=" + value.apply(e.getValue())).collect(java.util.stream.Collectors.joining("&"));
    }

    /** The pay sign: MD5 of the sorted fields and the merchant key, in capitals (WeChat's form). */
    private static String paySign(Map<String, String> fields, String key) {
        // Example: fields {a=1, b=2} with key k give the MD5 of "a=1&b=2&key=k", as upper-case
        // hex.
        return md5Hex((joined(fields, v -> v) + "&key=" + key).getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
    }

    /**
     * An order that stays unpaid: status "0".
     */
    private static JsonObject newOrder(Req req, String product) {
        JsonObject order = new JsonObject();
        // The time in ms plus the number of orders so far, so two orders in the same millisecond
        // still differ.
        String id = "S" + System.currentTimeMillis() + orders.size();
        order.addProperty("id", id);
        order.addProperty("orderid", id);
        // The uid parameter, else the caller's uid, else "".
        order.addProperty("uid", req.get("uid", req.uid == null ? "" : req.uid));
        order.addProperty("data_id", product);
        order.addProperty("data_type", req.get("data_type", ""));
        order.addProperty("productid", product);
        order.addProperty("productname", req.get("productname", ""));
        // amount falls back to money and money to amount, and both are "0" when neither is given.
        order.addProperty("amount", req.get("amount", req.get("money", "0")));
        order.addProperty("money", req.get("money", req.get("amount", "0")));
        order.addProperty("status", "0");
        order.addProperty("money_status", "0");
        order.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        orders.put(id, order);
        return order;
    }

    // ---------------------------------------------------------------- AI chat, karaoke, goods

    private static JsonElement chatKaraokeGoods(Req req) {
        if (is(req, "GET", "chat/profile")) {
            JsonObject profile = new JsonObject();
            // "" without a login, or when the caller's user is gone.
            profile.addProperty("nickname", req.uid == null ? "" : str(users.get(req.uid), "nickname"));
            return ok(profile);
        }
        if (is(req, "POST", "chat/token")) return chatToken(req.get("content_raw", ""), req.get("content_sha256", ""));
        if (is(req, "GET", "chat/remain")) return ok(chatRemain(req));
        if (is(req, "POST", "chat/(riddle/|partner/)?(\\d+)/record")) {
            JsonObject remain = chatRemain(req);
            // The path group selects the counter: riddle/ uses riddle_remain, and chat/ and
            // partner/ use chat_remain.
            String counter = "riddle/".equals(match.group(1)) ? "riddle_remain" : "chat_remain";
            // Only type 1 records use quota, and the counter stops at 0. The change is made on the
            // owner's stored copy, so chat/remain shows it.
            if ("1".equals(req.get("type"))) remain.addProperty(counter, Math.max(0, remain.get(counter).getAsInt() - 1));
            return ok(new JsonObject());
        }
        if (is(req, "GET", "chat/cartoons")) return pageNo(cartoons(), req.getInt("page", 1), req.getInt("limit", PAGE));
        if (is(req, "GET", "chat/cartoon/(\\d+)")) {
            int cartoon = id();
            // The list is rebuilt to find one cartoon; an unknown id gives "-1".
            return one(cartoons().stream().filter(c -> c.get("id").getAsInt() == cartoon).findFirst().orElse(null));
        }
        if (is(req, "GET", "chat/riddle/categories")) {
            List<JsonObject> categories = list("riddle_categories");
            // list returns the data set's own objects, so the icon is written into them, with the
            // same value each time.
            categories.forEach(c -> c.addProperty("icon", img("riddle_category_" + c.get("id").getAsInt())));
            return ok(array(categories));
        }
        if (is(req, "GET", "chat/riddle/items")) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : list("riddle_items")) {
                // Only the requested category; a missing category_id means 0.
                if (item.get("category").getAsInt() != req.getInt("category_id", 0)) continue;
                item.addProperty("image", img("riddle_" + item.get("id").getAsInt()));
                items.add(item);
            }
            return ok(array(items));
        }
        // The phone call: a room and its token; the voice agent's room is silent here, so it keeps no turns.
        if (is(req, "POST", "chat/rtc/token")) {
            // The body must be JSON. room_id is reused when sent, and otherwise made from
            // cartoon_id and a random part.
            JsonObject call = JsonParser.parseString(req.body).getAsJsonObject();
            JsonObject token = new JsonObject();
            token.addProperty("room_id", call.has("room_id") ? str(call, "room_id") : "room_" + str(call, "cartoon_id") + "_" + UUID.randomUUID());
            token.addProperty("token", "rtc-" + UUID.randomUUID());
            return ok(token);
        }
        if (is(req, "POST", "chat/rtc/(start|update|stop)")) {
            JsonObject result = new JsonObject();
            // voice_result is true exactly when the body names a room.
            result.addProperty("voice_result", JsonParser.parseString(req.body).getAsJsonObject().has("room_id"));
            return ok(result);
        }
        if (is(req, "GET", "chat/rtc/records")) return ok(new JsonArray());
        if (is(req, "GET", "chat/partner/recommend")) {
            JsonObject recommend = new JsonObject();
            // The first video of the cartoon albums (category 3) is the explore video.
            JsonObject first = partnerVideos(0).get(0);
            recommend.addProperty("explore_video_id", str(first, "id"));
            recommend.addProperty("explore_video", str(first, "resource"));
            recommend.addProperty("explore_video_cover", str(first, "image"));
            JsonArray categories = new JsonArray();
            for (JsonObject a : list("albums")) {
                if (a.get("category").getAsInt() != 3) continue;
                int album = a.get("id").getAsInt();
                JsonObject category = new JsonObject();
                category.addProperty("category_id", album);
                category.addProperty("category_name", str(a, "name"));
                category.addProperty("category_icon", img("album_" + album));
                category.add("items", array(partnerItems(album)));
                categories.add(category);
            }
            recommend.add("recommend", categories);
            return ok(recommend);
        }
        if (is(req, "GET", "chat/partner/items")) {
            return pageNo(partnerItems(req.getInt("category_id", 0)), req.getInt("page", 1), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "chat/partner/play_info")) {
            // The video id comes from the id parameter; a missing one means 0, which matches no
            // video.
            JsonObject video = video(req.getInt("id", 0));
            if (video == null) return fail("-1", "内容不存在");
            int id = video.get("id").getAsInt();
            JsonObject info = new JsonObject();
            info.addProperty("name", str(video, "name"));
            info.addProperty("url", str(video, "resource"));
            info.addProperty("subtitle", mediaUrl("srt/" + id + ".srt"));
            // A prompt the player starts by itself at a quarter, and one for the "ask the AI" button at half.
            JsonArray prompts = new JsonArray();
            for (String[] p : new String[][]{{"passive", "4", "谁出场了"}, {"active", "2", "发生了什么"}}) {
                JsonObject prompt = new JsonObject();
                // Example: a 120 s video gets the passive prompt at 30000 ms (a quarter) and the
                // active one at 60000 ms (a half).
                prompt.addProperty("breakpoint", video.get("duration").getAsLong() * 1000 / Integer.parseInt(p[1]));
                prompt.addProperty("rule", "问问小朋友：" + str(video, "name") + "里" + p[2] + "？");
                prompt.addProperty("mode", p[0]);
                prompts.add(prompt);
            }
            info.add("prompts", prompts);
            return ok(info);
        }
        // Karaoke paths are tried next; every request that gets past them looks up its owner's
        // wish list, creating an empty one if needed.
        JsonElement karaoke = karaoke(req);
        if (karaoke != null) return karaoke;
        String owner = req.uid != null ? req.uid : "device";
        Set<String> wishes = wishLists.computeIfAbsent(owner, k -> new LinkedHashSet<>());
        if (is(req, "POST", "wish/add|wish/delete")) {
            String goods = req.get("goods_id", "");
            // wish/add adds the id once and wish/delete removes it; count is the list size after
            // the change.
            if (req.path.equals("wish/add")) wishes.add(goods); else wishes.remove(goods);
            JsonObject wish = new JsonObject();
            wish.addProperty("goods_id", goods);
            wish.addProperty("count", wishes.size());
            return ok(wish);
        }
        // A video's goods (goods_id: the video's id): those of the videos of the goods albums (goods.albums3).
        if (is(req, "GET", "wish/detail")) {
            JsonObject video = video(req.getInt("goods_id", 0));
            // The video's album must be listed in goods.albums3, compared as JSON numbers;
            // otherwise data is null.
            if (video == null || !data.getAsJsonObject("goods").getAsJsonArray("albums3").contains(video.get("album"))) return ok(JsonNull.INSTANCE);
            JsonObject detail = new JsonObject();
            detail.addProperty("id", req.get("goods_id", ""));
            detail.addProperty("icon", img("goods_" + req.get("goods_id", "")));
            return ok(detail);
        }
        if (is(req, "GET", "wish/state")) {
            JsonObject state = new JsonObject();
            state.addProperty("goods_id", req.get("goods_id", ""));
            state.addProperty("state", wishes.contains(req.get("goods_id", "")) ? 1 : 0);
            return ok(state);
        }
        if (is(req, "POST", "wish/read")) return ok(new JsonObject());
        // The partner's goods albums are the video albums, each with its cover as its image (their videos: partner/albums/{id}/videos).
        if (is(req, "GET", "goods/albums") && req.host.startsWith("partner-api.")) {
            List<JsonObject> partnerAlbums = albums(a -> true);
            for (JsonObject album : partnerAlbums) album.addProperty("image", str(album, "image_url"));
            return ok(array(partnerAlbums));
        }
        // The goods modules (icons, posters) are video albums of the data set; a module opens its album's videos.
        if (is(req, "GET", "goods/(albums3|icon_albums)")) {
            JsonArray modules = new JsonArray();
            // match.group(1) names both the goods array that is read and the image prefix.
            for (JsonElement id : data.getAsJsonObject("goods").getAsJsonArray(match.group(1))) {
                JsonObject module = new JsonObject();
                module.addProperty("id", id.getAsString());
                module.addProperty("name", str(album(id.getAsInt()), "name"));
                module.addProperty("image", img(match.group(1) + "_" + id.getAsInt()));
                modules.add(module);
            }
            return ok(modules);
        }
        if (is(req, "GET", "goods/albums")) return ok(new JsonArray());
        if (is(req, "GET", "(?:goods|partner)/albums/(\\d+)/videos")) {
            int album = id();
            // Album 0 lists every video; here size, not limit, is the page size.
            return pageNo(videos(v -> album == 0 || v.get("album").getAsInt() == album), req.getInt("page", 1), req.getInt("size", PAGE));
        }
        if (is(req, "POST", "partner/share")) return ok(new JsonObject());
        return null;
    }

    // The chat key exchange (the app's util/AESUtil, same constants): "HMAC-SHA256 hex (64) + offset digit
    // (base 32) + Base64 of AES/CBC/PKCS5 with the IV cut circularly from the content's SHA-256 at the offset", all Base64.
    private static final String CHAT_AES = "YOUR_AES_KEY_16B";
    private static final String CHAT_HMAC = "YOUR_HMAC_KEY";
    /** The LLM keys issued by chat/token; the LLM stream takes only these. */
    private static final Set<String> chatKeys = Collections.synchronizedSet(new HashSet<>());

    /** POST chat/token: a payload that checks out (HMAC, its SHA-256) gets a new LLM key, in the same scheme. */
    private static JsonObject chatToken(String raw, String sha) {
        try {
            // The MIME decoder also accepts Base64 broken into lines.
            String sealed = new String(Base64.getMimeDecoder().decode(raw), StandardCharsets.UTF_8);
            // The first 64 characters are the hex HMAC; a shorter payload throws and gets "无法解密".
            String body = sealed.substring(64);
            if (!MessageDigest.isEqual(hmac(body).getBytes(StandardCharsets.UTF_8), sealed.substring(0, 64).getBytes(StandardCharsets.UTF_8))) return fail("-1", "签名错误");
            // The body's first character is the IV offset as one base-32 digit (0–9, a–v: 0 to
            // 31), and the rest is the ciphertext; "a…" means offset 10.
            String text = chatCipher(Cipher.DECRYPT_MODE, body.substring(1), sha, Integer.parseInt(body.substring(0, 1), 32));
            // The SHA-256 as the app writes it: hex without leading zeros.
            if (!new java.math.BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16).equals(sha)) return fail("-1", "内容校验失败");
            JsonObject payload = JsonParser.parseString(text).getAsJsonObject();
            String key = "sk-" + UUID.randomUUID();
            // Only keys issued here open llmStream, and they are never removed.
            chatKeys.add(key);
            payload.addProperty("key", key);
            // A fresh offset of 0–31 for the answer, sent as its base-32 digit in front of the
            // ciphertext.
            int offset = random.nextInt(32);
            String answer = Integer.toString(offset, 32) + chatCipher(Cipher.ENCRYPT_MODE, GSON.toJson(payload), sha, offset);
            JsonObject sign = new JsonObject();
            // The answer is sealed like the request: the hex HMAC of offset and ciphertext, then
            // those, all in Base64.
            sign.addProperty("key_raw", Base64.getEncoder().encodeToString((hmac(answer) + answer).getBytes(StandardCharsets.UTF_8)));
            sign.addProperty("contentSha256", sha);
            return ok(sign);
        } catch (Exception e) {
            // Any failure, whether Base64, cipher, parse or a bad offset, gets this one message.
            return fail("-1", "无法解密");
        }
    }

    private static String chatCipher(int mode, String text, String sha, int offset) throws Exception {
        StringBuilder iv = new StringBuilder();
        // IV: 16 characters of the hex hash from the offset on, wrapping around. Offset 60 on a
        // 64-digit hash takes digits 60–63 and then 0–11; an empty hash makes % divide by zero,
        // which chatToken reports as a decrypt failure.
        for (int i = 0; i < 16; i++) iv.append(sha.charAt((offset + i) % sha.length()));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(CHAT_AES.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.toString().getBytes(StandardCharsets.UTF_8)));
        // Encrypting returns Base64, and decrypting reads Base64 that may contain line breaks.
        if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(CHAT_HMAC.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // Lower-case hex, two digits per byte, 64 characters for SHA-256.
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /**
     * The free chat quota of the caller (user or device): each record of the child's turn (type 1) uses one.
     */
    private static JsonObject chatRemain(Req req) {
        String owner = req.uid != null ? req.uid : "device";
        // Each owner gets its own copy of chat_remain on first use, so one caller's use does not
        // change another's.
        return chatQuota.computeIfAbsent(owner, k -> data.getAsJsonObject("chat_remain").deepCopy());
    }

    /** The characters, each with the chat settings (chat_cartoon, its {name} filled) and its pictures. */
    private static List<JsonObject> cartoons() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : list("cartoons")) {
            int id = c.get("id").getAsInt();
            // The template is turned into text with {name} replaced everywhere and parsed again,
            // giving a fresh copy per cartoon.
            JsonObject cartoon = JsonParser.parseString(data.get("chat_cartoon").toString().replace("{name}", str(c, "name"))).getAsJsonObject();
            // The cartoon's own fields are added afterwards, so they override template fields of
            // the same name.
            c.entrySet().forEach(e -> cartoon.add(e.getKey(), e.getValue()));
            cartoon.addProperty("avatar", img("cartoon_avatar_" + id));
            cartoon.addProperty("image", img("cartoon_" + id));
            cartoon.addProperty("bg_image", img("cartoon_bg_" + id));
            // The template must hold partner and riddle objects.
            cartoon.getAsJsonObject("partner").addProperty("image", img("cartoon_partner_" + id));
            cartoon.getAsJsonObject("riddle").addProperty("image", img("cartoon_riddle_" + id));
            result.add(cartoon);
        }
        return result;
    }

    /**
     * Karaoke songs: the videos of the song albums (category 2), with the video as accompaniment;
     * sing_total and like_total count the works sung to each.
     */
    private static List<JsonObject> songs() {
        List<JsonObject> result = new ArrayList<>();
        // The videos of category 2 albums, in data-set order.
        for (JsonObject v : videos(v -> album(v.get("album").getAsInt()).get("category").getAsInt() == 2)) {
            int id = v.get("id").getAsInt();
            List<JsonObject> works = works(w -> w.get("music_id").getAsInt() == id);
            JsonObject song = new JsonObject();
            song.addProperty("id", id);
            song.addProperty("music_id", id);
            song.addProperty("album", v.get("album").getAsInt());
            song.addProperty("title", str(v, "name"));
            song.addProperty("cover", str(v, "image"));
            song.addProperty("video", str(v, "resource"));
            song.addProperty("sing_total", works.size());
            // The likes of all works sung to this song, added up.
            song.addProperty("like_total", works.stream().mapToInt(w -> likesOf(w).size()).sum());
            result.add(song);
        }
        return result;
    }

    private static JsonObject song(int id) {
        // Builds the whole song list to find one; null when absent.
        return songs().stream().filter(m -> m.get("id").getAsInt() == id).findFirst().orElse(null);
    }

    /**
     * Karaoke: one song tab per song album and a works tab; a published recording becomes a work
     * (reel) of the caller, which others like once each and comment on with preset comment ids;
     * the contest of any period lists the songs, the works of a song and the singers, ranked by
     * likes; its awards are the best works (type 1) or each singer's best work (type 2).
     */
    private static JsonElement karaoke(Req req) {
        String owner = req.uid != null ? req.uid : "device";
        if (is(req, "GET", "karaoke/config")) {
            JsonObject config = new JsonObject();
            for (String image : new String[]{"top_img_v2", "btn_reel_img", "btn_share_img", "preview_btn_share_img"}) {
                config.addProperty(image, img("karaoke_" + image));
            }
            JsonArray categories = new JsonArray();
            for (JsonObject a : list("albums")) {
                // One tab per song album (is_work 0), then the works tab with id "0" (is_work 1).
                if (a.get("category").getAsInt() == 2) categories.add(kalaTab(String.valueOf(a.get("id").getAsInt()), str(a, "name"), 0));
            }
            categories.add(kalaTab("0", "热门作品", 1));
            config.add("categories", categories);
            return ok(config);
        }
        if (is(req, "GET", "karaoke/musics")) {
            String category = req.get("category_id", "");
            List<JsonObject> songs = songs();
            List<JsonObject> ofAlbum = new ArrayList<>();
            for (JsonObject song : songs) if (category.equals(str(song, "album"))) ofAlbum.add(song);
            // A category_id that names no song album, including "0" or none, lists every song.
            return pageNo(ofAlbum.isEmpty() ? songs : ofAlbum, req.getInt("page", 1), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "karaoke/music/(\\d+)")) return one(song(id()));
        if (is(req, "POST", "karaoke/publish")) {
            JsonObject song = song(req.getInt("music_id", 0));
            if (req.uid == null) return fail("-1", "请先登录");
            // A work needs a known song and a non-empty audio; its reel URL is the song's video.
            if (song == null || req.get("audio", "").isEmpty()) return fail("-1", "作品信息不完整");
            JsonObject author = users.get(req.uid);
            JsonObject work = new JsonObject();
            // Takes the current id and moves the counter on.
            work.addProperty("id", nextReel++);
            work.addProperty("music_id", song.get("id").getAsInt());
            work.addProperty("title", str(song, "title"));
            work.addProperty("cover", str(song, "cover"));
            work.addProperty("reel_url", str(song, "video"));
            work.addProperty("audio", req.get("audio", ""));
            work.addProperty("audio_mode", req.getInt("audio_mode", 1));
            work.addProperty("author_id", req.uid);
            work.addProperty("author_nickname", str(author, "nickname"));
            work.addProperty("author_cover", str(author, "avatar_url"));
            work.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            // Its reel is the song's video, made at once; a made reel passes review (4 is done).
            work.addProperty("status_audit", 4);
            work.addProperty("status_mix", 4);
            work.addProperty("share_url", mediaUrl("files/reel_" + work.get("id").getAsInt()));
            work.addProperty("share_title", str(song, "title"));
            reels.put(work.get("id").getAsInt(), work);
            // The publisher sees the new work unliked, with zero counts.
            return ok(workFor(work, owner));
        }
        if (is(req, "GET", "karaoke/reels")) {
            List<JsonObject> mine = works(w -> str(w, "author_id").equals(owner));
            List<JsonObject> views = new ArrayList<>();
            // Walked backwards, so the newest work comes first.
            for (int i = mine.size() - 1; i >= 0; i--) views.add(workFor(mine.get(i), owner));
            return pageNo(views, req.getInt("page", 1), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "karaoke/reel/(\\d+)")) {
            JsonObject work = reels.get(id());
            return one(work == null ? null : workFor(work, owner));
        }
        if (is(req, "GET", "karaoke/reel/(\\d+)/comments")) {
            // The comment ids posted, in order, or an empty list.
            return ok(GSON.toJsonTree(reelComments.getOrDefault(id(), List.of())));
        }
        if (is(req, "POST", "karaoke/reel/(\\d+)/(like|comment)")) {
            int id = id();
            if (req.uid == null) return fail("-1", "请先登录");
            if (!reels.containsKey(id)) return fail("-1", "作品不存在");
            // A like adds the owner to the set; a comment appends its id, repeats kept.
            if (match.group(2).equals("like")) reelLikes.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(owner);
            else reelComments.computeIfAbsent(id, k -> new ArrayList<>()).add(req.get("comment_id", ""));
            return ok(new JsonObject());
        }
        if (is(req, "POST", "karaoke/delete/reel")) {
            JsonObject work = reels.get(req.getInt("reel_id", 0));
            // Only the author may delete, and an unknown id gets the same failure.
            if (work == null || !str(work, "author_id").equals(owner)) return fail("-1", "只能删除自己的作品");
            reels.remove(work.get("id").getAsInt());
            return ok(new JsonObject());
        }
        // Every period id gets the same contest page.
        if (is(req, "GET", "karaoke/act/([^/]+)/main")) {
            JsonObject act = new JsonObject();
            act.addProperty("act_status", 1);
            act.addProperty("bg_head_color", "#FF7A45");
            for (String image : new String[]{"bg_head_img", "bg_award_img", "bg_rule_img"}) act.addProperty(image, img("karaoke_" + image));
            JsonArray goods = new JsonArray();
            JsonObject prize = new JsonObject();
            prize.addProperty("cover", img("karaoke_prize"));
            prize.addProperty("image", img("karaoke_prize_detail"));
            prize.addProperty("url", "");
            goods.add(prize);
            act.add("goods", goods);
            JsonArray nav = new JsonArray();
            nav.add(kalaTab("1", "参赛歌曲", 0));
            nav.add(kalaTab("2", "热门作品", 0));
            nav.add(kalaTab("3", "歌王榜", 0));
            act.add("nav", nav);
            JsonArray awardNav = new JsonArray();
            awardNav.add(kalaTab("1", "获奖作品", 0));
            awardNav.add(kalaTab("2", "获奖歌手", 0));
            act.add("award_nav", awardNav);
            return ok(act);
        }
        if (is(req, "GET", "karaoke/act/([^/]+)/musics")) {
            List<JsonObject> songs = songs();
            // nav_id 2 orders by total likes, most first; List.sort is stable, so ties keep
            // data-set order.
            if (req.get("nav_id", "").equals("2")) songs.sort((a, b) -> b.get("like_total").getAsInt() - a.get("like_total").getAsInt());
            return pageNo(songs, req.getInt("page", 1), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "karaoke/act/reel_singer")) {
            int music = req.getInt("music_id", 0);
            List<JsonObject> ranks = new ArrayList<>();
            // The works sung to this song, most liked first.
            for (JsonObject work : ranked(works(w -> w.get("music_id").getAsInt() == music))) {
                JsonObject rank = new JsonObject();
                rank.addProperty("username", str(work, "author_nickname"));
                rank.addProperty("avatar", str(work, "author_cover"));
                rank.addProperty("like_total", likesOf(work).size());
                rank.addProperty("reel_id", work.get("id").getAsInt());
                ranks.add(rank);
            }
            return pageNo(ranks, req.getInt("page", 1), req.getInt("limit", PAGE));
        }
        if (is(req, "GET", "karaoke/act/top_singer")) {
            Map<String, Integer> likes = new LinkedHashMap<>();
            // Sums the likes of each author's works, in order of each author's first work.
            for (JsonObject work : reels.values()) likes.merge(str(work, "author_id"), likesOf(work).size(), Integer::sum);
            List<String> singers = new ArrayList<>(likes.keySet());
            singers.sort((a, b) -> likes.get(b) - likes.get(a));
            JsonArray list = new JsonArray();
            // Paged by hand: page 2 with limit 20 shows singers 20–39.
            int from = (Math.max(req.getInt("page", 1), 1) - 1) * req.getInt("limit", PAGE);
            for (int i = from; i < Math.min(singers.size(), from + req.getInt("limit", PAGE)); i++) {
                JsonObject rank = new JsonObject();
                rank.addProperty("username", str(users.get(singers.get(i)), "nickname"));
                rank.addProperty("avatar", str(users.get(singers.get(i)), "avatar_url"));
                rank.addProperty("like_total", likes.get(singers.get(i)));
                list.add(rank);
            }
            JsonObject king = new JsonObject();
            king.addProperty("activity_status", 1);
            king.addProperty("avatar", str(users.get(owner), "avatar_url"));
            // indexOf gives -1 for a caller with no works, so their rank is 0.
            king.addProperty("rank", singers.indexOf(owner) + 1);
            king.addProperty("like_total", likes.getOrDefault(owner, 0));
            king.addProperty("award_status", 0);
            king.addProperty("award_str", "");
            king.add("rank_list", list);
            return ok(king);
        }
        if (is(req, "GET", "karaoke/act/([^/]+)/awards")) {
            // A new list of all works, most liked first.
            List<JsonObject> ranked = ranked(new ArrayList<>(reels.values()));
            if (req.get("type", "1").equals("2")) {
                Set<String> singers = new HashSet<>();
                // Type 2 keeps the first work of each singer in this order, which is their most
                // liked; add returns false for a singer already seen.
                ranked.removeIf(w -> !singers.add(str(w, "author_id")));
            }
            JsonArray list = new JsonArray();
            int from = (Math.max(req.getInt("page", 1), 1) - 1) * req.getInt("limit", PAGE);
            for (int i = from; i < Math.min(ranked.size(), from + req.getInt("limit", PAGE)); i++) {
                JsonObject work = ranked.get(i);
                JsonObject award = new JsonObject();
                award.addProperty("user_name", str(work, "author_nickname"));
                award.addProperty("user_avatar", str(work, "author_cover"));
                award.addProperty("reel_id", work.get("id").getAsInt());
                award.addProperty("reel_title", str(work, "title"));
                award.addProperty("reel_cover", str(work, "cover"));
                list.add(award);
            }
            JsonObject awards = new JsonObject();
            awards.addProperty("avatar", str(users.get(owner), "avatar_url"));
            awards.addProperty("award_status", 0);
            awards.addProperty("award_str", "");
            awards.add("rank_list", list);
            return ok(awards);
        }
        return null;
    }

    /** The videos of the cartoon albums (category 3), or of one of them. */
    private static List<JsonObject> partnerVideos(int album) {
        return videos(v -> album == 0 ? album(v.get("album").getAsInt()).get("category").getAsInt() == 3 : v.get("album").getAsInt() == album);
    }

    /** "Watch with AI" items: a cartoon album's videos, each opening the partner player; a VIP album's are for members. */
    private static List<JsonObject> partnerItems(int album) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : partnerVideos(album)) {
            JsonObject item = new JsonObject();
            item.addProperty("name", str(v, "name"));
            item.addProperty("cover", str(v, "image"));
            item.addProperty("uri", "ergedd://chat/partner/" + v.get("id").getAsInt() + "?cartoon_id=1");
            item.addProperty("is_vip", album(v.get("album").getAsInt()).get("is_vip").getAsInt() == 4 ? 1 : 0);
            items.add(item);
        }
        return items;
    }

    private static JsonObject kalaTab(String id, String title, int isWork) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", id);
        tab.addProperty("title", title);
        tab.addProperty("icon_check", img("karaoke_tab_" + id + "_on"));
        tab.addProperty("icon_uncheck", img("karaoke_tab_" + id));
        tab.addProperty("is_work", isWork);
        return tab;
    }

    private static List<JsonObject> works(Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject work : reels.values()) if (filter.test(work)) result.add(work);
        return result;
    }

    private static List<JsonObject> ranked(List<JsonObject> works) {
        // Sorts the given list in place by likes, most first, and returns that same list; ties
        // keep their order.
        works.sort((a, b) -> likesOf(b).size() - likesOf(a).size());
        return works;
    }

    private static Set<String> likesOf(JsonObject work) {
        // An empty set for a work nobody has liked.
        return reelLikes.getOrDefault(work.get("id").getAsInt(), Set.of());
    }

    /** A work as the caller sees it: its likes and comments counted, is_liked for the caller. */
    private static JsonObject workFor(JsonObject work, String caller) {
        // A copy, so the counts and flags are not stored in reels.
        JsonObject view = work.deepCopy();
        int id = work.get("id").getAsInt();
        view.addProperty("like_total", likesOf(work).size());
        view.addProperty("is_liked", likesOf(work).contains(caller) ? 1 : 0);
        view.addProperty("comment_total", reelComments.getOrDefault(id, List.of()).size());
        view.addProperty("is_delete", 0);
        view.addProperty("is_hot", 0);
        return view;
    }

    /**
     * The LLM stream of the AI chat (OpenAI-style SSE): answers the last user message, a few
     * characters a chunk, then [DONE]. When that message asks to watch something ("看") and the
     * request offers tools, the answer is one call of the video tool (a tool whose name or
     * description names video, else the first) with {"content": the words after "看"}; a last
     * message that is a tool's answer gets a short text reply; the games that the system prompt
     * sets (riddles, watching together) are played as it says (below). Only a bearer key that
     * chat/token issued is taken.
     */
    private static Answer llmStream(Req req) {
        // A missing header (the text "null") or a value that is not an issued key gets the 401
        // event.
        if (!chatKeys.contains(String.valueOf(req.headers.getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
            // A key chat/token did not issue: one event without choices, which the app's stream reader takes as a failure.
            String refused = "data: {\"error\":{\"code\":\"AuthenticationError\",\"message\":\"the API key is not valid\"}}\n\n";
            return new Answer(401, "text/event-stream; charset=utf-8", refused.getBytes(StandardCharsets.UTF_8));
        }
        String question = "";
        String lastRole = "";
        String system = "";
        JsonObject tool = null;
        // A body that is not the expected JSON leaves the defaults, so the stream answers with the
        // greeting.
        try {
            JsonObject request = JsonParser.parseString(req.body).getAsJsonObject();
            // Every message is walked: question and system end up as the last user and system
            // contents, and lastRole as the role of the final message.
            for (JsonElement m : request.getAsJsonArray("messages")) {
                JsonObject message = m.getAsJsonObject();
                lastRole = str(message, "role");
                if ("user".equals(lastRole)) question = str(message, "content");
                if ("system".equals(lastRole)) system = str(message, "content");
            }
            JsonElement tools = request.get("tools");
            if (tools != null && tools.isJsonArray()) {
                for (JsonElement t : tools.getAsJsonArray()) {
                    JsonObject function = t.getAsJsonObject().getAsJsonObject("function");
                    if (function == null) continue;
                    // The first function is kept unless a later one mentions video in its name or
                    // description; the last such function wins.
                    if (tool == null || (str(function, "name") + str(function, "description")).matches("(?s).*(video|视频).*")) tool = function;
                }
            }
        } catch (RuntimeException ignored) {
        }
        StringBuilder sse = new StringBuilder();
        // The words after the last 看 become the query.
        int watch = question.lastIndexOf('看');
        if ("user".equals(lastRole) && watch >= 0 && tool != null) {
            // Example: "我想看动画片！" gives "动画片". Trailing punctuation and spaces are cut, and an
            // empty rest falls back to the whole question.
            String query = question.substring(watch + 1).replaceAll("[\\p{P}\\s]+$", "");
            JsonObject arguments = new JsonObject();
            arguments.addProperty("content", query.isEmpty() ? question : query);
            JsonObject function = new JsonObject();
            function.addProperty("name", str(tool, "name"));
            // The arguments go as JSON text inside a string, the form a tool call carries.
            function.addProperty("arguments", arguments.toString());
            JsonObject call = new JsonObject();
            call.addProperty("index", 0);
            call.addProperty("id", "call_" + UUID.randomUUID());
            call.addProperty("type", "function");
            call.add("function", function);
            JsonArray calls = new JsonArray();
            calls.add(call);
            JsonObject delta = new JsonObject();
            delta.addProperty("role", "assistant");
            delta.add("content", JsonNull.INSTANCE);
            delta.add("tool_calls", calls);
            // The whole call goes out in one chunk.
            sse.append("data: ").append(chunk(delta)).append("\n\n");
        } else {
            // The system prompt's games: a riddle ("谜底是「…」": asked in 【】 on "请出题", an answer judged Yes/No),
            // watching together ("提问：…" asked on "开始", after what the subtitles ("字幕：…") say;
            // "回答后说“…”" said after the child's answer).
            Matcher riddle = Pattern.compile("谜底是「(.+?)」").matcher(system);
            Matcher ask = Pattern.compile("提问：([^{\n]+)\n").matcher(system);
            Matcher srt = Pattern.compile("字幕：([\\s\\S]*?)\n提问：").matcher(system);
            // The subtitle text between 字幕： and 提问： loses its cue numbers and time lines, and its
            // whitespace collapses to single spaces.
            String seen = srt.find() ? srt.group(1).replaceAll("(?m)^(\\d+|.*-->.*)$", "").trim().replaceAll("\\s+", " ") : "";
            Matcher after = Pattern.compile("回答后说“(.+?)”").matcher(system);
            String reply;
            // A final tool message takes precedence over every game.
            if ("tool".equals(lastRole)) reply = "给你找到了这些，快去看看吧！";
            else if (riddle.find()) {
                String answer = riddle.group(1);
                // Example: with the answer 小熊, "请出题" gets a hint of 2 characters ending in 熊; any
                // other message is judged by whether it contains the answer.
                reply = "请出题".equals(question) ? "听好了【它的名字有" + answer.length() + "个字，最后一个字是“" + answer.charAt(answer.length() - 1) + "”。】猜猜是什么？"
                        : question.contains(answer) ? "Yes！答对了，就是" + answer + "！" : "No，不对哦，谜底是" + answer + "。";
            } else if ("开始".equals(question) && ask.find()) reply = (seen.isEmpty() ? "" : "我们看到了“" + seen + "”。") + ask.group(1);
            else reply = (question.isEmpty() ? "你好呀，我们来聊天吧！" : "你说的是“" + question + "”，真有趣！") + (after.find() ? after.group(1) : "");
            // Four UTF-16 characters per chunk: an 11-character reply goes out as 4, 4 and 3.
            for (int i = 0; i < reply.length(); i += 4) {
                JsonObject delta = new JsonObject();
                delta.addProperty("content", reply.substring(i, Math.min(reply.length(), i + 4)));
                sse.append("data: ").append(chunk(delta)).append("\n\n");
            }
        }
        // The stream always ends with [DONE], after the tool call or the text.
        sse.append("data: [DONE]\n\n");
        return new Answer(200, "text/event-stream; charset=utf-8", sse.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One choice at index 0, under a fixed id.
     */
    private static JsonObject chunk(JsonObject delta) {
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("delta", delta);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject chunk = new JsonObject();
        chunk.addProperty("id", "stub");
        chunk.add("choices", choices);
        return chunk;
    }

    /**
     * The old API: the tracks of an audio album, in its own envelope {status, message, record}.
     */
    private static JsonObject oldApiAudios(Req req) {
        int playlist = req.getInt("apid", 0);
        // Paged by offset like the new API, but only the page's items are kept: next is dropped,
        // and status is the number 200.
        JsonObject page = page(audios(a -> a.get("playlist").getAsInt() == playlist), req.getInt("offset", 0), req.getInt("limit", PAGE));
        JsonObject record = new JsonObject();
        record.add("audios", page.get("data"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", "");
        answer.add("record", record);
        return answer;
    }

    // ---------------------------------------------------------------- the data set

    private static List<JsonObject> list(String name) {
        // The data set's own objects, not copies, so changing them changes what every later
        // request reads.
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) items.add(e.getAsJsonObject());
        return items;
    }

    /** The items as an array, each marked with its data_type (search results keep a section's own type only). */
    private static JsonArray typed(List<JsonObject> items, String type) {
        // Changes the items given; every caller passes fresh copies from albums, videos, audios or
        // playlists.
        for (JsonObject item : items) item.addProperty("data_type", type);
        return array(items);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    private static String today() {
        // The default time zone decides where a day ends.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        // A missing object, a missing field or JSON null gives ""; a number gives its text; an
        // object or array field throws.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String categoryTitle(int id) {
        for (String name : new String[]{"video_categories", "audio_categories"}) {
            // Video categories are searched before audio ones, so an id in both gets the video
            // title; no match gives "".
            for (JsonObject c : list(name)) if (c.get("id").getAsInt() == id) return str(c, "title");
        }
        return "";
    }

    private static List<JsonObject> albums(Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        // The filter sees the raw data entry, and the result holds albumOf's enriched copy.
        for (JsonObject a : list("albums")) if (filter.test(a)) result.add(albumOf(a));
        return result;
    }

    private static JsonObject album(int id) {
        // Rebuilds every album to find one; null when absent.
        List<JsonObject> found = albums(a -> a.get("id").getAsInt() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject albumOf(JsonObject source) {
        // A copy, so the fields added here leave the data set unchanged.
        JsonObject album = source.deepCopy();
        int id = album.get("id").getAsInt();
        album.addProperty("album_category_id", album.get("category").getAsInt());
        album.addProperty("title", str(album, "name"));
        album.addProperty("image_url", img("album_" + id));
        album.addProperty("image_ver", img("album_ver_" + id));
        // The IP grid of a layout-101 tab shows an album by its icon and its ext's IP name.
        album.addProperty("icon_url", img("album_icon_" + id));
        JsonObject ext = new JsonObject();
        ext.addProperty("ip_name", str(album, "name"));
        album.add("ext", ext);
        // Albums without is_vip count as free (0).
        if (!album.has("is_vip")) album.addProperty("is_vip", 0);
        album.addProperty("free", 0);
        album.addProperty("status", 1);
        JsonArray vids = new JsonArray();
        // video_count counts every video of the album, even when the data set gives its own vids
        // list.
        for (JsonObject v : list("videos")) if (v.get("album").getAsInt() == id) vids.add(v.get("id").getAsInt());
        album.addProperty("video_count", vids.size());
        // A paid album (is_vip 3 PAY, 4 VIP) lists only its free trial episodes in vids.
        if (!source.has("vids")) album.add("vids", vids);
        // A brand album (its "brand" in the data) carries one brand style (type "1") that lists
        // the brand's albums, each without a brand of its own.
        if (source.has("brand")) {
            // Removed from the copy, so the answer carries brand_styles instead.
            JsonObject brand = album.remove("brand").getAsJsonObject();
            JsonObject style = new JsonObject();
            style.addProperty("type", "1");
            style.addProperty("bg_color", str(brand, "bg_color"));
            style.addProperty("intro_color", "#5D4037");
            style.add("intro_text", brand.get("intro"));
            style.addProperty("banner_image_url", img("brand_banner_" + id));
            style.addProperty("banner_image_width", 750);
            style.addProperty("banner_image_height", 300);
            style.addProperty("brand_image_url", img("brand_" + id));
            style.addProperty("album_title_color", "#333333");
            style.addProperty("album_border_color", "#FFFFFF");
            JsonArray members = new JsonArray();
            // Each member id is looked up in the data set; an unknown id adds nothing.
            for (JsonElement member : brand.getAsJsonArray("albums")) {
                for (JsonObject a : list("albums")) {
                    if (a.get("id").getAsInt() != member.getAsInt()) continue;
                    JsonObject plain = a.deepCopy();
                    // The member's brand is removed before albumOf, so a brand that lists itself
                    // does not build its style again without end.
                    plain.remove("brand");
                    members.add(albumOf(plain));
                }
            }
            style.add("albums", members);
            JsonArray styles = new JsonArray();
            styles.add(style);
            album.add("brand_styles", styles);
        }
        return album;
    }

    private static List<JsonObject> videos(Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        int index = 0;
        int album = -1;
        for (JsonObject v : list("videos")) {
            // index is the position within a run of consecutive videos of one album in data order,
            // counted before the filter: albums 1, 1, 2, 1 give 0, 1, 0, 0.
            index = v.get("album").getAsInt() == album ? index + 1 : 0;
            album = v.get("album").getAsInt();
            if (!filter.test(v)) continue;
            JsonObject video = v.deepCopy();
            int id = video.get("id").getAsInt();
            video.addProperty("album_id", album);
            // Each video embeds a freshly built copy of its album.
            video.add("albums", album(album));
            video.addProperty("image", img("video_" + id));
            video.addProperty("resource", videoUrl(id));
            video.addProperty("index", index);
            video.addProperty("media_type", 1);
            result.add(video);
        }
        return result;
    }

    private static JsonObject video(int id) {
        List<JsonObject> found = videos(v -> v.get("id").getAsInt() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonArray sections(JsonObject video, String quality, String name) {
        JsonObject section = new JsonObject();
        section.addProperty("quality", quality);
        section.addProperty("quality_name", name);
        section.addProperty("url", videoUrl(video.get("id").getAsInt()));
        // The data entry must carry duration, or this throws.
        section.addProperty("duration", video.get("duration").getAsLong());
        section.addProperty("number", 1);
        JsonArray sections = new JsonArray();
        sections.add(section);
        return sections;
    }

    private static List<JsonObject> playlists(Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject p : list("playlists")) {
            if (!filter.test(p)) continue;
            JsonObject playlist = p.deepCopy();
            int id = playlist.get("id").getAsInt();
            playlist.addProperty("title", str(playlist, "name"));
            playlist.addProperty("image", img("playlist_" + id));
            playlist.addProperty("square_image_url", img("playlist_square_" + id));
            playlist.addProperty("cover", img("playlist_cover_" + id));
            playlist.addProperty("scheme", "ergedd://audio/playlist/" + id);
            if (!playlist.has("is_vip")) playlist.addProperty("is_vip", 0);
            if (!playlist.has("free")) playlist.addProperty("free", 0);
            playlist.addProperty("status", 1);
            // aids: the tracks anyone may play; of a paid album (is_vip > 0) only its trial tracks.
            JsonArray aids = new JsonArray();
            int count = 0;
            for (JsonObject a : list("audios")) {
                if (a.get("playlist").getAsInt() != id) continue;
                count++;
                // A free album (is_vip 0) lists every track in aids, and a paid one only the
                // tracks marked trial; count covers all tracks either way.
                if (playlist.get("is_vip").getAsInt() == 0 || a.has("trial")) aids.add(a.get("id").getAsInt());
            }
            playlist.add("aids", aids);
            playlist.addProperty("count", count);
            result.add(playlist);
        }
        return result;
    }

    private static JsonObject playlist(int id) {
        List<JsonObject> found = playlists(p -> p.get("id").getAsInt() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> audios(Predicate<JsonObject> filter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject a : list("audios")) {
            if (!filter.test(a)) continue;
            JsonObject audio = a.deepCopy();
            int id = audio.get("id").getAsInt();
            // The lyrics are left out here and served separately at lrc_file_url.
            audio.remove("lrc");
            audio.addProperty("playlistId", audio.get("playlist").getAsInt());
            // Every track comes with its album, as the player, the lists and the pay check read it.
            audio.add("playlists", playlist(audio.get("playlist").getAsInt()));
            // The raw playlist id is replaced by playlistId and the embedded album.
            audio.remove("playlist");
            audio.addProperty("image", img("audio_" + id));
            audio.addProperty("resource", mediaUrl("audio/" + id + ".wav"));
            audio.addProperty("lrc_file_url", mediaUrl("lrc/" + id + ".lrc"));
            audio.addProperty("status", 1);
            // An ad item of the list (a paster ad) shows its picture while its sound plays.
            if (audio.has("ad")) audio.getAsJsonObject("ad").addProperty("screen_image", img("ad_audio_" + id));
            result.add(audio);
        }
        return result;
    }

    /** A picture book: its zip is served under /media/book/, with the MD5 of those bytes. */
    private static JsonObject audioBook(JsonObject source) {
        int id = source.get("id").getAsInt();
        JsonObject book = new JsonObject();
        book.addProperty("id", id);
        book.addProperty("title", str(source, "title"));
        book.addProperty("thumb", img("book_" + id));
        book.addProperty("zip", mediaUrl("book/" + id + ".zip"));
        // The zip is built here only for its MD5, and media builds it again for download; both
        // give the same bytes for the same entry, so the MD5 matches.
        book.addProperty("zip_md5", md5Hex(bookZip(source)));
        book.addProperty("is_vip", source.get("is_vip").getAsInt());
        return book;
    }

    /**
     * One folder "book_ID": config.json (a page each: a picture, a sound and the text), each
     * page's picture and sound, and with a melody book.json and the melody.
     */
    private static byte[] bookZip(JsonObject source) {
        String dir = "book_" + source.get("id").getAsInt() + "/";
        JsonArray pages = new JsonArray();
        Map<String, byte[]> files = new LinkedHashMap<>();
        int n = 0;
        // Pages count from 1: the first page uses p1.png and p1.wav.
        for (JsonElement text : source.getAsJsonArray("pages")) {
            n++;
            JsonObject page = new JsonObject();
            page.addProperty("title", str(source, "title"));
            page.addProperty("bg_image", "p" + n + ".png");
            page.addProperty("bg_audio", "p" + n + ".wav");
            for (String f : new String[]{"font_color", "font_size", "content_left", "content_top", "content_width",
                    "content_height", "bg_image_org_width", "bg_image_org_height"}) {
                // The layout fields are empty strings.
                page.addProperty(f, "");
            }
            JsonArray content = new JsonArray();
            content.add(text.getAsString());
            page.add("content", content);
            pages.add(page);
            files.put("p" + n + ".png", PNG);
            files.put("p" + n + ".wav", silentWav(1));
        }
        // config.json goes after the page files, and the LinkedHashMap keeps this order inside the
        // zip.
        files.put("config.json", GSON.toJson(pages).getBytes(StandardCharsets.UTF_8));
        // Every book entry must carry a boolean melody.
        if (source.get("melody").getAsBoolean()) {
            files.put("book.json", "{\"bg_melody\": \"melody.wav\"}".getBytes(StandardCharsets.UTF_8));
            files.put("melody.wav", silentWav(1));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(dir + file.getKey());
                // A fixed time on every entry, so the zip bytes, and with them the MD5, do not
                // depend on when the zip is built.
                entry.setTime(315576000000L);
                zip.putNextEntry(entry);
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            // Lower-case hex, 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject audio(int id) {
        // Builds every track to find one; null when absent.
        List<JsonObject> found = audios(a -> a.get("id").getAsInt() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---------------------------------------------------------------- media files

    private static String mediaUrl(String path) {
        // Built from the bound port on each call; with the server stopped, server is null and this
        // throws.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + path;
    }

    /** The data set's media files named in JSON ("img/…", "video/…" strings) as their addresses here. */
    private static String withMedia(String json) {
        return json.replace("\"img/", "\"" + mediaUrl("img/")).replace("\"video/", "\"" + mediaUrl("video/"));
    }

    private static String img(String name) {
        // img("album_3") gives …/media/img/album_3.png; any name serves the same PNG.
        return mediaUrl("img/" + name + ".png");
    }

    private static JsonObject picture(String name, int width, int height) {
        JsonObject picture = new JsonObject();
        picture.addProperty("url", img(name));
        picture.addProperty("width", width);
        picture.addProperty("height", height);
        return picture;
    }

    /** A partner brand's header video: the first episode of its album. */
    private static JsonObject cooperVideo(int albumId) {
        JsonObject video = new JsonObject();
        List<JsonObject> episodes = videos(v -> v.get("album").getAsInt() == albumId);
        // Without episodes, only has_video (false) is set.
        video.addProperty("has_video", !episodes.isEmpty());
        if (!episodes.isEmpty()) {
            int id = episodes.get(0).get("id").getAsInt();
            video.addProperty("video_id", id);
            video.addProperty("video_url", videoUrl(id));
            video.addProperty("video_cover", img("video_" + id));
        }
        return video;
    }

    /** A partner brand's albums as its page lists them. */
    private static List<JsonObject> cooperItems(JsonObject brand) {
        List<JsonObject> items = new ArrayList<>();
        // The brand must carry brand_styles, as albumOf gives a brand album.
        JsonObject style = brand.getAsJsonArray("brand_styles").get(0).getAsJsonObject();
        for (JsonElement member : style.getAsJsonArray("albums")) {
            JsonObject album = member.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("title", str(album, "name"));
            item.addProperty("cover", img("album_" + album.get("id").getAsInt()));
            item.addProperty("bg_color", str(style, "bg_color"));
            item.addProperty("font_color", str(style, "album_title_color"));
            item.addProperty("uri", "ergedd://album/" + album.get("id").getAsInt());
            items.add(item);
        }
        return items;
    }

    private static String videoUrl(int id) {
        return mediaUrl("video/" + id + ".mp4");
    }

    /** A 64x64 red PNG (large enough to show where a screen fits it inside its box). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAS0lEQVR42u3PQQkAAAgAsetfWiP4FgYrsKZeS0BAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEDgsqnc8OJg6Ln3AAAAAElFTkSuQmCC");

    private static Answer media(String path, HttpExchange exchange) throws IOException {
        // The first segment picks the kind; img and files fall to the default branch and get the
        // PNG.
        Matcher m = Pattern.compile("(img|audio|video|lrc|srt|files|book)/(.+)").matcher(path);
        // Any other media path gets the JSON 404.
        if (!m.matches()) return json(404, fail("-404", "unknown media: " + path));
        switch (m.group(1)) {
            case "audio":
                // Every audio name gets the same one-second silence; the id is not checked.
                return new Answer(200, "audio/wav", silentWav(1));
            case "video": {
                // One playable video (1 s, 5 frames) for every id, a data set's video lasting its
                // duration (its frames shown longer); a "Range: bytes=a-[b]" request gets those bytes (206).
                byte[] mp4 = Files.readAllBytes(new File("src/main/res/raw/ergedd.mp4").toPath());
                // Only "<id>.mp4" names of a known video are stretched; any other name gets the
                // file as it is.
                JsonObject video = m.group(2).matches("\\d+\\.mp4") ? video(Integer.parseInt(m.group(2).replace(".mp4", ""))) : null;
                if (video != null) {
                    // ISO-8859-1 maps each byte to one char, so a string index is also a byte
                    // index.
                    String boxes = new String(mp4, StandardCharsets.ISO_8859_1);
                    // The durations (movie, track, edit, media) and the frames' length, each a 32-bit field in its box.
                    for (String field : new String[]{"mvhd 20", "tkhd 24", "elst 12", "mdhd 20", "stts 16"}) {
                        // indexOf finds where the box's four-letter type first appears, and the
                        // field's offset is added from there: "mvhd 20" reads the int 20 bytes
                        // after the start of "mvhd".
                        int at = boxes.indexOf(field.substring(0, 4)) + Integer.parseInt(field.substring(5));
                        // Each field is multiplied by the duration in seconds: a field of 1000
                        // becomes 30000 for a 30 s video, so every frame shows 30 times as long.
                        ByteBuffer.wrap(mp4).putInt(at, ByteBuffer.wrap(mp4).getInt(at) * video.get("duration").getAsInt());
                    }
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                // A missing Range header becomes "null" and gets the whole file, and so does a
                // suffix form such as "bytes=-500", which this pattern does not take.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
                if (!range.matches()) return new Answer(200, "video/mp4", mp4);
                int from = Integer.parseInt(range.group(1));
                // An open end, or one past the file, stops at the last byte: "bytes=100-" on a
                // 1000-byte file sends bytes 100–999.
                int to = range.group(2).isEmpty() ? mp4.length - 1 : Math.min(Integer.parseInt(range.group(2)), mp4.length - 1);
                // A start beyond the end gets 416, with the total size in Content-Range.
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + mp4.length);
                    return new Answer(416, "video/mp4", new byte[0]);
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + mp4.length);
                // copyOfRange excludes its end, hence to + 1.
                return new Answer(206, "video/mp4", Arrays.copyOfRange(mp4, from, to + 1));
            }
            case "book":
                for (JsonObject b : list("audio_books")) {
                    // Matched by the exact name "<id>.zip".
                    if ((b.get("id").getAsInt() + ".zip").equals(m.group(2))) {
                        return new Answer(200, "application/zip", bookZip(b));
                    }
                }
                return json(404, fail("-404", "no book: " + m.group(2)));
            case "srt": {
                // A single 5 s cue with the video's name; a name that is not a number throws
                // (500), and an unknown id gets a 404.
                JsonObject video = video(Integer.parseInt(m.group(2).replace(".srt", "")));
                if (video == null) return json(404, fail("-404", "no subtitles: " + m.group(2)));
                String srt = "1\n00:00:00,000 --> 00:00:05,000\n" + str(video, "name") + "\n";
                return new Answer(200, "text/plain; charset=utf-8", srt.getBytes(StandardCharsets.UTF_8));
            }
            case "lrc": {
                String id = m.group(2).replace(".lrc", "");
                for (JsonObject a : list("audios")) {
                    // Read from the data entry directly, because audios removes lrc.
                    if (String.valueOf(a.get("id").getAsInt()).equals(id)) {
                        return new Answer(200, "text/plain; charset=utf-8", str(a, "lrc").getBytes(StandardCharsets.UTF_8));
                    }
                }
                return json(404, fail("-404", "no lyrics: " + id));
            }
            default:
                // img, files and any other kind allowed by the pattern get the same PNG.
                return new Answer(200, "image/png", PNG);
        }
    }

    /** Silence, 8 kHz 8-bit mono. */
    private static byte[] silentWav(int seconds) {
        int samples = 8000 * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes that follow plus the data.
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        // The fmt chunk is 16 bytes long; format 1 is PCM, and there is 1 channel.
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        // Sample rate 8000, and byte rate 8000 (8000 samples × 1 channel × 1 byte).
        writeInt(out, 8000);
        writeInt(out, 8000);
        // Block align 1 byte, 8 bits per sample.
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        // 128 is the midpoint of unsigned 8-bit samples, that is silence; one second gives 8000
        // data bytes, 8044 bytes in all.
        for (int i = 0; i < samples; i++) out.write(128);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        // Little-endian, as WAV needs: low 16 bits first, so 8036 (0x1F64) is written as 64 1F 00
        // 00.
        writeShort(out, v & 0xffff);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        // Low byte first.
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
