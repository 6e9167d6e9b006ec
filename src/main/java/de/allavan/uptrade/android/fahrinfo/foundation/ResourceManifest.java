/*
 * Holds a resource manifest parsed from JSON with Gson: a map from path to ManifestResource, plus
 * revision, identifier, resolution, checksum and creation date. load parses the text, records the
 * manifest's own path and copies each map key into its entry. getDownloadSize asks a
 * ResourceManager where each required entry lives. It then sums the sizes of the entries that its
 * file store does not yet hold.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import com.google.gson.JsonParseException;
import app.storage.JsonConverter;
import app.storage.ResourceManager;
import app.storage.TextUtils2;

import java.util.HashMap;
import java.util.Map;

public class ResourceManifest
{
    private final static String TAG = ResourceManifest.class.getSimpleName();

    private Map<String, ManifestResource> resources = new HashMap<String, ManifestResource>();
    private String mManifestPath = null;
    private String revision;
    private String identifier;
    private String resolution;
    private String sha1 = null;
    private fiDateTime createdate = null;

    private ResourceManifest(byte unused)
    {

    }

    public ResourceManifest()
    {
        this((byte) 0);
    }

    public final Map<String, ManifestResource> getResources()
    {
        return resources;
    }

    public final ManifestResource getResource(String path)
    {
        // The path is normalized before lookup, so it only matches map keys that are stored in
        // that normalized form.
        return resources.get(TextUtils2.normalize(path));
    }

    public final String getRevision()
    {
        return revision == null ? "" : revision;
    }

    public final fiDateTime getCreateDate()
    {
        return (createdate == null) ? fiDateTime.NULL_DATETIME : createdate;
    }

    /**
     * Null and optional entries never count. A required entry adds its full size when its resolved
     * path is missing from the file store. Example: a present required entry of 100, a missing
     * required entry of 50 and a missing optional entry of 30 give 50.
     */
    public final int getDownloadSize(ResourceManager downloadManager)
    {
        int downloadSize = 0;

        for (ManifestResource resource : resources.values())
        {
            boolean needsDownload = resource != null && !resource.isOptional();
            if (needsDownload)
            {
                String path = downloadManager.resolveEntryPath(resource, false);
                needsDownload = !downloadManager.getFileStore().exists(path);
            }

            if (needsDownload)
            {
                downloadSize += resource.getSize();
            }
        }

        return downloadSize;
    }

    /**
     * Returns null when Gson throws JsonParseException or yields no object. Otherwise it sets the
     * manifest path and fills in each non-null entry's path before returning.
     */
    public static ResourceManifest load(String manifest, String manifestpath)
    {
        ResourceManifest mf = null;
        try
        {
            mf = JsonConverter.getGson().fromJson(
                    manifest, ResourceManifest.class);
            if (mf == null)
            {
                return mf;
            }
        }
        catch (JsonParseException e)
        {
            return mf;
        }

        mf.mManifestPath = manifestpath;

        for (Map.Entry<String, ManifestResource> entry : mf.resources.entrySet())
        {
            // patch the resources with their path, which is the key in the manifest
            ManifestResource resource = entry.getValue();
            if (resource != null)
            {
                resource.setPath(entry.getKey());
            }
        }
        return mf;
    }

    public final String getManifestPath()
    {
        return mManifestPath;
    }

    public final void setManifestPath(String manifestPath)
    {
        mManifestPath = manifestPath;
    }
}
