/*
 * Describes one manifest entry: its type, SHA-1, size, path and the external and optional flags,
 * plus an install state that is not serialized. The state starts at 0, is 1 once installed and 3
 * when failed. Once the state is 1, only setDone(false) can move it away from 1.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

public final class ManifestResource
{
    private boolean external;
    private boolean optional;
    private int size;
    private String type;
    private String sha1;
    private String path;
    /**
     * Marked transient, so Gson skips it when ResourceManifest.load builds entries from JSON, and
     * every loaded entry starts at 0.
     */
    private transient int state = 0;

    final void setPath(String path)
    {
        this.path = path;
    }

    public final boolean isExternal()
    {
        return external;
    }

    public final boolean isOptional()
    {
        return optional;
    }

    public final int getSize()
    {
        return size;
    }

    public final String getType()
    {
        return type;
    }

    public final String getSha1()
    {
        return sha1;
    }

    public final String getPath()
    {
        return path;
    }

    @Override
    public final String toString()
    {
        return type + " - " +
                sha1 + " - " +
                path + (external ? " - external" : "");
    }

    public final boolean isInstalled()
    {
        return state == 1;
    }

    public final void setDone(boolean done)
    {
        state = done
                ? 1 // finished
                : 0; // reset
    }

    /**
     * Ignored while the state is 1, so setState can never undo an installation; only
     * setDone(false) resets it to 0.
     */
    public final void setState(int state)
    {
        if (this.state != 1)
        {
            this.state = state;
        }
    }

    public final boolean hasFailed()
    {
        return state == 3;
    }
}
