// Stands in for the ticket shop backend of BackendAvgLive (tickets.example; the app reaches it over
// https at the host:port of the system property mticket.backendHost). The app's services are
// POST JSON at /index.php/mobileService/<path>, one Handler per path: the catalog ones
// (ShopCatalog) answer from the data files under shop/, sign-in and billing ones (ShopAccounts)
// from one made-up account, whose customer data, payment methods and receipts ShopCustomer
// keeps, cartPrice (ShopCart) from the price data, log (ShopLogs) keeps the
// uploads. Every request must carry a valid X-Api-Signature (HMAC-SHA512 with the
// backend's key over hmac(body)|host|port|path|X-Eos-Date|Content-Type|Authorization|
// X-TICKeos-Anonymous|X-EOS-SSO|User-Agent) and an X-Eos-Date within 15 minutes of the server
// clock; every answer is signed over hmac(body)|X-Eos-Date|Content-Type as the app checks it.
// The encrypted uploads (GET /uploads/mobile/<lang>/<sha1>) are refused, so the app takes the POST
// twins; GET paths with Basic auth (resource files, location search) are served as well.
// The system property stubserver.shopAnswerKey (read per answer) makes the answers be signed
// with another key, for a test of the app's own signature check.
// A small HTTP/1.1 server of its own, since com.sun.net.httpserver changes the case of header
// names (X-Api-Signature would go out as X-api-signature, which the app does not look up).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

final class ShopServer {

    /** The signing key of BackendAvgLive (its placeholder client secret, getApiKey()). */
    static final String KEY = "YOUR_CLIENT_SECRET";
    static final String SERVICE = "/index.php/mobileService/";
    static final String JSON = "application/json; charset=utf-8";
    private static final long DATE_TOLERANCE_SECONDS = 15 * 60;
    private static final DateTimeFormatter EOS_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /** One request as the handlers see it. */
    static final class Call {
        final String method, path;
        final Map<String, String> query, headers;
        final String body;
        /** "host:port" this server was reached at, as the app's URLs name it. */
        final String authority;
        /** The signed-in account's user name, null for anonymous requests (set by ShopAccounts). */
        String user;

        Call(String method, String path, Map<String, String> query, Map<String, String> headers, String body, String authority) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.authority = authority;
        }

        JsonObject json() {
            final JsonElement e = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        String header(String name) {
            return headers.get(name);
        }
    }

    /** One answer: a status and a JSON body (signed) or plain bytes. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        private Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, JsonElement body) {
            return new Answer(status, JSON, body.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer ok(JsonElement body) {
            return json(200, body);
        }

        /** The error body the app reads as Dialog ("message"). */
        static Answer error(int status, String message) {
            final JsonObject o = new JsonObject();
            o.addProperty("message", message);
            return json(status, o);
        }

