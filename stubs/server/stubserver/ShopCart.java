// Stands in for the pricing service of the ticket shop backend (ShopServer): cartPrice takes a
// Transaction ({transaction_key, cart: {products: [CartProduct], vouchers: [ProductGroup]}}) and
// answers a TransactionResult computed from shop/prices.json: a product's price is its "price", or
// the price its "choices" give for the option chosen in a field (fields or personalization), plus
// "per_zone" for each zone after the first, times the quantity field. A voucher code of the data
// takes its "amount" off the products it names that are in the cart; an unknown code is a summary
// error. The answer carries the priced products, the vouchers with their products, the total, the
// summary layout the cart screen shows (a product field per product, a voucher field per voucher,
// the total, the entry to redeem a voucher, the payment choice) and, for a signed-in account, its
// payment methods (ShopAccounts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ShopCart {

    private final JsonObject products = new JsonObject();
    private final JsonObject prices, vouchers;
    private final ShopAccounts accounts;
    private final AtomicInteger transactions = new AtomicInteger(7000);

    ShopCart(ShopAccounts accounts) throws IOException {
        this.accounts = accounts;
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Network.read("shop/products.json")).getAsJsonObject().getAsJsonObject("products").entrySet()) {
            final JsonObject p = e.getValue().getAsJsonObject();
            products.add(p.get("product_id").getAsString(), p);
        }
        final JsonObject data = JsonParser.parseString(Network.read("shop/prices.json")).getAsJsonObject();
        prices = data.getAsJsonObject("products");
        vouchers = data.getAsJsonObject("vouchers");
    }

    void register(Map<String, ShopServer.Handler> services) {
        services.put("cartPrice", this::cartPrice);
    }

    private ShopServer.Answer cartPrice(ShopServer.Call call) {
        final JsonObject request = call.json();
        final JsonObject cart = request.has("cart") && request.get("cart").isJsonObject() ? request.getAsJsonObject("cart") : new JsonObject();
        final JsonArray errors = new JsonArray(), summaryErrors = new JsonArray();
        final JsonArray pricedProducts = new JsonArray(), productFields = new JsonArray();
        String currency = "EUR";
        BigDecimal total = BigDecimal.ZERO;
        final Map<Integer, BigDecimal> lineTotals = new HashMap<>();
        for (JsonElement e : array(cart, "products")) {
            final JsonObject product = e.getAsJsonObject().deepCopy();
            final String id = product.get("product_id").getAsString();
            final JsonObject catalog = products.has(id) ? products.getAsJsonObject(id) : null;
            if (catalog == null || !prices.has(id)) {
                errors.add(error(product, null, null, "This ticket is not for sale."));
                continue;
            }
            currency = catalog.get("currency").getAsString();
            final JsonObject price = prices.getAsJsonObject(id);
            BigDecimal unit = new BigDecimal(price.get("price").getAsString());
            if (price.has("choices")) {
                for (Map.Entry<String, JsonElement> choice : price.getAsJsonObject("choices").entrySet()) {
                    final String chosen = value(product, choice.getKey());
                    if (chosen != null && choice.getValue().getAsJsonObject().has(chosen)) {
                        unit = new BigDecimal(choice.getValue().getAsJsonObject().get(chosen).getAsString());
                    }
                }
            }
            if (price.has("per_zone")) {
                final int zones = zoneCount(product);
                if (zones > 1) {
                    unit = unit.add(new BigDecimal(price.get("per_zone").getAsString()).multiply(BigDecimal.valueOf(zones - 1)));
                }
            }
            final String q = value(product, "quantity");
            final int quantity = q == null || q.isEmpty() ? 1 : Integer.parseInt(q);
            final BigDecimal line = unit.multiply(BigDecimal.valueOf(quantity));
            product.addProperty("price", line);
            product.addProperty("currency", currency);
            pricedProducts.add(product);
            total = total.add(line);
            lineTotals.merge(product.get("product_id").getAsInt(), line, BigDecimal::add);

            final JsonObject content = new JsonObject();
            content.addProperty("product_id", product.get("product_id").getAsInt());
            content.addProperty("price", unit);
            content.addProperty("quantity", quantity);
            content.addProperty("price_total", line);
            content.addProperty("currency", currency);
            productFields.add(field("product", product.get("guid").getAsString(), catalog.get("ticket_name").getAsString(), "product", content));
        }

        final JsonArray groups = new JsonArray(), voucherFields = new JsonArray();
        for (JsonElement e : array(cart, "vouchers")) {
            final String code = e.getAsJsonObject().has("code") ? e.getAsJsonObject().get("code").getAsString() : "";
            final JsonObject voucher = vouchers.has(code) ? vouchers.getAsJsonObject(code) : null;
            if (voucher == null) {
                final JsonObject error = new JsonObject();
                error.addProperty("field_request_block", "voucher");
                error.addProperty("field_name", "voucher");
                error.addProperty("error_code", "voucher_unknown");
                error.addProperty("error_message", "The voucher code " + code + " is not known.");
                summaryErrors.add(error);
                continue;
            }
            final JsonObject group = new JsonObject();
            group.addProperty("code", code);
            group.addProperty("type", "product");
            final JsonArray refs = new JsonArray();
            BigDecimal covered = BigDecimal.ZERO;
            for (JsonElement pid : voucher.getAsJsonArray("product_ids")) {
                final JsonObject ref = new JsonObject();
                ref.addProperty("product_id", pid.getAsInt());
                refs.add(ref);
                covered = covered.add(lineTotals.getOrDefault(pid.getAsInt(), BigDecimal.ZERO));
            }
            group.add("products", refs);
            groups.add(group);
            final BigDecimal discount = covered.min(new BigDecimal(voucher.get("amount").getAsString()));
            total = total.subtract(discount);
            final JsonObject content = new JsonObject();
            content.addProperty("price", discount.negate());
            content.addProperty("currency", currency);
            voucherFields.add(field("voucher", code, voucher.get("name").getAsString(), "voucher", content));
        }

        final JsonArray ticketFields = new JsonArray();
        ticketFields.addAll(productFields);
        ticketFields.addAll(voucherFields);
        final JsonObject totalContent = new JsonObject();
        totalContent.addProperty("type", "summary_item");
        totalContent.addProperty("price", total);
        totalContent.addProperty("currency", currency);
        ticketFields.add(field("display", "total", "Total", "summary", totalContent));
        final JsonObject optional = new JsonObject();
        optional.addProperty("required", false);
        final JsonArray voucherEntry = new JsonArray();
        voucherEntry.add(field("fixed", "voucher", "Redeem a voucher", "vouchers", optional));
        final JsonArray paymentFields = new JsonArray();
        paymentFields.add(field("fixed", "payment_choice", "Payment method", "payment_method", new JsonObject()));
        final JsonArray blocks = new JsonArray();
        blocks.add(block(9001, "Your tickets", ticketFields));
        blocks.add(block(9002, "Voucher", voucherEntry));
        blocks.add(block(9003, "Payment", paymentFields));
        final JsonObject summary = new JsonObject();
        summary.add("layout_blocks", blocks);
        summary.add("errors", summaryErrors);

        final JsonObject priced = new JsonObject();
        priced.addProperty("total_price", total);
        priced.addProperty("currency", currency);
        priced.add("products", pricedProducts);
        priced.add("vouchers", groups);
        priced.add("summary", summary);
        final JsonObject answer = new JsonObject();
        answer.addProperty("transaction_key", request.has("transaction_key") && !request.get("transaction_key").isJsonNull()
                ? request.get("transaction_key").getAsString() : "T-" + transactions.incrementAndGet());
        answer.add("errors", errors);
        answer.add("payment_methods", call.user != null ? accounts.paymentMethods(call.user) : new JsonArray());
        answer.add("cart", priced);
        return ShopServer.Answer.ok(answer);
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** The value a product's field or personalization entry holds, as text. */
    private static String value(JsonObject product, String name) {
        for (String block : new String[] {"fields", "personalization"}) {
            if (product.has(block) && product.get(block).isJsonObject()) {
                final JsonElement v = product.getAsJsonObject(block).get(name);
                if (v != null && v.isJsonPrimitive()) {
                    return v.getAsString();
                }
            }
        }
        return null;
    }

    private static int zoneCount(JsonObject product) {
        final JsonElement zones = product.has("fields") && product.get("fields").isJsonObject() ? product.getAsJsonObject("fields").get("zones") : null;
        if (zones == null || zones.isJsonNull()) {
            return 0;
        }
        if (zones.isJsonArray()) {
            return zones.getAsJsonArray().size();
        }
        final String text = zones.getAsString().trim();
        return text.isEmpty() ? 0 : text.split("\\s*,\\s*").length;
    }

    private static JsonObject error(JsonObject product, String block, String field, String message) {
        final JsonObject error = new JsonObject();
        error.addProperty("product_id", product.get("product_id").getAsInt());
        error.addProperty("field_request_block", block);
        error.addProperty("field_name", field);
        error.addProperty("error_message", message);
        return error;
    }

    static JsonObject field(String type, String name, String label, String requestBlock, JsonObject content) {
        final JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.addProperty("name", name);
        f.addProperty("label", label);
        f.addProperty("request_block", requestBlock);
        f.add("content", content);
        return f;
    }

    static JsonObject block(int id, String headline, JsonArray fields) {
        final JsonObject b = new JsonObject();
        b.addProperty("layout_block_id", id);
        b.addProperty("headline", headline);
        b.add("fields", fields);
        return b;
    }
}
