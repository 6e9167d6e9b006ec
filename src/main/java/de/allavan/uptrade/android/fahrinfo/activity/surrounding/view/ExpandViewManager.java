package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the view displayed inside a vertically expanding container.
 * Data is displayed after a call to {@link #showData(Object)}, which asks
 * each registered binder in turn whether it can display the data.
 * <p>
 * Once new data is set, the view for the previous data is replaced.
 * </p>
 */
public class ExpandViewManager<T> {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = ExpandViewManager.class.getSimpleName();

	/**
	 * Currently displayed data
	 */
	private T currentData = null;

	/**
	 * Active binder
	 */
	private RowViewBinder<T> activeProvider;

	/**
	 * List of view binders
	 */
	private List<RowViewBinder<T>> providers = new ArrayList<>();

	/**
	 * Reference to the data target view
	 */
	private ExpandViewHost host = null;

	/**
	 * Initializes the manager
	 *
	 * @param hostView Root view that will contain the data view
	 */
	public final void attachHost(ExpandViewHost hostView) {
		host = hostView;
		if (hostView != null) {
			// Sets the back reference on the host; a null host only clears this side.
			hostView.setExpandViewManager(this);
		}
	}

	public final T getCurrentData() {
		return currentData;
	}

	/**
	 * Called after the view of the active binder (or none) has been set on the host
	 */
	protected void onAttached(ExpandViewHost host) {

	}

	/**
	 * Shows the given data
	 *
	 * @param newData New data
	 * @return True if any provider was found to display this data; false
	 * if the container is cleared instead
	 */
	public final boolean showData(T newData) {
		RowViewBinder<T> provider;
		final List<RowViewBinder<T>> providers = this.providers;
		int max = providers.size();

		for (int n = 0; n < max; n++) {
			provider = providers.get(n);

			// The first matching binder in the order of addProvider wins.
			if (provider.matches(newData)) {
				// Set a new provider and trigger the jobs
				showProvider(provider, newData);

				return true;
			}
		}

		// No match empties the container, but the data is still stored as current.
		showProvider(null, newData);
		return false;
	}

	/**
	 * Detaches the current provider, unless it is the specified one,
	 * and attaches the specified one to the host
	 *
	 * @param provider New provider
	 */
	private void showProvider(RowViewBinder<T> provider, T data) {
		// Stop the current provider and let it recycle, unless it is the
		// specified one
		if (activeProvider != null && activeProvider != provider) {
			// The same binder is not recycled, yet it still creates a new view below.
			activeProvider.recycle();
		}

		activeProvider = provider;
		currentData = data;

		if (activeProvider != null) {
			// A host must be attached before showData; the binder builds its view for the host's
			// container.
			View view = provider.createView(data, host.getContainer());
			host.setClientView(view);

		} else {
			// This expansion view should be empty
			host.setClientView(null);
		}

		// Runs whether or not a binder was found.
		onAttached(host);
	}

	public final RowViewBinder<T> getActiveProvider() {
		return activeProvider;
	}

	public void onHidden() {

	}

	/**
	 * Recycles the view of the active provider
	 */
	public final void hideActive() {
		// Recycles only; the active binder and current data are kept.
		if (activeProvider != null) activeProvider.recycle();
	}

	public final void addProvider(RowViewBinder<T> binder) {
		providers.add(binder);
		// Each binder gets this manager as its listener when added.
		binder.setListener(this);
	}

	public final int getActiveHeight() {
		// 0 when no binder is active.
		return activeProvider == null ? 0 : activeProvider.getVisibleHeight();
	}
}