        static Answer file(String type, byte[] data) {
            return new Answer(200, type, data);
        }
    }

    interface Handler {
        Answer handle(Call call) throws IOException;
    }

    private final SSLServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(StubServers.DAEMON);
    /** Handlers of the POST services, by the path after /index.php/mobileService/. */
    private final Map<String, Handler> services = new HashMap<>();
    /** Handlers of GET paths (Basic auth), by path. */
    private final Map<String, Handler> downloads = new HashMap<>();
    private final ShopAccounts accounts;

    ShopServer(ShopCatalog catalog, ShopAccounts accounts, SSLContext tls) throws IOException {
        this.accounts = accounts;
        socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        catalog.register(services, downloads);
        accounts.register(services);
        new ShopCart(accounts).register(services);
        new ShopCustomer(accounts).register(services, downloads);
        new ShopLogs().register(services);
    }

    void start() {
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    int port() {
        return socket.getLocalPort();
    }

    private void serve(Socket s) {
        try (Socket closing = s) {
            final InputStream in = new BufferedInputStream(s.getInputStream());
            final String[] requestLine = line(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                final int colon = h.indexOf(':');
                if (colon > 0) {
                    final String name = h.substring(0, colon).trim(), value = h.substring(colon + 1).trim();
                    headers.merge(name, value, (a, b) -> a + ", " + b);
                }
            }
            final int length = headers.containsKey("Content-Length") ? Integer.parseInt(headers.get("Content-Length")) : 0;
            final String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            final String target = requestLine[1];
            final int q = target.indexOf('?');
            final String path = q < 0 ? target : target.substring(0, q);
            String host = headers.getOrDefault("Host", "127.0.0.1");
            if (host.indexOf(':') < 0) {
                host = host + ":" + port();
            }
            final Call call = new Call(requestLine[0], path, ResourceServer.query(q < 0 ? null : target.substring(q + 1)), headers, body, host);
            Answer answer;
            try {
                answer = dispatch(call);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = Answer.error(500, "Internal error: " + e);
            }
            send(s.getOutputStream(), answer);
            System.out.println("[stub-shop] " + call.method + " " + target + " -> " + answer.status);
        } catch (IOException e) {
            System.out.println("[stub-shop] " + e);
        }
    }

    private Answer dispatch(Call call) throws IOException {
        if ("POST".equals(call.method) && call.path.startsWith(SERVICE)) {
            final Handler handler = services.get(call.path.substring(SERVICE.length()));
            final Answer refused = checkRequest(call);
            if (refused != null) {
                return refused;
            }
            if (handler == null) {
                return Answer.error(404, "Unknown service " + call.path);
            }
            accounts.identify(call);
            return handler.handle(call);
        }
        if ("GET".equals(call.method) && call.path.startsWith("/uploads/mobile/")) {
            // the encrypted variants: not served here, the app falls back to the POST twins
            return new Answer(404, "text/plain", "Encrypted uploads are not served here".getBytes(StandardCharsets.UTF_8));
        }
        final Handler download = "GET".equals(call.method) ? downloads.get(call.path) : null;
        if (download == null) {
            return new Answer(404, "text/plain", ("Not found: " + call.path).getBytes(StandardCharsets.UTF_8));
        }
        return download.handle(call);
    }

    /** The date window and the request signature; null when both are right. */
    private static Answer checkRequest(Call call) {
        final String date = call.header("X-Eos-Date");
        try {
            final long sent = ZonedDateTime.parse(date == null ? "" : date, EOS_DATE.withZone(ZoneOffset.UTC)).toEpochSecond();
            if (Math.abs(sent - System.currentTimeMillis() / 1000) > DATE_TOLERANCE_SECONDS) {
                return Answer.error(400, "Date out of range");
            }
        } catch (DateTimeParseException e) {
            return Answer.error(400, "Date out of range");
        }
        final String signature = nullToEmpty(call.header("X-Api-Signature"));
        // On the host JVM the app's connection hides the Authorization header from
        // getRequestProperty (Android's does not), so the app signs it as an empty field there.
        if (!requestSignature(call, date, nullToEmpty(call.header("Authorization"))).equalsIgnoreCase(signature)
                && !requestSignature(call, date, "").equalsIgnoreCase(signature)) {
            return Answer.error(403, "Invalid request signature");
        }
        return null;
    }

    private static String requestSignature(Call call, String date, String authorization) {
        final int colon = call.authority.lastIndexOf(':');
        final String content = hmac(call.body, KEY)
                + "|" + call.authority.substring(0, colon)
                + "|" + call.authority.substring(colon + 1)
                + "|" + call.path
                + "|" + date
                + "|" + nullToEmpty(call.header("Content-Type"))
                + "|" + authorization
                + "|" + nullToEmpty(call.header("X-TICKeos-Anonymous"))
                + "|" + nullToEmpty(call.header("X-EOS-SSO"))
                + "|" + nullToEmpty(call.header("User-Agent"));
        return hmac(content, KEY);
    }

    private static void send(OutputStream out, Answer answer) throws IOException {
        final String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
        final StringBuilder head = new StringBuilder("HTTP/1.1 ").append(answer.status).append(' ').append(reason(answer.status)).append("\r\n");
        head.append("Date: ").append(date).append("\r\n");
        head.append("Content-Type: ").append(answer.type).append("\r\n");
        head.append("Content-Length: ").append(answer.body.length).append("\r\n");
        if (JSON.equals(answer.type)) {
            final String eosDate = EOS_DATE.format(ZonedDateTime.now(ZoneOffset.UTC));
            final String key = System.getProperty("stubserver.shopAnswerKey", KEY);
            final String signed = hmac(new String(answer.body, StandardCharsets.UTF_8), key) + "|" + eosDate + "|" + answer.type;
            head.append("X-Eos-Date: ").append(eosDate).append("\r\n");
            head.append("X-Api-Signature: ").append(hmac(signed, key)).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer.body);
        out.flush();
    }

    /** Basic auth of the GET paths: the credentials the manifest hands out (htaccess storage). */
    static boolean basicAuth(Call call, String user, String password) {
        final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return expected.equals(call.header("Authorization"));
    }

    static String hmac(String data, String key) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            final StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return "Error";
        }
    }

    private static String line(InputStream in) throws IOException {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
