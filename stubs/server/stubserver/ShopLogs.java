// Stands in for the log upload of the ticket shop backend (ShopServer): log takes the app's stored
// log batch ({"logs": [LogEntry]}) and keeps what arrives, each upload as log-<time>-<n>.json in
// the folder the system property stubserver.shopLogs names (StubServers sets it); a body without a
// logs list is refused (400).
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ShopLogs {

    private final AtomicInteger uploads = new AtomicInteger();

    void register(Map<String, ShopServer.Handler> services) {
        services.put("log", this::log);
    }

    private ShopServer.Answer log(ShopServer.Call call) throws IOException {
        final JsonObject body = call.json();
        if (!body.has("logs") || !body.get("logs").isJsonArray()) {
            return ShopServer.Answer.error(400, "logs expected");
        }
        final File dir = new File(System.getProperty("stubserver.shopLogs", "target/stub-server/shoplogs"));
        dir.mkdirs();
        Files.write(new File(dir, "log-" + System.currentTimeMillis() + "-" + uploads.incrementAndGet() + ".json").toPath(), call.body.getBytes(StandardCharsets.UTF_8));
        final JsonObject answer = new JsonObject();
        answer.addProperty("received", body.getAsJsonArray("logs").size());
        return ShopServer.Answer.ok(answer);
    }
}
