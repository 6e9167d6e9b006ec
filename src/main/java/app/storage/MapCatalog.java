package app.storage;

import com.google.gson.reflect.TypeToken;

import de.allavan.uptrade.android.fahrinfo.foundation.fiMap;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The network maps offered for download, read from the resource "maps" of the content manifest
 * (a JSON list of {@link fiMap}).
 */
public final class MapCatalog {

    private static final String TAG = MapCatalog.class.getSimpleName();

    private static final Type MAP_LIST_TYPE = new TypeToken<List<fiMap>>() {
    }.getType();

    /**
     * @return the maps in file order; empty when the resource is missing or cannot be read
     */
    public List<fiMap> getMaps() {
        final List<fiMap> result = new ArrayList<fiMap>();
        try {
            final List<fiMap> maps = ResourceManager.getInstance().loadJson("maps", MAP_LIST_TYPE);
            if (maps != null) {
                result.addAll(maps);
            }
        } catch (final AdjustmentException e) {
            LogUtil.warn(TAG, e);
        }
        return result;
    }
}
