package app.storage;

import de.allavan.uptrade.android.core.EosApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Removes what the app has left on external storage outside its resources: the files in its
 * external cache directory.
 */
public final class StorageCleaner {

    private StorageCleaner() {
        // Don't create instances of this class
    }

    /**
     * Deletes the files of the app's external cache directory. Nothing happens while no external
     * storage is mounted.
     */
    public static void cleanUp() {
        final File cacheDir = EosApplication.getInstance().getExternalCacheDir();
        if (cacheDir != null) {
            final FileStore store = ResourceManager.getInstance().getFileStore();
            final Collection<String> files = new ArrayList<String>();
            store.collectFiles(cacheDir, files);
            for (final String file : files) {
                store.deleteFile(file);
            }
        }
    }
}
