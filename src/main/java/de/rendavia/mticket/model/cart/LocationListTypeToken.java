/*
 * Captures the generic type ArrayList of Location2 at runtime, so Gson can parse a JSON array into
 * typed location elements.
 */
package de.rendavia.mticket.model.cart;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class LocationListTypeToken extends TypeToken<ArrayList<de.rendavia.mticket.model.location.Location2>> {
    final CartProduct owner;

    LocationListTypeToken(CartProduct owner) {
        this.owner = owner;
    }
}
