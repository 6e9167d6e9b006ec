/*
 * Gives Gson the full generic type for deserializing KeyValuePair lists.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.KeyValuePair;

import java.util.ArrayList;

final class ParameterListType extends TypeToken<ArrayList<KeyValuePair>> {
}
