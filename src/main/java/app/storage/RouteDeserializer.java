package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;

import java.lang.reflect.Type;

final class RouteDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement elem, Type typeOfT, JsonDeserializationContext context) {
        // The route subclass is chosen by the integer "type" field. Elements that are not JsonObject give
        // null.
        return (elem instanceof JsonObject) ? context.deserialize(elem, fiRoute.getRouteClass(((JsonObject) elem).get("type").getAsInt())) : null;
    }
}
