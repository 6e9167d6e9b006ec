/*
 * Captures the generic List<Location2> type for Gson. It is read once into
 * Location2.locationListType.
 */
package de.rendavia.mticket.model.location;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LocationListType extends TypeToken<List<Location2>> {
    LocationListType() {
    }
}
