/*
 * Static registry of backends keyed by id, filled once from BackendLoader on first use, plus the
 * currently active backend. initialize fills the registry and, if nothing is active yet, picks the
 * backend whose id is stored in preferences, then the default id, then the first registered entry.
 * setActiveBackend only persists an id, and getActiveBackend throws until some backend has been
 * selected. createBackendDialog offers the registered backends as single-choice items, with the
 * active one checked.
 */
package de.rendavia.mticket.backend;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import app.storage.AppPrefs;
import app.storage.ViewIds2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Together with {@link de.rendavia.mticket.backend.Backend}, this provides the means for supporting
 * multiple backends in the app.
 */
public class BackendManager {

    /**
     * Insertion order follows BackendLoader's sorted list, which both the dialog order and the
     * first-entry fallback depend on.
     */
    private static LinkedHashMap<String, Backend> backends = new LinkedHashMap<>();

    /**
     * Set after loadRegistry fills the map and never reset in this class, so the registry is
     * loaded only once.
     */
    private static boolean initialized = false;

    private static Backend activeBackend;
    /**
     * Never assigned in this class, so it stays null; the default-id branch can then match only a
     * backend registered under a null id.
     */
    private static String defaultBackendId;

    public static void initialize(Context context) {
        loadRegistry();

        // Keeps an existing selection across repeated initialize calls, so an id stored later by
        // setActiveBackend takes effect only through selectActiveBackend.
        if (activeBackend == null) {
            selectActiveBackend(context);
        }
    }

    public static AlertDialog createBackendDialog(Context context, String title, DialogInterface.OnClickListener listener) {

        // getBackends does not call loadRegistry, so the dialog is empty if the registry has not
        // been loaded yet.
        List<Backend> backends = getBackends();
        CharSequence[] backendNames = new CharSequence[backends.size()];

        // Stays -1 when the active backend is not in the list, in which case no item is shown as
        // checked.
        int checkedIndex = -1;

        for (int i = 0; i < backends.size(); i++) {

            Backend b = backends.get(i);
            String displayName = b.getDisplayName();
            backendNames[i] = displayName;

            if (b.equals(activeBackend)) {
                checkedIndex = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(true);

        AlertDialog dialog;

        // Above ten entries, the custom adapter supplies section indexing for the fast-scroll
        // thumb; the list view is only available after create(), which is why fast scrolling is
        // enabled afterwards.
        if (backends.size() > 10) {
            builder.setSingleChoiceItems(new BackendListAdapter(context, R.layout.item_backend_list, ViewIds2.backend_radio_btn, backendNames), checkedIndex, listener);
            dialog = builder.create();
            dialog.getListView().setFastScrollEnabled(true);
        } else {
            // Ten or fewer entries use plain text items in the framework's default row layout.
            builder.setSingleChoiceItems(backendNames, checkedIndex, listener);
            dialog = builder.create();
        }
        return dialog;
    }

    public static Set<String> getBackendIds() {
        loadRegistry();

        // Returns a read-only view of the live key set, not a copy.
        return Collections.unmodifiableSet(BackendManager.backends.keySet());
    }

    public static List<Backend> getBackends() {
        // Returns a copy, so callers can change the list without affecting the registry.
        return new ArrayList<>(backends.values());
    }

    public static boolean hasBackend(String backendId) {
        loadRegistry();

        return BackendManager.backends.containsKey(backendId);
    }

    public static Backend getBackend(String backendId) {
        loadRegistry();

        return BackendManager.backends.get(backendId);
    }

    private static void loadRegistry() {

        if (!BackendManager.initialized) {
            List<Backend> eosBackends = BackendLoader.loadBackends();

            for (Backend b : eosBackends) {
                BackendManager.backends.put(b.getId(), b);

            }
            BackendManager.initialized = true;
        }
    }

    public static void selectActiveBackend(Context context) {

        // The stored id wins; when no preference exists, the lookup falls back to
        // defaultBackendId.
        String activeBackendId = AppPrefs.getString(context, MobileShopPrefKey.ACTIVE_BACKEND, defaultBackendId);

        if (BackendManager.backends.containsKey(activeBackendId)) {
            // set previously selected backend if available
            BackendManager.activeBackend = BackendManager.backends.get(activeBackendId);

        } else if (BackendManager.backends.containsKey(defaultBackendId)) {
            // fallback to default backend
            BackendManager.activeBackend = BackendManager.backends.get(defaultBackendId);

        } else if (BackendManager.backends.size() > 0) {
            // default unavailable, fall back to first backend
            Iterator<Map.Entry<String, Backend>> entries = BackendManager.backends.entrySet().iterator();
            // Always true here, because the branch is only entered when size() > 0.
            if (entries.hasNext()) {
                BackendManager.activeBackend = entries.next().getValue();
            }

        } else {
            // Reached only with an empty registry, for example when this method runs before
            // loadRegistry or when no backends are configured.
            throw new RuntimeException("No active backend found. Please check backend configuration.");
        }
    }

    public static void setActiveBackend(Context context, Backend backend) {
        // only stores the selection; it takes effect on the next selectActiveBackend()
        AppPrefs.putString(context, MobileShopPrefKey.ACTIVE_BACKEND, backend.getId());
    }

    public static Backend getActiveBackend() {

        // Throws until initialize or selectActiveBackend has set a backend.
        if (activeBackend == null) {
            throw new IllegalStateException("Backend is not initialized.");
        }

        return activeBackend;
    }
}
