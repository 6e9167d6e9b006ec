/*
 * Picks the FieldContent subclass to build from a JSON object and leaves the field mapping to
 * Gson's context.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FieldContent;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.ListContent;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.StringChoiceContent;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.StringContent;

import java.lang.reflect.Type;

/**
 * Registered for FieldContent.class. Each branch asks the context for a concrete subclass rather
 * than FieldContent itself, so this deserializer is not re-entered for the same element.
 */
final class CheckboxAdjustmentDeserializer implements JsonDeserializer {

    @Override
    public final FieldContent<?> deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        // The concrete subclass is chosen from the "type" member. The match is case-sensitive, and
        // "prefchoice" shares StringChoiceContent with "choice".
        final String checkType = json.getAsJsonObject().get("type").getAsString();

        if ("checkbox".equals(checkType)) {
            return (FieldContent<?>) context.deserialize(json, StringContent.class);
        } else if ("choice".equals(checkType)) {
            return (FieldContent<?>) context.deserialize(json, StringChoiceContent.class);
        } else if ("multichoice".equals(checkType)) {
            return (FieldContent<?>) context.deserialize(json, ListContent.class);
        } else if ("prefchoice".equals(checkType)) {
            return (FieldContent<?>) context.deserialize(json, StringChoiceContent.class);
        } else {
            // A missing "type" fails earlier, because get returns null and getAsString then
            // throws, and a non-object element fails in getAsJsonObject. Only a present but
            // unknown value reaches this exception.
            throw new JsonParseException("invalid type: " + checkType);
        }
    }
}
