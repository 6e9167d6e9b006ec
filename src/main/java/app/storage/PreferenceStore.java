package app.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.allavan.uptrade.eoslib.geo.LocationSpan;

/**
 * The app's settings that come with the downloaded content: the resource "settings", a JSON
 * object. Whole numbers in it are read as Integer. Without content the store is empty.
 */
public final class PreferenceStore {

    private static final String TAG = PreferenceStore.class.getSimpleName();

    public static final String SERVER_URLS = "serverURLs";
    public static final String KEY_PERSONAL_TIMETABLE = "personalTimetableService";
    public static final String KEY_KM_PERSONAL_TIMETABLE = "kmPersonalTimetableService";
    public static final String KEY_STATION_MONITOR = "stationMonitorService";
    public static final String KEY_REPORT_FOLDER = "reportFolderService";
    public static final String KEY_POINT_VERIFICATION = "pointVerificationService";
    public static final String SURROUNDING_POINTS_KEY = "surroundingPointsService";
    public static final String CRASH_REPORT_PATH = "crashReportService";
    public static final String MOBILESHOP_KEY = "mobileShop";
    public static final String EMAIL_KEY = "feedbackEmail";
    public static final String LINE_NAMES = "lineNames";
    public static final String VEHICLE_TYPES = "vehicleTypes";
    public static final String CARSHARING_ICON_MAPPING = "carsharingIconMapping";

    private static final Gson SETTINGS_GSON = new GsonBuilder().setObjectToNumberStrategy(new ToNumberStrategy() {
        @Override
        public Number readNumber(JsonReader in) throws IOException {
            final String value = in.nextString();
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                return Double.valueOf(value);
            }
        }
    }).create();

    private static PreferenceStore instance;

    private Map<String, Object> settings = Collections.emptyMap();
    private boolean pendingReset;

    private PreferenceStore() {
    }

    public static void init() {
        instance = new PreferenceStore();
        instance.load();
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public static PreferenceStore getDefault() {
        return instance;
    }

    /**
     * The form of a line name used to find its icon.
     */
    public static String normalize(String name) {
        return (name == null) ? "" : name.trim();
    }

    /**
     * Reads the settings again after new content arrived; views drawn from the old ones may
     * check {@link #hasPendingReset()}.
     */
    public void reload() {
        load();
        pendingReset = true;
    }

    @SuppressWarnings("unchecked")
    private void load() {
        Map<String, Object> loaded = null;
        final ResourceManager resources = ResourceManager.getInstance();
        if (resources != null && resources.isResourceAvailable("settings")) {
            try {
                final InputStream stream = resources.openStream("settings");
                try {
                    loaded = SETTINGS_GSON.fromJson(new InputStreamReader(stream, "UTF-8"), Map.class);
                } finally {
                    stream.close();
                }
            } catch (AdjustmentException | IOException | JsonParseException e) {
                LogUtil.warn(TAG, e);
            }
        }
        settings = (loaded != null) ? loaded : Collections.<String, Object>emptyMap();
    }

    public boolean hasPendingReset() {
        return pendingReset;
    }

    public void clearPendingReset() {
        pendingReset = false;
    }

    /**
     * @return the setting, or null when there is none
     */
    public Object get(String key) {
        return settings.get(key);
    }

    /**
     * Follows the keys through nested objects.
     *
     * @return the value found, or null
     */
    public Object lookup(String... keys) {
        Object value = settings;
        for (final String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /**
     * @throws FeedbackException when the setting is missing
     */
    public Object getSetting(String key) throws FeedbackException {
        return getValue(key);
    }

    /**
     * @throws FeedbackException when the setting is missing
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String... keys) throws FeedbackException {
        final Object value = lookup(keys);
        if (value == null) {
            throw new FeedbackException("missing setting " + java.util.Arrays.toString(keys));
        }
        return (T) value;
    }

    /**
     * A table of texts; its keys are matched without regard to case.
     */
    @SuppressWarnings("unchecked")
    public TextLookup getTextLookup(String key) {
        final Object value = settings.get(key);
        if (value instanceof Map) {
            return new TextLookup(TextLookup.lowerCaseKeys(new HashMap<String, Object>((Map<String, Object>) value)), true);
        }
        return TextLookup.EMPTY;
    }

    /**
     * How the departure monitor shows its rows: the object "departureSettings" with the flags
     * "showArea" (platform of a departure) and "alarms" (alarm before a departure); a missing flag
     * is on.
     */
    public HistoryAdapterSettings getDepartureSettings() {
        final Object showArea = lookup("departureSettings", "showArea");
        final Object alarms = lookup("departureSettings", "alarms");
        return new HistoryAdapterSettings(!Boolean.FALSE.equals(showArea), !Boolean.FALSE.equals(alarms));
    }

    public boolean useDrawingCache() {
        return Boolean.TRUE.equals(settings.get("useDrawingCache"));
    }

    /**
     * The map area shown when nothing else is chosen.
     */
    public LocationSpan getDefaultSpan() {
        return getSpan("defaultMapSpan");
    }

    /**
     * The area in which the map starts at the user's position; null means the default span.
     */
    public LocationSpan getInitialSpan() {
        return getSpan("initialMapSpan");
    }

    /**
     * A span is written as [minLat, minLon, maxLat, maxLon].
     */
    private LocationSpan getSpan(String key) {
        final Object value = settings.get(key);
        if (value instanceof List && ((List<?>) value).size() == 4) {
            final List<?> l = (List<?>) value;
            return new LocationSpan(((Number) l.get(0)).doubleValue(), ((Number) l.get(1)).doubleValue(),
                    ((Number) l.get(2)).doubleValue(), ((Number) l.get(3)).doubleValue());
        }
        return null;
    }

    public RegionConfig getRegionConfig() {
        final Object regions = settings.get("ownRegions");
        return new RegionConfig((regions instanceof Collection) ? (Collection<?>) regions : Collections.emptyList());
    }

    /**
     * The regions the app serves; stops of other regions are shown with their region's name.
     */
    public static final class RegionConfig {
        private final Collection<?> regions;

        RegionConfig(Collection<?> regions) {
            this.regions = regions;
        }

        public boolean isOwnRegion(String region) {
            for (final Object r : regions) {
                if (r instanceof String && ((String) r).toLowerCase(Locale.GERMAN).equals(region.toLowerCase(Locale.GERMAN))) {
                    return true;
                }
            }
            return false;
        }
    }
}
