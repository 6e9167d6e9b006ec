// Stands in for the resource server of AppConfigBase.HOSTS (resources.transit.example; the app
// reaches it over https at the host:port of the system property fahrinfo.resourceHost).
// GET /checkManifest.php?identifier=&resolution=&sha1= answers the JSON manifest of the Content
// files for that resolution, or 304 (no change, any non-2xx for ManifestLoader) when the app's
// sha1 is that of the current manifest; GET /resources/<appId>/<sha1> answers the file.
// PUT /content/<name> lets a test serve new contents under a file's name (the next manifest
// lists them with their new sha1), as a content update on the real server would.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

final class ResourceServer {

    private final Content content;
    private final HttpsServer server;

    ResourceServer(Content content, SSLContext tls) throws IOException {
        this.content = content;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/checkManifest.php", this::checkManifest);
        server.createContext("/resources/", this::resource);
        server.createContext("/content/", this::replace);
        server.setExecutor(Executors.newCachedThreadPool(StubServers.DAEMON));
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    int port() {
        return server.getAddress().getPort();
    }

    private void checkManifest(HttpExchange ex) throws IOException {
        final Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        final String identifier = query.get("identifier"), resolution = query.get("resolution");
        if (identifier == null || identifier.isEmpty() || resolution == null || content.files(resolution) == null) {
            send(ex, 400, "text/plain", "identifier and resolution (mdpi, hdpi, xhdpi) expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        final byte[] manifest = content.manifest(identifier, resolution).getBytes(StandardCharsets.UTF_8);
        if (Content.sha1(manifest).equalsIgnoreCase(query.get("sha1") == null ? "" : query.get("sha1"))) {
            send(ex, 304, null, null);
        } else {
            send(ex, 200, "application/json; charset=utf-8", manifest);
        }
    }

    private void resource(HttpExchange ex) throws IOException {
        // /resources/<appId>/<sha1>
        final String[] parts = ex.getRequestURI().getPath().split("/");
        final byte[] data = parts.length == 4 ? content.blob(parts[3].toLowerCase()) : null;
        if (data == null) {
            send(ex, 404, "text/plain", "no such resource".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/octet-stream", data);
        }
    }

    private void replace(HttpExchange ex) throws IOException {
        final String name = ex.getRequestURI().getPath().substring("/content/".length());
        final byte[] data = ex.getRequestBody().readAllBytes();
        if (!"PUT".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "PUT expected".getBytes(StandardCharsets.UTF_8));
        } else if (content.replace(name, data)) {
            send(ex, 204, null, null);
        } else {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> query(String raw) {
        final Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Date", TransitServer.httpDate());
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
        System.out.println("[stub-resources] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }
}
