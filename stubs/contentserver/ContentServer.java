// Stands in for the app's content server at http://203.0.113.10/ (word pictures, word sounds, the
// newer app database, app icons), which can't be had. A small HTTP server on 127.0.0.1 serves a
// folder by request path and is made the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the
// fixed addresses in the code (HttpURLConnection, hence Glide and the download replacement) reach
// it without any connection leaving this machine. "GET http://203.0.113.10/a/b.png" answers
// <folder>/a/b.png, 404 when there is no such file; any other host gets 502 and is not contacted.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContentServer {

    public static final String HOST = "203.0.113.10";

    private final HttpServer server;
    private final Path root;
    private final String previousProxyHost = System.getProperty("http.proxyHost");
    private final String previousProxyPort = System.getProperty("http.proxyPort");

    private ContentServer(File folder) throws IOException {
        root = folder.getCanonicalFile().toPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
    }

    /** Serves folder on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static ContentServer start(File folder) throws IOException {
        ContentServer contentServer = new ContentServer(folder);
        contentServer.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(contentServer.getPort()));
        return contentServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops serving and puts the proxy setting back as it was before start. */
    public void stop() {
        restore("http.proxyHost", previousProxyHost);
        restore("http.proxyPort", previousProxyPort);
        server.stop(0);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            if (!HOST.equals(exchange.getRequestURI().getHost())) {
                exchange.sendResponseHeaders(502, -1);
                return;
            }
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        } finally {
            exchange.close();
        }
    }
}
