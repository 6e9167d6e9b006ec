package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.CheckboxAdjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.ChoiceAdjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.MultiChoiceAdjustment;

import java.lang.reflect.Type;

final class CheckboxAdjustmentDeserializer implements JsonDeserializer {

    static {
        CheckboxAdjustmentDeserializer.class.getSimpleName();
    }

    @Override
    public final Adjustment deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        // The concrete subclass is chosen from the "type" member. The match is case-sensitive, and
        // "prefchoice" shares ChoiceAdjustment with "choice".
        final String checkType = json.getAsJsonObject().get("type").getAsString();

        if ("checkbox".equals(checkType)) {
            return (Adjustment) context.deserialize(json, CheckboxAdjustment.class);
        } else if ("choice".equals(checkType)) {
            return (Adjustment) context.deserialize(json, ChoiceAdjustment.class);
        } else if ("multichoice".equals(checkType)) {
            return (Adjustment) context.deserialize(json, MultiChoiceAdjustment.class);
        } else if ("prefchoice".equals(checkType)) {
            return (Adjustment) context.deserialize(json, ChoiceAdjustment.class);
        } else {
            // Any other type value aborts parsing instead of yielding a default.
            throw new JsonParseException("invalid type: " + checkType);
        }
    }
}
