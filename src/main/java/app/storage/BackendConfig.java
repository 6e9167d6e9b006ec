package app.storage;

/**
 * Base type for per-backend configuration. DefaultBackendConfig is the shown subclass.
 */
public abstract class BackendConfig {
}
