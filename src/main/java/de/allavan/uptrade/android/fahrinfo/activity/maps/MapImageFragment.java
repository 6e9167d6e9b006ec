package de.allavan.uptrade.android.fahrinfo.activity.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.fiMap;

import app.storage.AsyncTaskExecutor;
import app.storage.LogUtil;
import app.storage.ResourceException;
import app.storage.ResourceManager;
import app.storage.TabbedFragment;

/**
 * Shows one map image, loading it in the background and keeping its zoom and scroll matrix across
 * view recreation.
 */
public class MapImageFragment extends TabbedFragment {
	static final String TAG = MapImageFragment.class.getSimpleName();

	public static final String ARG_MANIFEST_PATH = MapImageFragment.class.getName() + ".MANIFEST_PATH";

	@SuppressWarnings("hiding")
	private static final String STATE_MATRIX = MapImageFragment.class.getName() + ".MATRIX";

	/**
	 * Internal states of this fragment.
	 */
	private static final int STATE_NONE = 0;
	/**
	 * Once STATE_FINISHED is set, setState rejects any other state with an IllegalStateException.
	 */
	static final int STATE_LOAD_BITMAP = 1;
	static final int STATE_SHOW_IMAGE = 2;
	static final int STATE_ERROR = 3;
	static final int STATE_FINISHED = 4;

	private float[] matrixValues = null;

	/**
	 * current state of this fragment
	 */
	private int state = STATE_NONE;

	private View progressBar;
	private ScrollImageView scrollImageView;

	/**
	 * This is the bitmap to display. It will be null until it is loaded. When the fragment is
	 * destroyed, the image will be nulled.
	 */
	private Bitmap bitmap;

	/**
	 * Reference to the running task. It will be cancelled, when the fragment is finished.
	 */
	private AsyncTask<Void, Void, Bitmap> loadTask;

	/**
	 * Constructor for Android to restore the fragment.
	 */
	public MapImageFragment() {
		super();
	}

	/**
	 * Constructor, which saves the constructor argument to the arguments Bundle
	 */
	public MapImageFragment(fiMap mapMetaData) {
		super();
		Bundle args = new Bundle();
		// Only the manifest path is stored, so the no-argument constructor can restore the
		// fragment from its arguments.
		args.putString(ARG_MANIFEST_PATH, mapMetaData.getMapManifestPath());
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No view exists yet, so this only records the state; onCreateView applies it to the
		// views.
		setState(STATE_LOAD_BITMAP);
		if (savedInstanceState != null) matrixValues = savedInstanceState.getFloatArray(STATE_MATRIX);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Create the view
		View result = inflater.inflate(R.layout.fragment_scrollimage, container, false);

		// Get the image view
		scrollImageView = (ScrollImageView) result.findViewById(R.id.scrollimage);

		// Get the progress bar
		progressBar = result.findViewById(R.id.progressbar);

		// Set the state
		setState(state);

		// The bitmap outlives the view, so a recreated view reuses it; a new load task starts only
		// when no bitmap is held.
		if (bitmap != null)
			showBitmap(bitmap);
		else {
			// load the bitmap
			Bundle args = getArguments();
			String manifestPath = args.getString(ARG_MANIFEST_PATH);
			try {
				ResourceManager resourceManager = ResourceManager.getInstance();
				ManifestResource res = resourceManager.getEntry(manifestPath);
				String path = resourceManager.getResourcePath(manifestPath);
				// force to gc so that free memory will not be too low
				System.gc();
				loadTask = AsyncTaskExecutor.<Void, Void, Bitmap> executeTask(new BitmapLoadTask(this, res, path), new Void[0]);
			} catch (ResourceException x) {
				LogUtil.warn(TAG, x);
				setState(STATE_ERROR);
			}
		}

		// Restore the matrix
		if (matrixValues != null) scrollImageView.setMatrixValues(matrixValues);

		// Return the view
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the current matrix
		if (scrollImageView != null) matrixValues = scrollImageView.getMatrixValues();
		// Stores null when no view ever existed; restoring that leaves the default matrix.
		outState.putFloatArray(STATE_MATRIX, matrixValues);
	}

	@Override
	public void onDestroyView() {
		// Save the current matrix (the View is later destroyed, but we want to
		// restore it later) for a small memory footprint
		matrixValues = scrollImageView.getMatrixValues();

		// Remove references to avoid memory leaks
		scrollImageView = null;
		progressBar = null;

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Now we can free the image: it is no longer used
		bitmap = null;

		// Change the state, which cancels a running task
		setState(STATE_FINISHED);

		super.onDestroy();
	}

	/**
	 * The bitmap is dropped only while no view shows it; a later onCreateView loads it again.
	 */
	@Override
	public void onLowMemory() {
		// If the fragment does not display an image (not running), we can free
		// the memory of the image if needed
		if (scrollImageView == null) bitmap = null;
		super.onLowMemory();
	}

	/**
	 * Sets the state of this fragment.
	 * @param newState the new state
	 */
	final void setState(int newState) {
		// Update the new View
		if (scrollImageView != null) {
			// Visibility is applied even for an unchanged state, which syncs newly created views;
			// STATE_ERROR and STATE_FINISHED hide both.
			scrollImageView.setVisibility(newState == STATE_SHOW_IMAGE ? View.VISIBLE : View.GONE);
			progressBar.setVisibility(newState == STATE_LOAD_BITMAP ? View.VISIBLE : View.GONE);
		}

		// Update the state
		if (newState != state) {
			if (state == STATE_FINISHED) throw new IllegalStateException();
			state = newState;

			// Special actions, depending on the new state
			switch (newState) {
			case STATE_FINISHED:
				bitmap = null;
				// A cancelled AsyncTask does not call onPostExecute, so the task cannot change the
				// state after this.
				if (loadTask != null) loadTask.cancel(true);
				break;
			}
		}
	}

	@Override
	public final void finish() {
		super.finish();
		setState(STATE_FINISHED);
	}

	/**
	 * Shows the bitmap. It will be saved for later display, so if the fragment is currently not
	 * visible, the image will be displayed later.
	 * @param bitmap the bitmap to display
	 */
	public final void showBitmap(Bitmap bitmap) {
		// After finishing, late bitmaps are dropped instead of being kept.
		if (state != STATE_FINISHED) {
			// Save the bitmap
			this.bitmap = bitmap;

			// If the image is currently visible, then the fragment can load the
			// image at once.
			if (scrollImageView != null) scrollImageView.setImageBitmap(bitmap);

			// Now the fragment can display the image
			setState(STATE_SHOW_IMAGE);
		}
	}

	/**
	 * Sampling above 1 shrinks each side by that factor, e.g. 4 gives a sixteenth of the pixels.
	 * Returns null on failure; OutOfMemoryError is not an Exception and reaches the caller.
	 */
	public static Bitmap decodeSampledBitmap(String path, int sampling) {
		Bitmap result = null;
		try {
			BitmapFactory.Options options = null;
			if (sampling > 1) {
				options = new BitmapFactory.Options();
				options.inSampleSize = sampling;
			}
			result = BitmapFactory.decodeFile(path, options);
		} catch (Exception x) {
			LogUtil.warn(TAG, x);
		}
		return result;
	}
}
