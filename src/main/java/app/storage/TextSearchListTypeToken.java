/*
 * Captures the generic type List<Location2> for Gson to deserialize text search results at
 * runtime.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.location.Location2;

import java.util.List;

final class TextSearchListTypeToken extends TypeToken<List<Location2>> {

}
