package app.storage;

public final class GmsStatsLimits {
    static {
        Integer.valueOf(100);
        com.google.android.gms.internal.y.b("gms:common:stats:max_num_of_events");
        Integer.valueOf(100);
        com.google.android.gms.internal.y.b("gms:common:stats:max_chunk_size");
    }
}
