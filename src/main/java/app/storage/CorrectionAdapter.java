package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.correction.DateCorrection;
import de.rendavia.mticket.model.correction.SubProductCorrection;

import java.lang.reflect.Type;

/**
 * Maps the "type" of a correction to its class: "date" to DateCorrection, "subproduct" to
 * SubProductCorrection (the layout field types they correct). Returns null for a non-object, a
 * missing type or an unknown type.
 */
public final class CorrectionAdapter implements JsonDeserializer<Correction> {
    private static final String TAG = CorrectionAdapter.class.getSimpleName();

    @Override
    public Correction deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();

            if (obj.has("type") && obj.get("type").isJsonPrimitive()) {
                String jsonType = obj.get("type").getAsString();

                if ("date".equals(jsonType)) {
                    return ctx.deserialize(element, DateCorrection.class);
                } else if ("subproduct".equals(jsonType)) {
                    return ctx.deserialize(element, SubProductCorrection.class);
                } else {
                    LogUtils.logErrorMessage(TAG, "deserialize: unknown type=" + jsonType);
                }
            }
        }
        return null;
    }
}
