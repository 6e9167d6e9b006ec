// Stands in for the customer part of the ticket shop backend (ShopServer), which is not to be had:
// the personal data, password, credit, payment methods and receipts of the one made-up account
// (ShopAccounts, shop/account.json), kept in that account's data for the run.
// customer/fields answers the personal data form (AuthLayout) filled from the account, anonymous
// calls get it empty; customer/save checks and stores it (ErrorResponse), and registers no new
// accounts. customer/login/credentials/fields|save are the password form and its change, which the
// next login needs; customer/password/reset answers that a link was mailed (no mail is sent).
// customer/credit lists the account's credits (shop/tickets.json) as a Layout. payment_method/list
// answers the methods the account holds plus those the shop offers to store (shop/payment_methods.json);
// add stores one of those without any payment (no browser step), remove and set_default act on a
// held one. requestReceipt answers for the purchases the stand-in holds for the account
// (shop/tickets.json): by e-mail a message, in the app the URL of a small PDF served here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ShopCustomer {

    private static final String[][] PERSONAL = {{"first_name", "First name"}, {"last_name", "Last name"}};
    private static final int MIN_PASSWORD = 8;

    private final JsonObject account;
    private final JsonArray offered, credits;
    private final JsonObject products;
    /** The purchases the stand-in holds for the account: purchase id to product. */
    private final Map<String, JsonObject> purchases = new LinkedHashMap<>();
    private final AtomicInteger stored = new AtomicInteger(100);

    ShopCustomer(ShopAccounts accounts) throws IOException {
        account = accounts.account();
        offered = JsonParser.parseString(Network.read("shop/payment_methods.json")).getAsJsonObject().getAsJsonArray("offered");
        products = JsonParser.parseString(Network.read("shop/products.json")).getAsJsonObject().getAsJsonObject("products");
        final JsonObject tickets = JsonParser.parseString(Network.read("shop/tickets.json")).getAsJsonObject();
        credits = tickets.getAsJsonArray("credits");
        if (tickets.get("owner").getAsString().equalsIgnoreCase(account.get("username").getAsString())) {
            for (JsonElement t : tickets.getAsJsonArray("tickets")) {
                purchases.put(t.getAsJsonObject().get("purchase_id").getAsString(),
                        products.getAsJsonObject(t.getAsJsonObject().get("product").getAsString()));
            }
        }
    }

    void register(Map<String, ShopServer.Handler> services, Map<String, ShopServer.Handler> downloads) {
        services.put("customer/fields", this::customerFields);
        services.put("customer/save", this::customerSave);
        services.put("customer/login/credentials/fields", this::credentialsFields);
        services.put("customer/login/credentials/save", this::credentialsSave);
        services.put("customer/password/reset", this::passwordReset);
        services.put("customer/credit", this::credit);
        services.put("payment_method/list", this::paymentList);
        services.put("payment_method/add", this::paymentAdd);
        services.put("payment_method/remove", this::paymentRemove);
        services.put("payment_method/set_default", this::paymentSetDefault);
        services.put("requestReceipt", this::receipt);
        for (String id : purchases.keySet()) {
            downloads.put(receiptPath(id), call -> ShopServer.Answer.file("application/pdf", receiptPdf(id)));
        }
    }

    private synchronized ShopServer.Answer customerFields(ShopServer.Call call) {
        final JsonArray fields = new JsonArray();
        for (String[] f : PERSONAL) {
            final JsonObject content = new JsonObject();
            content.addProperty("type", "text");
            content.addProperty("required", true);
            content.addProperty("default", call.user != null ? account.get(f[0]).getAsString() : "");
            fields.add(ShopCart.field("account_field", f[0], f[1], "customer", content));
        }
        final JsonArray blocks = new JsonArray();
        blocks.add(ShopCart.block(9001, "Personal data", fields));
        final JsonObject answer = new JsonObject();
        answer.add("layout_blocks", blocks);
        return ShopServer.Answer.ok(answer);
    }

    private synchronized ShopServer.Answer customerSave(ShopServer.Call call) {
        final JsonObject answer = new JsonObject();
        if (call.user == null) {
            answer.addProperty("message", "New customer accounts cannot be registered here.");
            return ShopServer.Answer.ok(answer);
        }
        final JsonObject customer = call.json().has("customer") ? call.json().getAsJsonObject("customer") : new JsonObject();
        final JsonArray errors = new JsonArray();
        for (String[] f : PERSONAL) {
            if (text(customer, f[0]).trim().isEmpty()) {
                errors.add(error("customer", f[0], f[1] + " must not be empty."));
            }
        }
        if (errors.size() > 0) {
            answer.add("errors", errors);
            return ShopServer.Answer.ok(answer);
        }
        for (String[] f : PERSONAL) {
            account.addProperty(f[0], text(customer, f[0]).trim());
        }
        answer.addProperty("username", call.user);
        return ShopServer.Answer.ok(answer);
    }

    private ShopServer.Answer credentialsFields(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final String[][] names = {{"password", "Current password"}, {"new_password", "New password"}, {"new_password_repeat", "Repeat the new password"}};
        final JsonArray fields = new JsonArray();
        for (String[] f : names) {
            final JsonObject content = new JsonObject();
            content.addProperty("type", "password");
            content.addProperty("required", true);
            fields.add(ShopCart.field("account_field", f[0], f[1], "credentials", content));
        }
        final JsonArray blocks = new JsonArray();
        blocks.add(ShopCart.block(9002, "Password", fields));
        final JsonObject answer = new JsonObject();
        answer.add("layout_blocks", blocks);
        return ShopServer.Answer.ok(answer);
    }

    private synchronized ShopServer.Answer credentialsSave(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final JsonObject credentials = call.json().has("credentials") ? call.json().getAsJsonObject("credentials") : new JsonObject();
        final String now = text(credentials, "password"), next = text(credentials, "new_password");
        final JsonArray errors = new JsonArray();
        if (!now.equals(account.get("password").getAsString())) {
            errors.add(error("credentials", "password", "The current password is wrong."));
        }
        if (next.length() < MIN_PASSWORD) {
            errors.add(error("credentials", "new_password", "The new password needs at least " + MIN_PASSWORD + " characters."));
        } else if (!next.equals(text(credentials, "new_password_repeat"))) {
            errors.add(error("credentials", "new_password_repeat", "The passwords differ."));
        }
        final JsonObject answer = new JsonObject();
        if (errors.size() > 0) {
            answer.add("errors", errors);
        } else {
            account.addProperty("password", next);
            answer.addProperty("username", call.user);
        }
        return ShopServer.Answer.ok(answer);
    }

    private ShopServer.Answer passwordReset(ShopServer.Call call) {
        final JsonObject answer = new JsonObject();
        answer.addProperty("message", "If " + text(call.json(), "username")
                + " belongs to an account, an e-mail with a link to set a new password has been sent.");
        return ShopServer.Answer.ok(answer);
    }

    private ShopServer.Answer credit(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final JsonArray fields = new JsonArray();
        for (JsonElement c : credits) {
            final JsonObject product = products.getAsJsonObject(c.getAsJsonObject().get("product").getAsString());
            final JsonObject content = new JsonObject();
            content.addProperty("type", "customer_credit");
            content.addProperty("value", c.getAsJsonObject().get("credit").getAsString());
            fields.add(ShopCart.field("customer_credit", "credit_" + product.get("product_id").getAsInt(), product.get("ticket_name").getAsString(), "customer", content));
        }
        final JsonArray blocks = new JsonArray();
        blocks.add(ShopCart.block(9003, "Credit", fields));
        final JsonObject answer = new JsonObject();
        answer.add("layout_blocks", blocks);
        return ShopServer.Answer.ok(answer);
    }

    /** The methods the account holds, then those the shop offers to store. */
    private JsonArray methods() {
        final JsonArray methods = held().deepCopy();
        for (JsonElement m : methods) {
            // the app reads the (possibly empty) layout blocks of every method
            if (!m.getAsJsonObject().has("layout_blocks")) {
                m.getAsJsonObject().add("layout_blocks", new JsonArray());
            }
        }
        for (JsonElement o : offered) {
            final JsonObject m = o.getAsJsonObject().deepCopy();
            m.remove("stored_hint_text");
            methods.add(m);
        }
        return methods;
    }

    private JsonArray held() {
        if (!account.has("payment_methods")) {
            account.add("payment_methods", new JsonArray());
        }
        return account.getAsJsonArray("payment_methods");
    }

    private static JsonObject byId(JsonArray methods, String id) {
        for (JsonElement m : methods) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized ShopServer.Answer paymentList(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final JsonObject answer = new JsonObject();
        answer.add("methods", methods());
        return ShopServer.Answer.ok(answer);
    }

    private synchronized ShopServer.Answer paymentAdd(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final JsonObject offer = byId(offered, text(call.json(), "id"));
        if (offer == null) {
            return ShopServer.Answer.error(404, "This payment method cannot be stored.");
        }
        final JsonObject method = offer.deepCopy();
        method.addProperty("id", "pm-" + method.get("method").getAsString() + "-" + stored.incrementAndGet());
        method.add("hint_text", method.remove("stored_hint_text"));
        method.addProperty("storable_standalone", false);
        method.addProperty("stored", true);
        method.addProperty("default", held().size() == 0);
        method.addProperty("deletable", true);
        method.addProperty("default_settable", true);
        held().add(method);
        final JsonObject answer = new JsonObject();
        answer.add("method", method.deepCopy());
        answer.add("methods", methods());
        return ShopServer.Answer.ok(answer);
    }

    private synchronized ShopServer.Answer paymentRemove(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final JsonObject method = byId(held(), text(call.json(), "id"));
        if (method == null) {
            return ShopServer.Answer.error(404, "No such payment method.");
        }
        held().remove(method);
        if (method.has("default") && method.get("default").getAsBoolean() && held().size() > 0) {
            held().get(0).getAsJsonObject().addProperty("default", true);
        }
        final JsonObject answer = new JsonObject();
        answer.add("methods", methods());
        return ShopServer.Answer.ok(answer);
    }

    private synchronized ShopServer.Answer paymentSetDefault(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final String id = text(call.json(), "id");
        if (byId(held(), id) == null) {
            return ShopServer.Answer.error(404, "No such payment method.");
        }
        for (JsonElement m : held()) {
            m.getAsJsonObject().addProperty("default", m.getAsJsonObject().get("id").getAsString().equals(id));
        }
        final JsonObject answer = new JsonObject();
        answer.add("methods", methods());
        return ShopServer.Answer.ok(answer);
    }

    private ShopServer.Answer receipt(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        final JsonObject request = call.json();
        final JsonArray receipts = new JsonArray();
        for (JsonElement t : request.has("tickets") ? request.getAsJsonArray("tickets") : new JsonArray()) {
            final String id = text(t.getAsJsonObject(), "purchase_id");
            if (!purchases.containsKey(id) || !text(t.getAsJsonObject(), "customer_code").equals(account.get("customer_code").getAsString())) {
                return ShopServer.Answer.error(404, "No purchase " + id + " is recorded for this account.");
            }
            final JsonObject receipt = new JsonObject();
            if ("email".equals(text(request, "delivery_method"))) {
                // No mail goes out from here; the message only states that the receipt was sent,
                // to whatever address the request named.
                receipt.addProperty("message", "The receipt for purchase " + id + " has been sent to " + text(request, "email") + ".");
            } else {
                receipt.addProperty("url", "https://" + call.authority + receiptPath(id));
            }
            receipts.add(receipt);
        }
        final JsonObject answer = new JsonObject();
        answer.add("receipt", receipts);
        return ShopServer.Answer.ok(answer);
    }

    private static String receiptPath(String purchaseId) {
        return "/receipts/" + purchaseId + ".pdf";
    }

    /** A one-page PDF naming the purchase, the product, its price and the customer. */
    private byte[] receiptPdf(String purchaseId) {
        final JsonObject product = purchases.get(purchaseId);
        final String text = "BT /F1 14 Tf 50 780 Td (Receipt " + purchaseId + ") Tj 0 -24 Td ("
                + product.get("ticket_name").getAsString() + "  " + product.get("starting_price").getAsString() + " "
                + product.get("currency").getAsString() + ") Tj 0 -24 Td (Customer " + account.get("customer_code").getAsString() + ") Tj ET";
        final String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        final StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        final StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        final int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String text(JsonObject o, String name) {
        final JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String block, String field, String message) {
        final JsonObject error = new JsonObject();
        error.addProperty("field_request_block", block);
        error.addProperty("field_name", field);
        error.addProperty("error_message", message);
        return error;
    }
}
