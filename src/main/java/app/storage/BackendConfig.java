package app.storage;

import com.github.sydetia.androrm.seo.ridb.views.BackendAvgLive;
import com.github.sydetia.androrm.seo.ridb.views.BackendAvgQs;

import de.rendavia.mticket.backend.Backend;

/**
 * Base type for per-backend configuration. DefaultBackendConfig is the shown subclass.
 */
public abstract class BackendConfig {

    /**
     * The backends this app can talk to, in configuration order (BackendLoader sorts them).
     */
    public static final Backend[] BACKENDS = new Backend[]{
            new BackendAvgLive(),
            new BackendAvgQs()
    };
}
