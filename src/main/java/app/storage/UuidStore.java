/*
 * Eager singleton that keeps generated UUIDs in a SparseArray keyed by string resource id;
 * getUuids returns that live array, which UuidListAdapter reads.
 */
package app.storage;

import android.util.SparseArray;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.UUID;

/** Generates and temporarily stores a list of UUIDs */
public final class UuidStore
{
    private static UuidStore instance = new UuidStore();
    private SparseArray<UUID> uuids;

    public static UuidStore getInstance()
    {
        return instance;
    }

    private UuidStore()
    {
        this.uuids = new SparseArray<>();
    }

    public final UUID createUuid()
    {
        final UUID uuid = UUID.randomUUID();
        // Every call uses the same key, so each new UUID replaces the previous one.
        this.uuids.put(R.string.fahrinfo_uuid_name, uuid);
        return uuid;
    }

    public final SparseArray<UUID> getUuids() {
        return uuids;
    }
}
