package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.rendavia.mticket.model.IdentifiedItem;
import de.rendavia.mticket.model.ProductRequest;

import java.lang.reflect.Type;

/**
 * Reads an app hand-over ("app" of a checkout: package_name, id and parameters) as a
 * ProductRequest, the IdentifiedItem that keeps the parameters.
 */
public final class TicketTypeAdapter implements JsonDeserializer<IdentifiedItem> {

    @Override
    public IdentifiedItem deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (GsonProvider.isJsonNull(element)) {
            return null;
        }
        return ctx.deserialize(element, ProductRequest.class);
    }
}
