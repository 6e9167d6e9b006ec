package app.storage;

import android.os.Build;

import de.allavan.uptrade.android.fahrinfo.foundation.ResourceManifest;

import java.io.File;

public class ManifestLoader {
	private static final String TAG = ManifestLoader.class.getSimpleName();
	private final ImageRequest request;
	private final FileStore store;
	
	private Exception lastException;
	
	public ManifestLoader(final FileStore store, final ImageRequest request) {
		super();
		this.store = store;
		this.request = request;
	}
	
	public final ResourceManifest loadResource(final String destPath) {
		return store.exists(destPath) ? ResourceManifest.load(store.readString(destPath), destPath) : null;
	}
	
	/**
	 * E.g. "icons" at density 240 on a newer SDK gives "icons_xhdpi.manifest".
	 */
	public static String buildManifestName(final String fileName, final int screenDensity) {
		return fileName + "_" + getDensityBucket(screenDensity) + ".manifest";
	}
	
	public static boolean isDensityManifest(final String fileName) {
		boolean result = false;
		if (fileName != null) {
			int i = fileName.lastIndexOf(File.separatorChar);
			if (i < 0) {
				i = 0;
			}
			// When there is a directory the part keeps its leading separator, and matches() tests
			// that whole part against the pattern.
			final String aName = fileName.substring(i);
			result = aName.matches(".*_.*dpi.*\\.manifest$");
		}
		return result;
	}
	
	private static String getDensityBucket(final int screenDensity) {
		// use mdpi for all versions up to Gingerbread
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return "mdpi";
		}
		String result;
        // E.g. 120 maps to mdpi, 160 to hdpi, 240 to xhdpi.
        if (screenDensity <= 150) { //mdpi
            result = "mdpi";
        } else if (screenDensity <= 230) { //hdpi
            result = "hdpi";
        } else { //xhdpi
            result = "xhdpi";
        }
        return result;
	}
	
	/**
	 * Sends the sha1 of the stored manifest, new path first, then old. Returns null on non-2xx or
	 * error; errors are kept in getLastException.
	 */
	public final ResourceManifest fetchResource(final String anOldPath, final String newPath, final String url, final int screenDensity) {
		ResourceManifest manifest = null;
		lastException = null;
		String sha1 = null;
		// Read manifest from disk to get sha1 sum
		if (store.exists(newPath)) { // first try new path
			sha1 = store.computeSha1(newPath);
		} else if (store.exists(anOldPath)) { // if that didn't work, try old path
			sha1 = store.computeSha1(anOldPath);
		}
		try {
			// Request manifest file from server
			request.fetchImage(url, getDensityBucket(screenDensity), sha1);
			String xml = null;
			// Let's check what we got back
			final long responseCode = request.getResponseCode();
			// only 2xx responses carry a new manifest
			if (responseCode >= 200 && responseCode < 300) {
				// Convert to string
				xml = request.readResponse();
				// Store at new path
				store.writeString(newPath, xml);
			}
			
			// Parse the downloaded manifest
			if (xml != null) {
				manifest = ResourceManifest.load(xml, newPath);
			}
		} catch (final Exception e) {
			lastException = e;
			LogUtil.warn(TAG, e);
		}
		return manifest;
	}
	
	public final Exception getLastException() {
		return lastException;
	}
}
