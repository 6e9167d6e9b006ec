/*
 * Checks the number of locations in a LocationField against optional numeric "min" and "max"
 * entries in the field's content config. The count is 0 when the list is null. The max check runs
 * only if the min check passed, so at most one message is set. For example, with min 1 and no
 * locations the count is 0, and the min message is formatted with "0".
 */
package app.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

final class LocationCountValidator extends Validator {
    private LocationField loc;

    public LocationCountValidator(LocationField loc, FormField owner) {
        super(owner, null);
        this.loc = loc;
    }

    @Override
    public final boolean check(FormField field, boolean aggressive) {
        boolean ok = true;
        int count = loc.locations == null ? 0 : loc.locations.size();

        JsonElement minObject = loc.getFieldModel().getContent().get("min");
        // A missing or non-primitive "min" disables the lower bound.
        if (minObject instanceof JsonPrimitive &&
            count < minObject.getAsInt()) {
            ok = false;
            setMessage(loc.getContext().getString(
                StringResources.tickeos_validator_locationcount_min,
                String.valueOf(count)));
        }

        JsonElement maxObject = loc.getFieldModel().getContent().get("max");
        if (ok && maxObject instanceof JsonPrimitive &&
            count > maxObject.getAsInt()) {
            ok = false;
            setMessage(loc.getContext().getString(
                StringResources.tickeos_validator_locationcount_max,
                String.valueOf(count)));
        }

        return ok;
    }
}
