// The tickets the made-up account (shop/account.json) owns, for the sync and ticket services of
// ShopAccounts; the shop stand-in sells none (purchases answer unpaid), so they are data it holds
// (shop/tickets.json): each names a product of shop/products.json and when it was bought and is
// valid, in hours before now. The meta data is computed from the product and the account; the
// template (with details) from the shared template of the data file, whose %name% fields are
// filled per ticket and whose images are plain one-colour PNGs. Dates are written as the app
// reads them ("yyyy-MM-dd HH:mm:ss", Europe/Berlin). The tickets carry no signature and no
// certificate: nothing here can sign them, so the app's signature check refuses them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class ShopTickets {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.of("Europe/Berlin"));

    private final JsonObject data, products, account;

    ShopTickets(JsonObject account) throws IOException {
        this.account = account;
        data = JsonParser.parseString(Network.read("shop/tickets.json")).getAsJsonObject();
        products = JsonParser.parseString(Network.read("shop/products.json")).getAsJsonObject().getAsJsonObject("products");
    }

    private boolean owns(String user) {
        return user != null && user.equalsIgnoreCase(data.get("owner").getAsString());
    }

    /** TicketCredits of the user: the purchase ids and the credits (none for anonymous calls). */
    JsonObject credits(String user) {
        final JsonArray ids = new JsonArray();
        final JsonArray credits = new JsonArray();
        if (owns(user)) {
            for (JsonElement t : data.getAsJsonArray("tickets")) {
                ids.add(t.getAsJsonObject().get("purchase_id").getAsString());
            }
            for (JsonElement c : data.getAsJsonArray("credits")) {
                final JsonObject product = products.getAsJsonObject(c.getAsJsonObject().get("product").getAsString());
                final JsonObject credit = new JsonObject();
                credit.addProperty("product_id", product.get("product_id").getAsInt());
                credit.addProperty("name", product.get("ticket_name").getAsString());
                credit.addProperty("description", product.get("ticket_description").getAsString());
                credit.addProperty("credit", c.getAsJsonObject().get("credit").getAsString());
                credits.add(credit);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("tickets", ids);
        answer.add("credits", credits);
        return answer;
    }

    /**
     * {"tickets":{id:SignedTicket}} for the requested ids the user owns (TicketRequest: "tickets"
     * holds ids or {purchase_id, ...} entries); with "details" the template as well.
     */
    JsonObject tickets(String user, JsonObject request) {
        final Set<String> wanted = new HashSet<>();
        if (request.has("tickets") && request.get("tickets").isJsonArray()) {
            for (JsonElement e : request.getAsJsonArray("tickets")) {
                wanted.add(e.isJsonObject() ? e.getAsJsonObject().get("purchase_id").getAsString() : e.getAsString());
            }
        }
        final boolean details = request.has("details") && request.get("details").getAsBoolean();
        final JsonObject tickets = new JsonObject();
        if (owns(user)) {
            final ZonedDateTime now = ZonedDateTime.now();
            for (JsonElement e : data.getAsJsonArray("tickets")) {
                final JsonObject t = e.getAsJsonObject();
                final String id = t.get("purchase_id").getAsString();
                if (!wanted.contains(id)) {
                    continue;
                }
                final JsonObject product = products.getAsJsonObject(t.get("product").getAsString());
                final ZonedDateTime begin = now.minusHours(t.get("valid_from_hours_ago").getAsLong());
                final JsonObject meta = new JsonObject();
                meta.addProperty("purchase_id", id);
                meta.addProperty("title", product.get("ticket_name").getAsString());
                meta.addProperty("description", product.get("ticket_description").getAsString());
                meta.addProperty("anonymous", false);
                meta.addProperty("customer_code", account.get("customer_code").getAsString());
                meta.addProperty("vu_name", product.get("vu_name").getAsString());
                meta.addProperty("vu_role", product.get("vu_role").getAsString());
                meta.addProperty("validity_begin", DATE.format(begin));
                meta.addProperty("validity_end", DATE.format(begin.plusHours(t.get("valid_hours").getAsLong())));
                meta.addProperty("purchase_datetime", DATE.format(now.minusHours(t.get("bought_hours_ago").getAsLong())));
                meta.addProperty("distribution_method", "mobile");
                meta.addProperty("master_type", product.get("master_type").getAsString());
                meta.addProperty("price", product.get("starting_price").getAsString());
                meta.addProperty("currency", product.get("currency").getAsString());
                final JsonObject signed = new JsonObject();
                signed.addProperty("purchase_id", id);
                signed.addProperty("meta", meta.toString());
                if (details) {
                    signed.addProperty("template", template(id, meta).toString());
                }
                tickets.add(id, signed);
            }
        }
        final JsonObject answer = new JsonObject();
        answer.add("tickets", tickets);
        return answer;
    }

    private JsonObject template(String id, JsonObject meta) {
        final JsonObject shared = data.getAsJsonObject("template");
        final JsonObject images = new JsonObject();
        for (Map.Entry<String, JsonElement> i : shared.getAsJsonObject("images").entrySet()) {
            final JsonObject image = i.getValue().getAsJsonObject();
            final byte[] png = Png.solid(image.get("width").getAsInt(), image.get("height").getAsInt(), image.get("color").getAsString(), false);
            images.addProperty(i.getKey(), Base64.getEncoder().encodeToString(png));
        }
        String content = shared.deepCopy().toString();
        final String[][] fields = {
            {"%title%", meta.get("title").getAsString()},
            {"%description%", meta.get("description").getAsString()},
            {"%valid_from%", meta.get("validity_begin").getAsString()},
            {"%valid_until%", meta.get("validity_end").getAsString()},
            {"%bought%", meta.get("purchase_datetime").getAsString()},
            {"%price%", meta.get("price").getAsString()},
            {"%currency%", meta.get("currency").getAsString()},
            {"%purchase_id%", id},
            {"%customer_code%", meta.get("customer_code").getAsString()},
            {"%seller%", meta.get("vu_name").getAsString()},
        };
        for (String[] f : fields) {
            content = content.replace(f[0], f[1].replace("\\", "\\\\").replace("\"", "\\\""));
        }
        final JsonObject filled = JsonParser.parseString(content).getAsJsonObject();
        filled.add("images", images);
        final JsonObject template = new JsonObject();
        template.addProperty("template_id", "eos-" + id);
        template.addProperty("purchase_id", id);
        template.add("content", filled);
        return template;
    }
}
