/*
 * Captures the generic List<KeyValuePair> type for Gson despite erasure.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.KeyValuePair;

import java.util.List;

final class LogParamsType extends TypeToken<List<KeyValuePair>> {
}
