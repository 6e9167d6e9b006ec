// Stands in for the sign-in and billing part of the ticket shop backend (ShopServer), which is
// not to be had: it knows one made-up account (shop/account.json). login refuses everyone unless
// a test's own call sets the system property stubserver.shopSignIn=true; then login ({username,
// password}) answers a LoginResponse whose authorization header ("Authorization: Token ...") signs the
// account in on later requests; logout drops it. buy needs a signed-in account and answers every
// purchase as unpaid (CheckoutContext with a payment error) unless the test's own call sets the
// system property stubserver.shopPurchasesPaid=true, then it answers an order (number, customer
// code) that issues no tickets. sync (TicketCredits) and ticket ({"tickets":{id:SignedTicket}})
// answer from the tickets the account owns (ShopTickets, shop/tickets.json); anonymous calls own
// none; without an account or the anonymous header they answer 401. The account's payment methods
// (account.json) are the ones its cart offers (ShopCart).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ShopAccounts {

    private final JsonObject account;
    /** Issued tokens and the user they sign in. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger(5000);
    private final ShopTickets owned;

    ShopAccounts() throws IOException {
        account = JsonParser.parseString(Network.read("shop/account.json")).getAsJsonObject();
        owned = new ShopTickets(account);
    }

    void register(Map<String, ShopServer.Handler> services) {
        services.put("login", this::login);
        services.put("logout", this::logout);
        services.put("buy", this::buy);
        services.put("sync", this::sync);
        services.put("ticket", this::ticket);
    }

    /** Sets the call's user from its authorization header, if that is a token issued here. */
    void identify(ShopServer.Call call) {
        final String auth = call.header("Authorization");
        if (auth != null && auth.startsWith("Token ")) {
            call.user = tokens.get(auth.substring("Token ".length()));
        }
    }

    private static boolean anonymous(ShopServer.Call call) {
        return "1".equals(call.header("X-TICKeos-Anonymous"));
    }

    private ShopServer.Answer login(ShopServer.Call call) {
        if (!Boolean.getBoolean("stubserver.shopSignIn")) {
            return ShopServer.Answer.error(401, "Signing in is not available.");
        }
        final JsonObject body = call.json();
        final String user = body.has("username") && !body.get("username").isJsonNull() ? body.get("username").getAsString() : "";
        final String password = body.has("password") && !body.get("password").isJsonNull() ? body.get("password").getAsString() : "";
        if (!user.equalsIgnoreCase(account.get("username").getAsString()) || !password.equals(account.get("password").getAsString())) {
            return ShopServer.Answer.error(401, "The e-mail address or the password is wrong.");
        }
        final String token = UUID.randomUUID().toString();
        tokens.put(token, account.get("username").getAsString());
        final JsonObject header = new JsonObject();
        header.addProperty("name", "Authorization");
        header.addProperty("value", "Token " + token);
        final JsonObject type = new JsonObject();
        type.add("header", header);
        final JsonArray types = new JsonArray();
        types.add(type);
        final JsonObject answer = new JsonObject();
        answer.add("authorization_types", types);
        return ShopServer.Answer.ok(answer);
    }

    private ShopServer.Answer logout(ShopServer.Call call) {
        final String auth = call.header("Authorization");
        if (auth != null && auth.startsWith("Token ")) {
            tokens.remove(auth.substring("Token ".length()));
        }
        return ShopServer.Answer.ok(new JsonObject());
    }

    private ShopServer.Answer buy(ShopServer.Call call) {
        if (call.user == null) {
            return ShopServer.Answer.error(401, "Please sign in to buy tickets.");
        }
        final JsonObject answer = new JsonObject();
        if (Boolean.getBoolean("stubserver.shopPurchasesPaid")) {
            final JsonObject order = new JsonObject();
            order.addProperty("number", "O-" + orders.incrementAndGet());
            order.addProperty("customer_code", account.get("customer_code").getAsString());
            order.add("tickets", new JsonObject());
            answer.add("order", order);
        } else {
            final JsonObject error = new JsonObject();
            error.addProperty("error_code", "payment_failed");
            error.addProperty("error_message", "The payment was not made.");
            final JsonArray errors = new JsonArray();
            errors.add(error);
            answer.add("payment_errors", errors);
        }
        return ShopServer.Answer.ok(answer);
    }

    /** The account's data, which ShopCustomer changes for the run (personal data, password, payment methods). */
    JsonObject account() {
        return account;
    }

    /** The payment methods the account holds (account.json "payment_methods"), as the cart offers them. */
    JsonArray paymentMethods(String user) {
        return account.has("payment_methods") ? account.getAsJsonArray("payment_methods").deepCopy() : new JsonArray();
    }

    private ShopServer.Answer sync(ShopServer.Call call) {
        if (call.user == null && !anonymous(call)) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        return ShopServer.Answer.ok(owned.credits(call.user));
    }

    private ShopServer.Answer ticket(ShopServer.Call call) {
        if (call.user == null && !anonymous(call)) {
            return ShopServer.Answer.error(401, "Please sign in.");
        }
        return ShopServer.Answer.ok(owned.tickets(call.user, call.json()));
    }
}
