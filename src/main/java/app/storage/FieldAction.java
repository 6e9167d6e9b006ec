/*
 * Base for field actions; both hooks do nothing unless a subclass overrides them.
 */
package app.storage;

import com.google.gson.JsonObject;

public abstract class FieldAction {
    public void onClick(FormField viewType) {
    }

    public void putJsonValue(FormField viewType, JsonObject json, boolean ignoreLocalErrors, boolean forFavourite) {
    }
}
