package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;

import app.storage.LogUtil;
import app.storage.ResourceManager;

/**
 * Loads a map image off the UI thread, verifying the resource first and retrying at lower
 * resolution after OutOfMemoryError.
 */
final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	private MapImageFragment owner;
	private ManifestResource mapImage;
	private String path;
	private boolean outOfMemory;
	private boolean blocked;

	BitmapLoadTask(MapImageFragment owner, ManifestResource mapImage, String path) {
		super();
		this.owner = owner;
		this.mapImage = mapImage;
		this.path = path;
	}

	@Override
	protected final Bitmap doInBackground(Void... args) {
		return loadBitmap();
	}

	@Override
	protected final void onPostExecute(Bitmap result) {
		// Show the image
		if (result != null) try {
			// showBitmap may itself run out of memory; that case is reported like a failed decode.
			owner.showBitmap(result);
		} catch (OutOfMemoryError x) {
			System.gc();
			result = null;
			outOfMemory = true;
			LogUtil.warn(MapImageFragment.TAG, x);
		}

		if (result == null) {
			// Keep track of any failure
			owner.setState(MapImageFragment.STATE_ERROR);

			// Handle the error
			if (blocked) {
				// Check integrity of the resource
				Intent intent = new Intent();
				// A failed verification finishes the fragment with result code 2 and, when known,
				// the manifest path.
				if (mapImage != null) intent.putExtra(MapImageFragment.ARG_MANIFEST_PATH, mapImage.getPath());
				owner.setPendingResult(2, intent);
				owner.finish();
			} else {
				// Create a dialog with the appropriate message for the error
				MapImageFragment owner = this.owner;
				boolean outOfMemory = this.outOfMemory;
				new AlertDialog.Builder(owner.getActivity())
						.setTitle(R.string.error)
						.setMessage(outOfMemory ? R.string.maps_error_outofmemory : R.string.maps_error_bitmap)
						.setNeutralButton(R.string.cancel, new DialogCancelListener())
						.setOnCancelListener(new FragmentCancelListener(owner)).show();
			}
		}
	}

	private Bitmap loadBitmap() {
		Bitmap img = null;
		outOfMemory = false;
		blocked = false;

		// double check path and file
		if (mapImage != null) {
			// A failed verification skips decoding entirely; a null mapImage skips verification.
			if (!ResourceManager.getInstance().verifyEntry(mapImage)) {
				blocked = true;
				return img;
			}
		}

		// Try to load the bitmap. In case of an out of memory error, we try to
		// reduce the resolution of the image.
		for (int sampling = 1; sampling <= 32; sampling <<= 1) {
			// Tries sampling 1, 2, 4, 8, 16 and 32; a null decode also moves on to the next
			// factor.
			try {
				img = MapImageFragment.decodeSampledBitmap(path, sampling);
				if (img != null) break;
			} catch (OutOfMemoryError x) {
				outOfMemory = true;
				LogUtil.warn(MapImageFragment.TAG, x);
				img = null;
				// Force to call the garbage collector
				System.gc();
			}

			// sampling will be doubled
		}
		return img;
	}
}
