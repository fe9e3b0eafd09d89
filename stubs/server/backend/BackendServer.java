/*
 * Replacement for the app's backend, which can't be had: a small HTTP server on loopback that
 * serves the API under /api, the web pages, images and PDF the app opens, and stand-ins for the
 * Google Places autocomplete/details calls, all from the seed data in stubs/server/data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement. {@link #start(int)} binds 127.0.0.1 (0 = a free port); the app's
 * settings point at {@link #apiUrl()} and {@link #webUrl()}. Requests are served one at a time, so
 * the state needs no finer locking.
 */
public final class BackendServer {

    /** Where the seed data lies when no path is given: relative to the project root. */
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Path webRoot;

    private BackendServer(HttpServer http, ExecutorService executor, Store store, Path webRoot) {
        this.http = http;
        this.executor = executor;
        this.store = store;
        this.webRoot = webRoot;
    }

    public static BackendServer start(int port) {
        return start(port, Paths.get(DEFAULT_DATA));
    }

    /** Starts on 127.0.0.1:port with the seed data of {@code dataFile}; its sibling "web" folder holds the static files. */
    public static BackendServer start(int port, Path dataFile) {
        Store store = new Store(dataFile);
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        BackendServer server = new BackendServer(http, executor, store, dataFile.toAbsolutePath().getParent().resolve("web").normalize());
        store.web = server.webUrl();
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        // Started from a daemon thread so that the server's own dispatcher thread is a daemon too
        // and never keeps a test JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public String webUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String apiUrl() {
        return webUrl() + "/api";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [port (default 8080)] [data file (default stubs/server/data.json)]. */
    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("API base: " + server.apiUrl());
        System.out.println("Web base: " + server.webUrl());
        System.out.println("Start the app with -Dtrive.api.url=" + server.apiUrl() + " -Dtrive.web.url=" + server.webUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req(ex);
            String path = ex.getRequestURI().getRawPath();
            synchronized (store) {
                if (path.equals("/api") || path.startsWith("/api/")) {
                    q.seg.remove(0);
                    reply = store.api(q);
                } else if (path.startsWith("/debug/")) {
                    reply = debug(q);
                } else if (q.at("GET", "maps/api/place/autocomplete/json")) {
                    reply = Reply.json(200, store.autocomplete(q.query.get("input"), q.query.get("key")));
                } else if (q.at("GET", "maps/api/place/details/json")) {
                    reply = Reply.json(200, store.placeDetails(q.query.get("placeid"), q.query.get("key")));
                } else {
                    reply = web(q);
                }
            }
        } catch (Store.Fail f) {
            reply = f.reply;
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Store.obj("message", "Error interno: " + e));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", reply.type);
        if (reply.status == 401) h.set("WWW-Authenticate", "Token realm=\"api\"");
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * GET /debug/state shows what the app sent where api.md §7 says "inspectable";
     * POST /debug/live_video?available=true|false|schedule&maintenance=true|false switches live
     * video; POST /debug/test_drive?available=false offers no car for test drives; POST
     * /debug/reset restores the seed data.
     */
    private Reply debug(Req q) {
        if (q.at("GET", "debug/state")) return Reply.json(200, store.debugState());
        if (q.at("POST", "debug/live_video")) return Reply.json(200, store.setLiveVideo(q.query.get("available"), q.query.get("maintenance")));
        if (q.at("POST", "debug/test_drive")) return Reply.json(200, store.setTestDrive(q.query.get("available")));
        if (q.at("POST", "debug/reset")) {
            store.load();
            return Reply.json(200, store.debugState());
        }
        return Reply.json(404, Store.obj("message", "Ruta desconocida"));
    }

    /** Catalogue pages, then static files: /x serves web/x or web/x.html. */
    private Reply web(Req q) {
        if (!q.method.equals("GET")) return Reply.html(405, Store.html("Método no permitido", ""));
        String page = store.page(q.seg);
        if (page != null) return Reply.html(200, page);
        Path file = webRoot.resolve(String.join("/", q.seg)).normalize();
        if (file.startsWith(webRoot) && !Files.isRegularFile(file)) file = Paths.get(file + ".html");
        if (file.startsWith(webRoot) && Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8";
            try {
                return new Reply(200, type, Files.readAllBytes(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Reply.html(404, Store.html("Página no encontrada", "<p>" + Store.esc("/" + String.join("/", q.seg)) + "</p>"));
    }

    // ------------------------------------------------------------------------------------------

    /** One request: method, decoded path segments, query and form parameters, headers. */
    static final class Req {
        final String method;
        final List<String> seg = new ArrayList<>();
        final Map<String, String> query, form;
        final Headers headers;
        private final List<String> wild = new ArrayList<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            headers = ex.getRequestHeaders();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                // '+' is literal in a path; only percent escapes are decoded.
                if (!s.isEmpty()) seg.add(decode(s.replace("+", "%2B")));
            }
            query = params(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            form = body.length == 0 ? Collections.<String, String>emptyMap() : params(new String(body, StandardCharsets.UTF_8));
        }

        /** Matches the method and a path pattern whose "*" segments are read back with {@link #id()}. */
        boolean at(String m, String pattern) {
            String[] p = pattern.split("/");
            if (!method.equals(m) || p.length != seg.size()) return false;
            wild.clear();
            for (int k = 0; k < p.length; k++) {
                if (p[k].equals("*")) wild.add(seg.get(k));
                else if (!p[k].equals(seg.get(k))) return false;
            }
            return true;
        }

        String id() {
            return wild.get(0);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The language of Accept-Language ("es" when absent). */
        Locale language() {
            String h = header("Accept-Language");
            String lang = h == null ? "" : h.split("[-_,;]")[0].trim();
            return new Locale(lang.isEmpty() ? "es" : lang);
        }

        /** key=value pairs joined by '&', form-decoded; the first value of a key wins. */
        private static Map<String, String> params(String raw) {
            Map<String, String> out = new HashMap<>();
            if (raw == null) return out;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!out.containsKey(k)) out.put(k, v);
            }
            return out;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** A reply: status, content type and body (never empty). */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String page) {
            return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
