/*
 * Its toString serializes the object as JSON with the shared Gson instance, using the runtime
 * class so subclass fields are included.
 */
package de.rendavia.mticket.model;

import app.storage.GsonProvider;

public class JsonModel {

    @Override
    public String toString() {
        return GsonProvider.getGson().toJson(this, getClass());
    }
}
