/*
 * Gson deserializer that turns a visibility JSON object into a rule for the FormField given at
 * construction. "always" and "never" give ShowRule and HideRule, "on_demand" asks the field for
 * its own rule, and "condition" compiles "pattern" with PhpPatternCompiler and binds it to
 * "field". An unknown type is logged and returns null, as do non-objects and a missing type.
 */
package app.storage;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.regex.Pattern;

public class VisibilityDeserializer implements JsonDeserializer {
    private static final String TAG = VisibilityDeserializer.class.getSimpleName();
    /**
     * Every rule this instance creates is bound to this one field.
     */
    private FormField viewType;

    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext ctx) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();

            if (obj.has("type") && obj.get("type").isJsonPrimitive()) {
                String jsonType = obj.get("type").getAsString();

                if ("always".equals(jsonType)) {
                    return new ShowRule(viewType);
                }
                else if ("never".equals(jsonType)) {
                    return new HideRule(viewType);
                }
                else if ("on_demand".equals(jsonType)) {
                    return viewType.createVisibilityRule();
                }
                else if ("condition".equals(jsonType)) {
                    // A missing "pattern" or "field" makes get return null, and getAsString then
                    // throws.
                    String patternString = obj.get("pattern").getAsString();
                    String field = obj.get("field").getAsString();
                    Pattern pattern = PhpPatternCompiler.compile(patternString);
                    return new RegexVisibilityRule(viewType, pattern, field);
                }
                else {
                    LogUtils.logErrorMessage(TAG, "deserialize: unkown type=" + jsonType);
                }
            }
        }
        return null;
    }

    public VisibilityDeserializer(FormField viewType) {
        super();
        // Null is rejected here, so the rule branches never receive a null field.
        if (viewType == null) {
            throw new IllegalArgumentException("viewType can not be null");
        }
        this.viewType = viewType;
    }
}
