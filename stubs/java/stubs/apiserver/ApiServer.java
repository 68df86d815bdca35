/*
 * Replacement of the operator's three API servers (mobile API, content server, alert server) for
 * local runs and tests. JDK HttpServer/HttpsServer and Gson; state and answers are in MobileApi.
 *   java -cp <classes>:<gson.jar> stubs.apiserver.ApiServer <port> [<seed.json>] [<dir with server.p12>]
 */
package stubs.apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();

    private final MobileApi api;
    private final Map<String, Object[]> faults = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService pool;
    private boolean verbose;

    public ApiServer(File seedJson) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(seedJson), StandardCharsets.UTF_8)) {
            api = new MobileApi(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** Serves the mobile API over HTTP on 127.0.0.1 (0 = a free port); returns the port. */
    public int startMobileApi(int port) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0), "mobile");
    }

    /** Serves the content and alert servers over HTTPS on 127.0.0.1 with the key store (password changeit). */
    public void startContentAndAlerts(File serverP12, int contentPort, int alertPort) throws IOException {
        SSLContext ssl;
        try (InputStream in = new FileInputStream(serverP12)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("Can't use key store " + serverP12, e);
        }
        for (int i = 0; i < 2; i++) {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), i == 0 ? contentPort : alertPort), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(s, i == 0 ? "content" : "alerts");
        }
    }

    /** Stops every server started here; the ports are free when this returns. */
    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
    }

    /** A copy of the state the server holds for one subscriber (null if unknown). */
    public synchronized JsonObject subscriber(String number) {
        JsonObject s = api.sub(number);
        return s == null ? null : s.deepCopy();
    }

    /** Test-only: requests whose path starts with the prefix get this status and body until clearFaults(). */
    public synchronized void injectFault(String pathPrefix, int status, String body) {
        faults.put(normalize(pathPrefix).toLowerCase(Locale.ROOT), new Object[] {status, body == null ? "" : body});
    }

    public synchronized void clearFaults() {
        faults.clear();
    }

    private int serve(HttpServer server, String kind) {
        if (pool == null || pool.isShutdown()) pool = Executors.newCachedThreadPool();
        server.createContext("/", exchange -> handle(exchange, kind));
        server.setExecutor(pool);
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange, String kind) throws IOException {
        String method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String path = normalize(uri.getPath());
        int status = 200;
        String out;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                Object[] fault = fault(path);
                if (fault != null) {
                    status = (Integer) fault[0];
                    out = (String) fault[1];
                } else {
                    JsonElement body = text.trim().isEmpty() ? JsonNull.INSTANCE : parse(text);
                    JsonElement answer;
                    if (kind.equals("content")) answer = api.content(path);
                    else if (kind.equals("alerts")) answer = api.alerts(path);
                    else answer = api.mobile(method, path, query(uri.getRawQuery()), body,
                            exchange.getRequestHeaders().getFirst("Authorization"));
                    out = GSON.toJson(answer);
                }
            }
        } catch (MobileApi.Fail f) {
            status = f.status;
            out = GSON.toJson(f.body);
            if (status == 401) exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mobileapi\"");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(MobileApi.obj("Message", e.toString()));
        }
        if (verbose) System.out.println(kind + ": " + method + " " + path + " -> " + status);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object[] fault(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Object[]> f : faults.entrySet()) if (p.startsWith(f.getKey())) return f.getValue();
        return null;
    }

    private static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new MobileApi.Fail(400, "Body is not JSON: " + e.getMessage());
        }
    }

    /** One leading slash, repeated slashes collapsed, no trailing slash or space (client quirks). */
    private static String normalize(String path) {
        String p = ("/" + (path == null ? "" : path.trim())).replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ApiServer <port> [<seed.json>] [<dir with server.p12>]");
            System.exit(2);
        }
        ApiServer server = new ApiServer(new File(args.length > 1 ? args[1] : "stubs/data/seed.json"));
        server.verbose = true;
        int port = server.startMobileApi(Integer.parseInt(args[0]));
        System.out.println("Mobile API on http://127.0.0.1:" + port + "/");
        if (args.length > 2) {
            server.startContentAndAlerts(new File(args[2], "server.p12"), 443, 9000);
            System.out.println("Content server on https://127.0.0.1:443/ (content.example), alert server on https://127.0.0.1:9000/ (alert.example)");
        }
    }
}
