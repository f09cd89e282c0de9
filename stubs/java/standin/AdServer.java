// A small local stand-in for the ad server the SDK posts to, written for this project.
// It serves whatever its data folder holds; uses only the JDK's com.sun.net.httpserver.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {
    private static final String[] DATA_PATHS = {
        "/apporder/IosAdnew", "/apporder/getGmginfo", "/apporder/gmgadissue", "/apporder/gmgADIssue3"};

    /** Path of every request received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Every form posted to /apporder/addIosLog, decoded. */
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    private final File dataDir;
    private HttpServer server;
    private ExecutorService pool;

    public AdServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** The logs whose field key equals value. */
    public List<Map<String, String>> logs(String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> log : logs) if (value.equals(log.get(key))) out.add(log);
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            requests.add(path);
            if (path.endsWith("/apporder/addIosLog")) {
                logs.add(decodeForm(new String(body, StandardCharsets.UTF_8)));
                send(ex, 200, "application/json", "{\"status\":1}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (String p : DATA_PATHS) {
                if (path.endsWith(p)) {
                    File f = new File(dataDir, p.substring(p.lastIndexOf('/') + 1) + ".json");
                    send(ex, 200, "application/json", f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0]);
                    return;
                }
            }
            File f = new File(dataDir, path);
            if (path.contains("..") || !f.isFile()) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, contentType(path), Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static Map<String, String> decodeForm(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws InterruptedException {
        AdServer s = new AdServer(new File(args[0]));
        System.out.println(s.start());
        Thread.currentThread().join();
    }
}
