package app.storage;

import de.rendavia.mticket.model.auth.AuthProvider;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The shop manifest: hashes that tell whether products, product presets, messages and resources
 * changed, plus the semesters, holidays, htaccess credentials and T-Connect servers of the
 * backend.
 */
public final class ServerConfig {
    private String product_hash;
    private String product_presets_hash;
    private String messages_hash;
    /**
     * Hash of the resource list.
     */
    private String resources;
    private String anonymous_type;
    /**
     * Semesters grouped by semester type.
     */
    private Map<Integer, List<Semester>> semesters;
    private List<Date> holidays;
    private List<HtaccessStorage> htaccess_storage;
    private List<AuthProvider> connect_servers;

    public final String getProductHash() {
        return product_hash;
    }

    public final String getProductPresetsHash() {
        return product_presets_hash;
    }

    public final String getMessagesHash() {
        return messages_hash;
    }

    public final String getResources() {
        return resources;
    }

    public final String getAnonymousType() {
        return anonymous_type;
    }

    public final Map<Integer, List<Semester>> getSemesters() {
        return semesters;
    }

    public final List<Date> getHolidays() {
        return holidays;
    }

    public final List<HtaccessStorage> getHtaccessStorage() {
        return htaccess_storage;
    }

    public final List<AuthProvider> getConnectServers() {
        return connect_servers;
    }
}
