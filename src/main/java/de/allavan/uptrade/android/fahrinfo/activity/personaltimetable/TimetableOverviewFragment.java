/*
 * Shows a timetable as a graphic view and switches to an empty view when there are no trips. It
 * caches one inflated layout until destroyView. It keeps the last scroll position across view
 * recreation and saved state, and sends index selection and scroll start/end to its host. A
 * ConfigRefreshTimer, enabled while the view is shown and the fragment is resumed, delivers time
 * ticks that update the graphic view's current time.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.view.adjustments.AdjustmentsOverviewView;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.DataChangeListener;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.GraphicTimetableView;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.IndexSelectListener;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.ScrollEventListener;

import app.storage.AppEnvironment;
import app.storage.ConfigRefreshTimer;
import app.storage.TimeListener;

public class TimetableOverviewFragment extends
		TimetableLayout implements
		IndexSelectListener, DataChangeListener, ScrollEventListener,
		TimeListener {
	private static final String TAG = TimetableOverviewFragment.class
			.getSimpleName();
	/** key for scroll x position. */
	private static final String scrollXKey = TimetableOverviewFragment.class.getName() + ".SCROLLX";
	/** key for scroll y position. */
	private static final String scrollYKey = TimetableOverviewFragment.class.getName() + ".SCROLLY";
	/** main content view. */
	private View contentView = null;
	/**
	 * Stays null until createView runs, so every method that touches it checks for null or depends
	 * on createView having run.
	 */
	private GraphicTimetableView graphicView;
	/** empty view. */
	private View emptyView;
	/**
	 * The scroll position is kept here while no view exists. It is written by saveScroll and
	 * restoreState and applied to a new view as a pending scroll.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	/** flag if earlier/later are enabled. */
	private boolean earlierLaterEnabled = false;
	/** timetable instance. */
	private Timetable timetable = Timetable.EMPTY;
	private final TimetableOverviewHost listener;
	private final Context context;
	private AdjustmentsOverviewView adjustmentsView;
	/**
	 * Built with this fragment as its TimeListener, so onTick is driven by this timer while it is
	 * enabled.
	 */
	private final ConfigRefreshTimer helper = new ConfigRefreshTimer(this);
	
	public TimetableOverviewFragment(Context context, TimetableOverviewHost listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Inflates once and returns the cached view on later calls until destroyView clears it. The
	 * pending scroll and the earlier/later flag are pushed into the view here, so values set
	 * before the view existed still take effect.
	 */
	@Override
	public final View createView(ViewGroup container) {
		if (contentView == null) {
			final View v = LayoutInflater.from(context).inflate(
					R.layout.fragment_timetable_overview_graphic, container,
					false);
			helper.setEnabled(true);
			// timetable view
			adjustmentsView = (AdjustmentsOverviewView) v.findViewById(R.id.adjustments);
			graphicView = (GraphicTimetableView) v.findViewById(R.id.graphic_timetable);
			emptyView = v.findViewById(android.R.id.empty);
			graphicView.setOnDrawStackOverflowErrorListener(this);
			graphicView.setPendingScroll(scrollX, scrollY);
			graphicView.setTimeButtonListener(this);
			updateEarlierLater();
			contentView = v;
		}
		return contentView;
	}

	private void updateEarlierLater() {
		// update earlier/later state
		if (graphicView != null) {
			graphicView.setEarlierLaterEnabled(earlierLaterEnabled);
		}
	}

	/**
	 * Only reached while the graphic view is registered as the listener, which setTimetable does
	 * only for non-empty timetables. The stored timetable is then applied again so that the
	 * visibility of the two views follows its current trip count.
	 */
	@Override
	public final void onDataChanged() {
		graphicView.invalidate();
		// update data layout depending on empty status
		setTimetable(timetable);
	}

	@Override
	public final boolean isTable() {
		return true;
	}

	/**
	 * Does nothing before createView, and in that case the timetable is not stored either.
	 */
	@Override
	public final void setTimetable(final Timetable timetable) {
		if (graphicView != null) {
			// A count of zero or less shows the empty view instead of the graphic view.
			final boolean empty = timetable.getTripCount() <= 0;
			// update layout visibility
			if (!empty) {
				graphicView.setListener(this);
				graphicView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				// avoid data change listening
				graphicView.setListener(null);
				graphicView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			this.timetable = timetable;
			// update graphic view
			adjustmentsView.setTimetable(timetable);
			graphicView.setTimetable(timetable);
		}
	}

	@Override
	public final void onIndexSelected(int index) {
		// passon
		listener.onIndexSelected(index);
	}

	/**
	 * The flag is stored as well as applied, so a value set before createView is picked up when
	 * the view is created.
	 */
	@Override
	public final void setSpinnerVisible(final boolean visible) {
		this.earlierLaterEnabled = visible;
		updateEarlierLater();
	}

	/**
	 * State 0 is sent to the host when scrolling starts and state 1 when it ends.
	 */
	@Override
	public final void onScrollStarted() {
		listener.onStateChanged(0);
	}

	@Override
	public final void onScrollEnded() {
		listener.onStateChanged(1);
	}

	/**
	 * Saves the scroll position and stops the timer. Clearing contentView makes the next
	 * createView inflate a new layout.
	 */
	@Override
	public final void destroyView() {
		saveScroll();
		helper.setEnabled(false);
		contentView = null;
	}

	/**
	 * Copies the graphic view's last scroll position into the fields, so it survives until the
	 * next view or saved state.
	 */
	private void saveScroll() {
		if (graphicView != null) {
			scrollX = graphicView.getLastScrollX();
			scrollY = graphicView.getLastScrollY();
		}
	}

	@Override
	public final void onPause() {
		saveScroll();
		helper.setEnabled(false);
	}

	/**
	 * Applies the server time right away instead of waiting for the first tick.
	 */
	@Override
	public final void onResume() {
		helper.setEnabled(true);
		applyCurrentTime(AppEnvironment.getInstance().getServerTime());
	}

	/**
	 * Missing keys give 0. The values only reach a view through the next createView.
	 */
	@Override
	public final void restoreState(final Bundle savedInstanceState) {
		scrollX = savedInstanceState.getInt(scrollXKey, 0);
		scrollY = savedInstanceState.getInt(scrollYKey, 0);
	}

	@Override
	public final void saveState(Bundle outState) {
		saveScroll();
		outState.putInt(scrollXKey, scrollX);
		outState.putInt(scrollYKey, scrollY);
	}

	@Override
	public final void onTick(long time) {
		applyCurrentTime(time);
	}

	private void applyCurrentTime(long time) {
		// update time button
		if (graphicView != null) {
			graphicView.setCurrentTime(time);
		}
	}
}
