/*
 * Keeps one BackendConfig per active backend id and creates entries on demand from
 * DefaultBackendConfig. ensureInstance must run before getBackendConfig, which delegates to the
 * single instance. Lookups and inserts are synchronized on that instance, so the ArrayMap is never
 * changed by two threads at once.
 */
package app.storage;

import android.support.v4.util.ArrayMap;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

import java.util.Map;

public class BackendConfigRegistry {

    private final static String LOGTAG = BackendConfigRegistry.class.getSimpleName();

    private static BackendConfigRegistry instance;

    private final Map<String, BackendConfig> configs;

    private BackendConfigRegistry() {
        configs = new ArrayMap<>();
    }

    /**
     * Synchronized on the class so that two concurrent first calls cannot each create a registry.
     */
    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new BackendConfigRegistry();
        }
    }

    public static BackendConfig getBackendConfig() {
        return instance.resolveBackendConfig();
    }

    /**
     * A backend id with no stored config gets the shared default, which is recorded so later calls
     * for that id hit the map.
     */
    private synchronized BackendConfig resolveBackendConfig() {
        Backend active = BackendManager.getActiveBackend();
        BackendConfig config = configs.get(active.getId());
        if (config == null) {
            config = DefaultBackendConfig.INSTANCE;
            configs.put(active.getId(), config);
        }
        return config;
    }

}
