// Stand-in for the app's backend: the main API at https://http.appserver.example/ (RetrofitService)
// and the DuoYou task platform at https://api.ads66.com (DuoYouRetrofitService). Neither can be
// reached here, so this small local server answers both on 127.0.0.1 for tests and local runs.
package cn.evvonex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side: JDK HttpServer on 127.0.0.1, query/form parsing, JSON replies and file bytes
 * (with Range support for the download library). All state and routes live in {@link StubBackend}.
 */
public final class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final HttpServer http;
    private final ExecutorService executor;
    private final StubBackend backend;
    private final String baseUrl;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        backend = new StubBackend(baseUrl);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts it: a daemon, so
        // a forgotten stop() never keeps a test JVM alive.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts on any free port. */
    public static StubServer start() {
        return start(0);
    }

    /** Starts on the given port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:port/ — the base URL for both Retrofit services. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last "sent" to a phone by m/send or m/call, or null (there is no real SMS). */
    public String smsCode(String phone) {
        return backend.smsCode(phone);
    }

    /** Publishes an Android release: m/client/conf then offers this version code, forced or not. */
    public void publishRelease(int versionCode, boolean forcibly) {
        backend.publishRelease(versionCode, forcibly);
    }

    /** Feedback texts stored by api/question/feedback, as "userId: content". */
    public List<String> feedback() {
        return backend.feedback();
    }

    /** The device a user last reported through api/deviceId/update, as JSON, or null. */
    public String device(long userId) {
        return backend.device(userId);
    }

    /** Starts on args[0] (default 0 = any free port), prints the base URL and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            StubBackend.Reply reply = backend.handle(ex.getRequestMethod(), path, params, type, body);
            if (reply.bytes != null) {
                sendBytes(ex, reply);
            } else {
                send(ex, reply.status, "application/json; charset=utf-8",
                        reply.json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    "{\"code\":500,\"msg\":\"服务器内部错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Whole file, or one "bytes=a-b" range as 206, so the download library can resume. */
    private static void sendBytes(HttpExchange ex, StubBackend.Reply reply) throws IOException {
        byte[] all = reply.bytes;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int from, to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, all.length - Integer.parseInt(m.group(2)));
                to = all.length - 1;
            } else {
                from = Integer.parseInt(m.group(1));
                to = m.group(2).isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(m.group(2)));
            }
            if (from >= all.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, reply.type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(all, from, part, 0, part.length);
            send(ex, 206, reply.type, part);
        } else {
            send(ex, 200, reply.type, all);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
