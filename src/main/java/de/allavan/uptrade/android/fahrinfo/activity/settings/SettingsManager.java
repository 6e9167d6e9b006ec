/*
 * Singleton that keeps the user settings in memory, backed by a private SharedPreferences file,
 * and builds the settings rows that SettingsFragment lists. loadSettings reads each value with a
 * config default, merges surrounding options with the registered product lines and migrates or
 * defaults the search-provider list. It writes everything back through saveSettings when it added
 * or converted anything. getMainItems and getGroupItems create adjustment items with this manager
 * registered as observer, so onAdjustmentChanged receives each edit and commits it right away.
 * getMainItems reloads settings first; getGroupItems uses the values already in memory.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;
import de.allavan.uptrade.android.fahrinfo.mobileshop.TicketLauncher;

import app.storage.AdjustmentObserver;
import app.storage.AdjustmentItem;
import app.storage.AdjustmentOption;
import app.storage.AdjustmentRow;
import app.storage.AppConfigBase;
import app.storage.AugsburgConfigVariant;
import app.storage.FeedbackItem;
import app.storage.FragmentOpener;
import app.storage.JsonConverter;
import app.storage.ListAdjustmentItem;
import app.storage.ListUtils3;
import app.storage.LogUtil;
import app.storage.MultiChoiceAdjustment;
import app.storage.NoOpExtra;
import app.storage.NotificationAdjustment;
import app.storage.PreferenceStore;
import app.storage.Product;
import app.storage.ProductLine;
import app.storage.ProviderRegistry;
import app.storage.ResourceLookup;
import app.storage.ResourceManager;
import app.storage.SettingsNavigationItem;
import app.storage.SingleChoiceAdjustment;
import app.storage.StringAdjustmentItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsManager implements AdjustmentObserver {
    /**
     * Log tag for JSON parse warnings in loadSettings.
     */
    private static final String tag = SettingsManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and, as shown, never reset.
     */
    private static SettingsManager instance;
    private SharedPreferences preferences;
    /**
     * These values are filled by loadSettings and changed by the setters or onAdjustmentChanged,
     * each of which also commits the matching preference key.
     */
    private int departureTimeStyle;
    private int arrivalInterval;
    private int departureInterval;
    private boolean readContactsAllowed;
    private boolean activityCloseConfirmation;

    // graphisches Abfahrtsfenster:
    private boolean graphicalTimetableEnabled;

    // die möglichen Umgebungsoptionen mit ihrem Status:
    private ArrayMap<String, Boolean> surroundingOptions;
    // die möglichen Umgebungsoptionen als Flag:
    private int surroundingFlags;

    /**
     * Names of selected search providers; after loadSettings it holds only names of registered
     * products that have infos.
     */
    private ArrayList<String> searchProviders;
    /**
     * Set when loadSettings adds or converts data; cleared by saveSettings.
     */
    private boolean dirty = false;

    /**
     * Get the single instance of this manager.
     *
     * @return the manager.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    private SettingsManager() {
        EosApplication app = EosApplication.getInstance();
        String name = AugsburgConfigVariant.getPreferencesName();
        // loadSettings runs during construction, so the first getInstance call may already write
        // to this preferences file.
        preferences = app.getSharedPreferences(name, Context.MODE_PRIVATE);
        loadSettings();
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Lade die Settings aus den Preferences und setze die Default-Werte, Falls noch nicht gesetzt.
     */
    private void loadSettings() {
        // Each read falls back to an AppConfigBase value only when the key is absent; a stored
        // value always wins.
        graphicalTimetableEnabled = preferences.getBoolean("Settings_graphical_timetable_enabled", AppConfigBase.isCacheEnabled());
        departureTimeStyle = preferences.getInt("Settings_departure_time_style", AppConfigBase.getFlags());
        arrivalInterval = preferences.getInt("Settings_notification_arrival_interval", AppConfigBase.getVersion());
        departureInterval = preferences.getInt("Settings_notification_departure_interval", AppConfigBase.getMaxRetries());
        readContactsAllowed = preferences.getBoolean("Settings_read_contacts_allowed", AppConfigBase.isTracking());
        activityCloseConfirmation = preferences.getBoolean("Settings_activity_close_confirmation", AppConfigBase.isDebug());

        // load surrounding options:
        ArrayMap<String, Boolean> options = new ArrayMap<>();
        if (surroundingOptions != null) {
            // keep the map held in memory; it is written on the next save:
            options = surroundingOptions;
        } else if (preferences.contains("Settings_surrounding_options")) {
            String data = preferences.getString("Settings_surrounding_options", "{}");
            Type t = new SurroundingOptionsTypeToken().getType();
            try {
                // If JsonParseException is thrown, the warning is logged and options stays empty; the loop below
                // then enables every known provider and marks dirty, so the stored value is
                // replaced on save.
                options = new Gson().fromJson(data, t);
            } catch (JsonParseException e) {
                LogUtil.warn(tag, e);
            }
        }
        // add unknown providers to settings:
        for (ProductLine p : ProviderRegistry.getInstance().getEntries()) {
            String key = p.getName();
            if (!options.containsKey(key)) {
                options.put(key, true);
                dirty = true;
            }
        }
        surroundingOptions = options;

        // load search providers:
        ArrayList<String> providers = null;
        // Source order: the JSON list key, then the old space-separated key, then the default
        // built below.
        if (preferences.contains("Settings_search_providers")) {
            String data = preferences.getString("Settings_search_providers", "[]");
            Type t = new SearchProvidersTypeToken().getType();
            try {
                providers = new Gson().fromJson(data, t);
            } catch (JsonParseException e) {
                // On JsonParseException providers stays null, so the default selection below replaces it.
                LogUtil.warn(tag, e);
            }
        } else if (preferences.contains("Settings_additional_mobility_supplier")) {
            // old provider list:
            String data = preferences.getString("Settings_additional_mobility_supplier", "");
            // Splitting "Foo  Bar" on single spaces gives "Foo", "", "Bar"; the empty part is
            // skipped, giving ["foo", "bar"].
            String[] parts = data.split(" ");
            providers = new ArrayList<>();
            for (String p : parts) {
                if (p.length() > 0) {
                    // Locale.US gives the same lowercase result on every device, regardless of
                    // locale-specific rules such as Turkish dotted and dotless i.
                    providers.add(p.toLowerCase(Locale.US));
                }
            }
            // store the list in the new format:
            dirty = true;
        }
        // The default selection is every provider whose hasInfos() is true; dirty makes it
        // persist.
        if (providers == null) {
            // add all providers that have infos:
            List<Product> all = ProviderRegistry.getInstance().getProviders();
            providers = new ArrayList<>();
            for (Product p : all) {
                if (p.hasInfos()) {
                    providers.add(p.getName());
                }
            }
            dirty = true;
        } else {
            // remove the unknown names and the providers without infos:
            ProviderRegistry registry = ProviderRegistry.getInstance();
            // The loop runs backwards so that removing index i does not shift elements not yet
            // checked.
            for (int i = providers.size() - 1; i >= 0; --i) {
                Product p = registry.findByName(providers.get(i));
                if (p == null || !p.hasInfos()) {
                    providers.remove(i);
                }
            }
        }
        searchProviders = providers;
        // Preferences are written only when something changed, so a plain reload does not rewrite
        // them.
        if (dirty) {
            saveSettings();
        }
    }

    /**
     * Save all settings in shared preferences.
     */
    public final void saveSettings() {
        // Every field goes through one editor and one synchronous commit, so all keys are written
        // together.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Settings_graphical_timetable_enabled", graphicalTimetableEnabled);
        editor.putInt("Settings_departure_time_style", departureTimeStyle);
        editor.putInt("Settings_notification_arrival_interval", arrivalInterval);
        editor.putInt("Settings_notification_departure_interval", departureInterval);
        editor.putBoolean("Settings_read_contacts_allowed", readContactsAllowed);
        editor.putBoolean("Settings_activity_close_confirmation", activityCloseConfirmation);
        editor.putInt("Settings_surrounding_flags", surroundingFlags);
        editor.putString("Settings_surrounding_options", JsonConverter.getGson().toJson(surroundingOptions));
        editor.putString("Settings_search_providers", JsonConverter.getGson().toJson(searchProviders));
        dirty = false; // all dirty fields saved
        editor.commit();
    }

    /**
     * A missing resource becomes an empty string, so item constructors never receive null text.
     */
    private static String getLocalizedString(Context context, String key) {
        String localized = ResourceLookup.findStringResource(context, key);
        if (localized == null) {
            localized = "";
        }
        return localized;
    }

    public final ArrayList<AdjustmentRow> getMainItems(Activity activity, FragmentOpener navigator) {
        // Reloading first makes the rows reflect values stored by other code since the last load.
        loadSettings();
        ArrayList<AdjustmentRow> result = new ArrayList<>();
        // navigation buttons:
        result.add(new SettingsNavigationItem(activity, "Settings_title_search", "search", navigator));
        result.add(new SettingsNavigationItem(activity, "Settings_title_notification", "notifications", navigator));
        // true gives the suffix "0", the label resource paired with option "1", which stands for
        // true; false gives "1", paired with option "0".
        String defaultValue = activityCloseConfirmation ? "0" : "1";
        AdjustmentOption[] closeConfirmationOptions = {
                createOption(activity, "1", R.string.Settings_activity_close_confirmation_0),
                createOption(activity, "0", R.string.Settings_activity_close_confirmation_1)
        };
        StringAdjustmentItem closeConfirmationItem = new StringAdjustmentItem(
                getLocalizedString(activity, "Settings_activity_close_confirmation"),
                getLocalizedString(activity, "Settings_activity_close_confirmation_desc"),
                "Settings_activity_close_confirmation",
                "Settings_activity_close_confirmation_" + defaultValue,
                activityCloseConfirmation ? "1" : "0", closeConfirmationOptions);
        closeConfirmationItem.registerObserver(this);
        result.add(new SingleChoiceAdjustment(activity, closeConfirmationItem));
        // add MobileShop item (always shown):
        result.add(TicketLauncher.createTicketView(activity));
        // add feedback item:
        PreferenceStore store = PreferenceStore.getInstance();
        // The feedback row appears only when the store holds a value under MOBILESHOP_KEY.
        if (store.get(PreferenceStore.MOBILESHOP_KEY) != null) {
            result.add(new FeedbackItem(activity));
        }

        // add imprint item if its resource is available:
        if (ResourceManager.getInstance().isResourceAvailable("impress")) {
            result.add(new ImprintItem(activity, navigator));
        }
        return result;
    }

    /**
     * Returns items of given context and navigator that are in the given group.
     *
     * @param context   the current context
     * @param navigator the fragment navigator
     * @param group     the group to filter items by
     * @return an ArrayList containing the items of the group
     */
    public final ArrayList<AdjustmentRow> getGroupItems(Context context, FragmentOpener navigator, String group) {
        // Any group other than "search" or "notifications" yields an empty list; this method does
        // not call loadSettings.
        ArrayList<AdjustmentRow> result = new ArrayList<>();

        if ("search".equals(group)) {
            StringAdjustmentItem graphicalTimetableItem = new StringAdjustmentItem(
                    getLocalizedString(context, "Settings_graphical_timetable_enabled"),
                    getLocalizedString(context, "Settings_graphical_timetable_enabled_desc"),
                    "Settings_graphical_timetable_enabled",
                    "Settings_graphical_timetable_enabled_0",
                    graphicalTimetableEnabled ? "1" : "0",
                    new AdjustmentOption[]{
                            createOption(context, "1", R.string.Settings_graphical_timetable_enabled_0),
                            createOption(context, "0", R.string.Settings_graphical_timetable_enabled_1)});
            graphicalTimetableItem.registerObserver(this);
            result.add(new SingleChoiceAdjustment(context, graphicalTimetableItem));
            StringAdjustmentItem departureTimeStyleItem = new StringAdjustmentItem(
                    getLocalizedString(context, "Settings_departure_time_style"),
                    getLocalizedString(context, "Settings_departure_time_style_desc"),
                    "Settings_departure_time_style",
                    "Settings_departure_time_style_" + AppConfigBase.getFlags(),
                    String.valueOf(departureTimeStyle),
                    new AdjustmentOption[]{
                            createOption(context, "0", R.string.Settings_departure_time_style_0),
                            createOption(context, "1", R.string.Settings_departure_time_style_1)});
            departureTimeStyleItem.registerObserver(this);
            result.add(new SingleChoiceAdjustment(context, departureTimeStyleItem));

            // add all providers that have infos:
            ArrayList<String> ids = new ArrayList<>();
            // Currently selected provider names, handed to the multi-choice row as its initial
            // selection.
            List<String> selection = ListUtils3.copyList(searchProviders);
            List<AdjustmentOption> options = new ArrayList<>(4);
            for (Product product : ProviderRegistry.getInstance().getProviders()) {
                int domainCode = product.getDomainCode();
                List<NoOpExtra> infos = product.getInfos();
                // Products with domain code 1 or no infos are not offered, even though
                // loadSettings keeps any product with infos in the selection.
                if (domainCode != 1 && infos.size() > 0) {
                    ids.add(product.getName());
                    // The label resource id is looked up by ResourceLookup from the
                    // "Settings_search_provider" prefix and the product name.
                    options.add(createOption(context, product.getName(), ResourceLookup.findResourceId(context,
                            "string", "Settings_search_provider", product.getName())));
                }
            }
            AdjustmentOption[] optionsArray = options.toArray(new AdjustmentOption[options.size()]);
            // The row is omitted when no provider qualifies.
            if (optionsArray.length > 0) {
                ListAdjustmentItem searchProvidersItem = new ListAdjustmentItem(
                        getLocalizedString(context, "Settings_search_providers"),
                        getLocalizedString(context, "Settings_search_providers_desc"),
                        "Settings_search_providers", ids, selection, optionsArray);
                searchProvidersItem.registerObserver(this);
                result.add(new MultiChoiceAdjustment(context, searchProvidersItem));
            }

            StringAdjustmentItem readContactsItem = new StringAdjustmentItem(
                    getLocalizedString(context, "Settings_read_contacts_allowed"),
                    getLocalizedString(context, "Settings_read_contacts_allowed_desc"),
                    "Settings_read_contacts_allowed",
                    "Settings_read_contacts_allowed_0",
                    readContactsAllowed ? "1" : "0",
                    new AdjustmentOption[]{
                            createOption(context, "1", R.string.Settings_read_contacts_allowed_0),
                            createOption(context, "0", R.string.Settings_read_contacts_allowed_1)});
            readContactsItem.registerObserver(this);
            result.add(new SingleChoiceAdjustment(context, readContactsItem));
        } else if ("notifications".equals(group)) {
            // add the item showing the list of notifications:
            result.add(new NotificationAdjustment(context, "Settings_active_notifications", navigator));
            StringAdjustmentItem arrivalIntervalItem = new StringAdjustmentItem(
                    getLocalizedString(context, "Settings_notification_arrival_interval"),
                    getLocalizedString(context, "Settings_notification_arrival_interval_desc"),
                    "Settings_notification_arrival_interval",
                    "Settings_notification_interval_" + AppConfigBase.getVersion(),
                    arrivalInterval + "",
                    new AdjustmentOption[]{
                            createOption(context, "1", R.string.Settings_notification_interval_1),
                            createOption(context, "2", R.string.Settings_notification_interval_2),
                            createOption(context, "5", R.string.Settings_notification_interval_5),
                            createOption(context, "10", R.string.Settings_notification_interval_10),
                            createOption(context, "15", R.string.Settings_notification_interval_15),
                            createOption(context, "20", R.string.Settings_notification_interval_20),
                            createOption(context, "30", R.string.Settings_notification_interval_30),
                            createOption(context, "60", R.string.Settings_notification_interval_60),
                    });
            arrivalIntervalItem.registerObserver(this);
            result.add(new SingleChoiceAdjustment(context, arrivalIntervalItem));
        }
        return result;
    }

    private static AdjustmentOption createOption(Context context, String optionName, int resourceId) {
        // The option label is the localized string; the third argument is always null here.
        return new AdjustmentOption(optionName, context.getString(resourceId), null);
    }

    public final boolean isGraphicalTimetableEnabled() {
        return graphicalTimetableEnabled;
    }

    public final int getDepartureTimeStyle() {
        return departureTimeStyle;
    }

    public final int getArrivalInterval() {
        return arrivalInterval;
    }

    public final int getDepartureInterval() {
        return departureInterval;
    }

    public final boolean isReadContactsAllowed() {
        return readContactsAllowed;
    }

    public final boolean isActivityCloseConfirmation() {
        return activityCloseConfirmation;
    }

    public final void setGraphicalTimetableEnabled(boolean graphicalTimetableEnabled) {
        this.graphicalTimetableEnabled = graphicalTimetableEnabled;
        // Each setter commits only its own key and leaves dirty unchanged.
        preferences.edit().putBoolean("Settings_graphical_timetable_enabled", graphicalTimetableEnabled).commit();
    }

    public final void setDepartureTimeStyle(int departureTimeStyle) {
        this.departureTimeStyle = departureTimeStyle;
        preferences.edit().putInt("Settings_departure_time_style", departureTimeStyle).commit();
    }

    public final void setCurrentTab(String tab) {
        preferences.edit().putString("currentTab", tab).commit();
    }

    public final String getCurrentTab() {
        // Reading through getAll() avoids the ClassCastException that getString throws when the
        // key holds a non-String value.
        Object o = preferences.getAll().get("currentTab");
        if (o instanceof String) {
            return (String) o;
        } else if (o instanceof Integer) {
            // an Integer value is ignored:
            return null;
        }
        return null;
    }

    @Override
    public final void onAdjustmentChanged(AdjustmentItem item) {
        // A null item is ignored; otherwise the key picks the field to update, and unknown keys
        // change nothing.
        if (item == null) {
            return;
        }
        String key = item.getKey();

        if (key.equals("Settings_graphical_timetable_enabled")) {
            setGraphicalTimetableEnabled("1".equals(item.getValue()));
        } else if (key.equals("Settings_departure_time_style")) {
            // The value is an option name built above, such as "1", so parseInt gives 1.
            setDepartureTimeStyle(Integer.parseInt((String) item.getValue()));
        } else if (key.equals("Settings_notification_arrival_interval")) {
            arrivalInterval = Integer.parseInt((String) item.getValue());
            preferences.edit().putInt("Settings_notification_arrival_interval", arrivalInterval).commit();
        } else if (key.equals("Settings_notification_departure_interval")) {
            departureInterval = Integer.parseInt((String) item.getValue());
            preferences.edit().putInt("Settings_notification_departure_interval", departureInterval).commit();
        } else if (key.equals("Settings_read_contacts_allowed")) {
            readContactsAllowed = "1".equals(item.getValue());
            preferences.edit().putBoolean("Settings_read_contacts_allowed", readContactsAllowed).commit();
        } else if (key.equals("Settings_activity_close_confirmation")) {
            activityCloseConfirmation = "1".equals(item.getValue());
            preferences.edit().putBoolean("Settings_activity_close_confirmation", activityCloseConfirmation).commit();
        } else if (key.equals("Settings_search_providers")) {
            @SuppressWarnings("unchecked")
            ArrayList<String> result = (ArrayList<String>) item.getValue();
            searchProviders = result;
            saveSettings();
        }
    }

    /**
     * Maps the selected provider names to domains through the registry, reading from the
     * singleton.
     */
    public static KmAdjustmentDomain[] getSearchProviders() {
        return ProviderRegistry.getInstance().domainsFor(ListUtils3.copyList(getInstance().searchProviders));
    }

    /**
     * Replaces only the map in memory. loadSettings keeps this map instead of rereading the stored
     * one, and it is written on the next saveSettings.
     */
    public final void setSurroundingOptions(ArrayMap<String, Boolean> surroundingOptions) {
        this.surroundingOptions = surroundingOptions;
    }

    public final ArrayMap<String, Boolean> getSurroundingOptions() {
        // Returns the held map itself, so edits by the caller go into the map that saveSettings
        // writes.
        return surroundingOptions;
    }
}
