/*
 * Stand-in for the app's portal web server (http://127.0.0.1:8086, strings app_server_path /
 * app_server_path_unsafe). Plain JDK 17, no dependencies. It answers the app's /leyo_app/*.asp
 * calls (autoReg, autoUpdate, downCounter, log, applogin), records what it got so tests can check
 * it, and serves static files (the tab pages, images, a demo apk) from a web root, with
 * "Range: bytes=N-" support for the download library's resume.
 * Started in-process by the launcher and by tests, or on its own: java portal.PortalServer
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    public static final int PORT = 8086;

    /** The version autoUpdate.asp offers; tests may change it. */
    public volatile String latestVersion = "2.0.6";
    /** Every request line "METHOD /path?query" (raw, as sent), in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** dvid -> chNum, recorded by autoReg.asp. */
    public final Map<String, String> registered = new ConcurrentHashMap<>();
    /** gameID -> count, from downCounter.asp. */
    public final Map<String, Integer> downloadCounts = new ConcurrentHashMap<>();
    /** Each log.asp post as "<logType>: <logMsg>", e.g. "popupAd: http://ad.example/x". */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());

    private final int port;
    private final File webRoot;
    private HttpServer server;
    private ExecutorService executor;

    public PortalServer(int port, File webRoot) {
        this.port = port;
        this.webRoot = webRoot;
    }

    public static File defaultWebRoot() {
        return new File("stubs/portal/www");
    }

    /** The bound port (differs from the constructor's only when that was 0). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    /** The update url autoUpdate.asp offers for latestVersion. */
    public String updateUrl() {
        return "http://127.0.0.1:" + getPort() + "/leyo_app/leyo_" + latestVersion + ".apk";
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 16);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "portal-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static void main(String[] args) throws Exception {
        PortalServer s = new PortalServer(PORT, defaultWebRoot());
        s.start();
        System.out.println("portal: serving " + s.webRoot.getAbsolutePath() + " on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawQuery = ex.getRequestURI().getRawQuery();
            String line = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                    + (rawQuery != null ? "?" + rawQuery : "");
            requests.add(line);
            System.out.println("portal: " + line);
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseForm(rawQuery);
            switch (path) {
                case "/leyo_app/autoReg.asp": {
                    String dvid = q.getOrDefault("dvid", ""), ch = q.getOrDefault("chNum", "");
                    if (dvid.isEmpty() || ch.isEmpty()) { sendText(ex, 200, "fail"); break; }
                    registered.put(dvid, ch);
                    sendText(ex, 200, "succ");
                    break;
                }
                case "/leyo_app/autoUpdate.asp":
                    sendText(ex, 200, "version=" + latestVersion + "&url=" + updateUrl());
                    break;
                case "/leyo_app/downCounter.asp": {
                    String game = q.getOrDefault("gameID", "");
                    if (game.isEmpty()) { sendText(ex, 200, "fail"); break; }
                    downloadCounts.merge(game, 1, Integer::sum);
                    sendText(ex, 200, "ok");
                    break;
                }
                case "/leyo_app/log.asp": {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    Map<String, String> f = parseForm(rawQuery);
                    f.putAll(parseForm(body));
                    logs.add(f.getOrDefault("logType", "") + ": " + f.getOrDefault("logMsg", ""));
                    sendText(ex, 200, "ok");
                    break;
                }
                case "/leyo_app/applogin.asp":
                    sendText(ex, 200, loginPage(q));
                    break;
                default:
                    serveStatic(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendText(ex, 500, "error");
        } finally {
            ex.close();
        }
    }

    private static String loginPage(Map<String, String> q) {
        String type = q.getOrDefault("logintype", "");
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>登录结果</title></head><body>\n<h1>登录成功 (" + esc(type) + ")</h1>\n");
        sb.append("<p>logintype: <span id=\"logintype\">").append(esc(type)).append("</span></p>\n");
        for (String k : new String[] {"code", "access_token", "openid", "UserAppID", "appComeFrom"}) {
            if (q.containsKey(k)) {
                sb.append("<p>").append(k).append(": <span id=\"").append(k).append("\">")
                        .append(esc(q.get(k))).append("</span></p>\n");
            }
        }
        return sb.append("<p><a href=\"/p3.asp\">返回我的</a></p>\n</body></html>\n").toString();
    }

    // ---------------------------------------------------------------- static files

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        if (path == null || path.contains("..") || path.contains("\\") || path.indexOf('\0') >= 0) {
            sendText(ex, 404, "not found");
            return;
        }
        File root = webRoot.getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
            sendText(ex, 404, "not found");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            long start = Long.parseLong(m.group(1));
            long end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
            if (start >= data.length || end < start) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(data, (int) start, part, 0, part.length);
            send(ex, 206, contentType(f.getName()), part);
            return;
        }
        send(ex, 200, contentType(f.getName()), data);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".asp") || n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Always sends Content-Length (length -1 makes the JDK send "Content-length: 0", not chunked). */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Decodes "a=1&b=2" (query string or x-www-form-urlencoded body, UTF-8); first value wins. */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            map.putIfAbsent(k, v);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
