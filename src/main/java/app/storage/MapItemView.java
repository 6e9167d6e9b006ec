package app.storage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewManager;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.RowViewBinder;

/**
 * Detail view of one kind of map item, shown in the bottom drawer of the surroundings map.
 * Subclasses tell which items they accept and build the view for them.
 */
public abstract class MapItemView implements RowViewBinder<IMapItem> {

	private final Context context;
	private final SurroundingController controller;
	private ExpandViewManager<IMapItem> manager;

	public MapItemView(Context context, SurroundingController controller) {
		this.context = context;
		this.controller = controller;
	}

	public final Context getContext() {
		return context;
	}

	public final SurroundingController getController() {
		return controller;
	}

	/**
	 * Whether this view shows the given map item.
	 */
	public abstract boolean accepts(Object item);

	/**
	 * Builds the view for the map item; null keeps the previous view.
	 */
	@Override
	public abstract View createView(Object item, ViewGroup parent);

	/**
	 * Drops the item kept for the view; called when the view is no longer shown.
	 */
	public void reset() {
	}

	/**
	 * Builds the view again for the item shown, if this view is the one showing it.
	 */
	public void refresh() {
		if (manager != null && manager.getActiveProvider() == this) {
			manager.showData(manager.getCurrentData());
		}
	}

	/**
	 * Height of the view part that stays visible when the drawer is lowered; by default the
	 * header height.
	 */
	public int getViewHeight() {
		return getHeaderHeight();
	}

	/**
	 * Height of the view's header, or 0.
	 */
	public int getHeaderHeight() {
		return 0;
	}

	@Override
	public final boolean matches(IMapItem data) {
		return accepts(data);
	}

	@Override
	public final int getVisibleHeight() {
		return getViewHeight();
	}

	@Override
	public final void recycle() {
		reset();
	}

	@Override
	public final void setListener(ExpandViewManager<IMapItem> manager) {
		this.manager = manager;
	}
}
