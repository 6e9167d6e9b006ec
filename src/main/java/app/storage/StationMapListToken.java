/*
 * Carries the generic List<fiStationMap> type for Gson, which a class literal cannot.
 */
package app.storage;

import com.google.gson.reflect.TypeToken;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMap;

import java.util.List;

final class StationMapListToken extends TypeToken<List<fiStationMap>> {}
