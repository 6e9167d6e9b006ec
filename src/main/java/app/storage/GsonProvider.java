/*
 * Shares one Gson instance configured with custom adapters for the app's model types, plus helpers
 * that treat a Java null and a JSON null alike. The instance is built when the class initializes,
 * and getGson returns that same object on every call.
 */
package app.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.IdentifiedItem;
import de.rendavia.mticket.model.JsonMap;
import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.items.PaymentBase;

import java.util.Date;

public final class GsonProvider {

    public static Gson getGson() {
        return gson;
    }

    /**
     * Returns true both for a null reference and for a JsonNull element.
     */
    public static boolean isJsonNull(JsonElement element) {
        boolean result;
        if (element != null && !element.isJsonNull()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A non-null element that is not an object, such as an array, makes getAsJsonObject throw
     * IllegalStateException.
     */
    public static JsonObject getAsJsonObjectOrNull(JsonElement element) {
        return !isJsonNull(element) ? element.getAsJsonObject() : null;
    }

    /**
     * Each adapter replaces Gson's default handling for its registered type; with HTML escaping
     * disabled, characters such as < and = are written literally.
     */
    private static Gson gson = (new GsonBuilder())
            .registerTypeAdapter(JsonMap.class, new JsonMapAdapter())
            .registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(Date.class, new DateAdapter())
            .registerTypeAdapter(Correction.class, new CorrectionAdapter())
            .registerTypeAdapter(HeaderElement.class, new ElementDeserializer())
            .registerTypeAdapter(Condition.class, new ConditionDeserializer())
            .registerTypeAdapter(PaymentBase.class, new PaymentBaseAdapter())
            .registerTypeAdapter(IdentifiedItem.class, new TicketTypeAdapter())
            .disableHtmlEscaping()
            .create();
}
