/*
 * On class initialization, calls GservicesValue.value once for each of two stats keys, both with
 * 100.
 */
package app.storage;

public final class GmsStatsLimits {
    static {
        com.google.android.gms.common.config.GservicesValue.value("gms:common:stats:max_num_of_events", Integer.valueOf(100));
        com.google.android.gms.common.config.GservicesValue.value("gms:common:stats:max_chunk_size", Integer.valueOf(100));
    }
}
