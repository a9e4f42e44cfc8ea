// Stand-in server (stand-in for the app's remote web services: the results/timing API, the
// registration API, content and config downloads, RSS and the social networks' APIs). It runs on
// this machine (JDK com.sun.net.httpserver) at http://localhost:8765, or the port given by the
// system property stubserver.port, and works out every answer from its data files in
// stubs/server/ (or the folder given by stubserver.data) and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 8765;

    private static HttpServer server;

    /** An answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", body);
        }

        static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body);
        }

        static Reply html(String body) {
            return new Reply(200, "text/html; charset=utf-8", body);
        }

        static Reply text(int status, String body) {
            return new Reply(status, "text/plain; charset=utf-8", body);
        }
    }

    private StubServer() {
    }

    public static int port() {
        return Integer.getInteger("stubserver.port", DEFAULT_PORT);
    }

    public static String baseUrl() {
        return "http://localhost:" + port();
    }

    /**
     * Starts the server once. Returns false when the port is already taken, as by a copy started
     * from another class loader of the same run, which then serves the same data.
     */
    public static synchronized boolean start() {
        if (server != null)
            return true;
        try {
            Data data = new Data(dataDir());
            ResultsApi results = new ResultsApi(data);
            OnRegApi onreg = new OnRegApi(data, results);
            FeedsApi feeds = new FeedsApi(data);
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port()), 0);
            s.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = params(exchange);
                Reply reply;
                try {
                    if (path.equals("/ul/api"))
                        reply = results.handle(query);
                    else if (path.equals("/ul/video"))
                        reply = results.video(query);
                    else if (path.startsWith("/onreg/"))
                        reply = onreg.handle(path.substring(7), query);
                    else if (path.startsWith("/files/"))
                        reply = feeds.file(path.substring(7), results);
                    else if (path.startsWith("/rss/"))
                        reply = feeds.rss(path.substring(5), query);
                    else if (path.startsWith("/social/"))
                        reply = feeds.social(path.substring(8), query, exchange.getRequestHeaders().getFirst("Authorization"));
                    else if (path.equals("/api/push/"))
                        reply = onreg.push(query);
                    else if (path.equals("/desktop/front/certificate.php"))
                        reply = results.certificate(query);
                    else
                        reply = Reply.text(404, "Not found: " + path);
                } catch (RuntimeException e) {
                    reply = Reply.text(500, String.valueOf(e));
                }
                send(exchange, reply);
            });
            s.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stubserver");
                thread.setDaemon(true);
                return thread;
            }));
            s.start();
            server = s;
            return true;
        } catch (BindException e) {
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in server could not start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static File dataDir() {
        String configured = System.getProperty("stubserver.data");
        if (configured != null)
            return new File(configured);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server");
            if (new File(candidate, "events.xml").isFile())
                return candidate;
        }
        throw new IllegalStateException("No stubs/server folder above " + System.getProperty("user.dir"));
    }

    /** Query parameters, plus form fields of a POST body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        try (InputStream in = exchange.getRequestBody()) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = in.readAllBytes();
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String raw, Map<String, String> map) {
        if (raw == null)
            return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty())
                map.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // a bare '%' as in "search_bib=%" stays as given
            return s;
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
