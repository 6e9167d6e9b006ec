/*
 * Captures the generic type List<Location2> so that Gson can deserialize location lists at
 * runtime.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.location.Location2;

import java.util.List;

final class LocationListTypeToken extends TypeToken<List<Location2>> {

}
