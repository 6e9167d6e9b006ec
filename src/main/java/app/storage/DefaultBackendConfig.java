/*
 * Singleton BackendConfig with no overrides, used by the registry as the fallback for every
 * backend.
 */
package app.storage;

public final class DefaultBackendConfig extends BackendConfig {

    public static final DefaultBackendConfig INSTANCE = new DefaultBackendConfig();

    private DefaultBackendConfig() {}
}
