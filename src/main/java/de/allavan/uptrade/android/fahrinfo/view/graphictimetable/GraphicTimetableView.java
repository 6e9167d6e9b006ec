/*
 * Hosts the graphic timetable: a time bar, a trip header bar, and a trip diagram inside nested
 * vertical and horizontal scroll views, and keeps their scroll positions in step. Scroll callbacks
 * arrive here from the vertical scroll view, the header bar and the horizontal scroll view and are
 * copied to the other views; the time bar follows only vertical movement. setTimetable works out
 * the time range to show and hands the timetable and that range to the time bar, the header and
 * the diagram. Static pixel sizes are computed once from the first instance's display density, and
 * child views read them through the static getters.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

import app.storage.AppEnvironment;
import app.storage.LogUtil;
import app.storage.PreferenceStore;

import java.util.Calendar;
import java.util.Date;

public class GraphicTimetableView extends RelativeLayout implements View.OnClickListener,
                                                                    ScrollChangeListener,
                                                                    OnTripClickListener
{

	private static final String logTag = GraphicTimetableView.class.getSimpleName();

	/**
	 * Set once the shared sizes below are computed; they are never recomputed, so every instance
	 * uses the density seen by the first one.
	 */
	private static boolean initialized  = false;
	private static int      timebarWidth;
	private static int      minuteHeight;
	private static int      timeMargin;
	private static int      headerHeight;

	private static int tripWidth;
	private static int tripcomponentWidth;
	private static int tripcomponentspacerWidth;
	private static int timebarCircleRadius;

	/**
	 * Last known scroll offsets, reported to callers through the getters.
	 */
	private int lastScrollX;
	private int lastScrollY;

	private IndexSelectListener listener = null;
	private TripGraphicView     tripGraphicView;
	private boolean             viewsBound         = false;
	private TimeBarView         timeBar            = null;
	private ObservableVScrollView verticalScrollView  = null;
	private TripHeaderBarView   headerBar          = null;
	private ObservableHScrollView horizontalScrollView   = null;
	private View                earlierButton;
	private View                laterButton;
	/**
	 * Target scroll for the next layout; Integer.MIN_VALUE in either field means nothing is
	 * pending. Both start at 0, so the first layout scrolls to the origin.
	 */
	private int                 pendingScrollX     = 0;
	private int                 pendingScrollY     = 0;

	/**
	 * Told when drawing hit a StackOverflowError while a reset was pending.
	 */
	private DataChangeListener stackOverflowListener;

	private ScrollEventListener timeButtonListener;

	public GraphicTimetableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.initViews();
	}

	public GraphicTimetableView(Context context)
	{
		super(context);

		this.initViews();
	}

	private void initViews()
	{
		DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		float density = metrics.density;
		// Runs before the layout is inflated below, so child views that read the static sizes
		// while being constructed get density-scaled values; at density 2.0 a minute is 14 px and
		// the time bar 100 px wide.
		if (!GraphicTimetableView.initialized)
		{
			GraphicTimetableView.timebarWidth = (int) (50f * density);
			GraphicTimetableView.minuteHeight = (int) (7f * density);
			GraphicTimetableView.timeMargin = (int) (8f * density);

			GraphicTimetableView.headerHeight = (int) (50f * density);

			GraphicTimetableView.tripWidth = (int) (85f * density);
			GraphicTimetableView.tripcomponentWidth = (int) (67f * density);
			GraphicTimetableView.tripcomponentspacerWidth = (int) (8f * density);

			GraphicTimetableView.timebarCircleRadius = (int) (4f * density);

			GraphicTimetableView.initialized = true;
		}

		LayoutInflater.from(this.getContext()).inflate(R.layout.view_timetable_overview, this);
		this.tripGraphicView = (TripGraphicView) this.findViewById(R.id.trips);
		this.tripGraphicView.setOnTripClickListener(this);
		this.timeBar = (TimeBarView) this.findViewById(R.id.timebar);
		this.headerBar = (TripHeaderBarView) this.findViewById(R.id.headerbar);
		this.verticalScrollView = (ObservableVScrollView) this
		        .findViewById(R.id.graphictimetable_tripgraphicview_verticalscrollview);
		this.horizontalScrollView = (ObservableHScrollView) this
		        .findViewById(R.id.graphictimetable_tripgraphicview_horizontalscrollview);
		this.earlierButton = this.findViewById(R.id.btn_earlier);
		this.laterButton = this.findViewById(R.id.btn_later);
		this.viewsBound = true;

		this.headerBar.setScrollViewListener(this);
		this.verticalScrollView.setScrollObserver(this);
		this.horizontalScrollView.setScrollViewListener(this);

		// Primes the current-time markers with the server time before any timetable is set.
		this.setCurrentTime(AppEnvironment.getInstance().getServerTime());
	}

	public void setListener(IndexSelectListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		// A scroll set through setPendingScroll is applied once, after the children have their
		// sizes, and is then cleared.
		if (this.pendingScrollX != Integer.MIN_VALUE && this.pendingScrollY != Integer.MIN_VALUE)
		{
			this.scrollTo(this.pendingScrollX, this.pendingScrollY);
			this.pendingScrollX = Integer.MIN_VALUE;
			this.pendingScrollY = Integer.MIN_VALUE;
		}
		else
		{
			// die zeitleiste soll ganz links starten
			this.timeBar.scrollTo(0, this.verticalScrollView.getScrollY());
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// A StackOverflowError while drawing is caught and logged instead of propagating. When the
		// preference store has a pending reset, the flag is cleared and the listener is told, so a
		// repeated overflow is only logged.
		try
		{
			super.draw(canvas);
		} catch (StackOverflowError e)
		{
			if (PreferenceStore.getInstance().hasPendingReset())
			{
				PreferenceStore.getInstance().clearPendingReset();
				GraphicTimetableView.this.stackOverflowListener.onDataChanged();
			}
			LogUtil.warn(logTag, e);
		}
	}

	public void setTimetable(Timetable timetable)
	{
		// Earliest valid departure across all trips; invalid times are ignored.
		fiDateTime minStartTime = fiDateTime.NULL_DATETIME;
		for (fiTrip trip : timetable.getTrips())
		{
			fiDateTime startTime = trip.getDepartureTime();
			if (startTime.isValid()
			        && (!minStartTime.isValid() || minStartTime.compareDatetime(startTime) > 0))
			{
				minStartTime = startTime;
			}
		}
		long minStartTimeInMillis = minStartTime.getMillis();

		// Latest valid arrival across all trips; invalid times are ignored.
		fiDateTime maxEndTime = fiDateTime.NULL_DATETIME;
		for (fiTrip trip : timetable.getTrips())
		{
			fiDateTime endTime = trip.getArrivalTime();
			if (endTime.isValid()
			        && (!maxEndTime.isValid() || endTime.compareDatetime(maxEndTime) > 0))
			{
				maxEndTime = endTime;
			}
		}
		long maxEndTimeInMillis = maxEndTime.getMillis();

		// ensure desired time is actually contained in diagram
		fiDateTime datetime = timetable.getDesiredDatetime();
		if (datetime.isValid())
		{
			long desiredTimeInMillis = datetime.getMillis();
			if (desiredTimeInMillis < minStartTimeInMillis)
			{
				minStartTimeInMillis = desiredTimeInMillis;
			}

			if (desiredTimeInMillis > maxEndTimeInMillis)
			{
				maxEndTimeInMillis = desiredTimeInMillis;
			}
		}

		// add margin at the sides
		int margin = 60 * 3 * 1000; // 3 minutes

		// The start is the earliest time minus 3 minutes, rounded down to a multiple of 5 minutes,
		// with seconds and milliseconds kept. A first departure at 08:07 gives 08:04, then 08:00.
		Calendar startTime = Calendar.getInstance();
		startTime.setTimeInMillis(minStartTimeInMillis - margin);
		int startTimeMinutes = startTime.get(Calendar.MINUTE);
		int diffMinutes = 0;
		if ((startTimeMinutes % 5) != 0)
		{
			diffMinutes = (startTimeMinutes % 5);
			startTime.set(Calendar.MINUTE, startTimeMinutes - diffMinutes);
		}
		minStartTimeInMillis = startTime.getTimeInMillis();

		Date startDate = new Date(minStartTimeInMillis);
		// The range ends 10 minutes after the latest arrival or desired time, with no rounding.
		Date endDate = new Date(maxEndTimeInMillis + 10 * 60 * 1000);

		// The time bar and the diagram receive the same start date, so both measure from the same
		// origin.
		this.timeBar.applyTimetable(timetable, startDate);
		this.headerBar.setTimetable(timetable);

		this.tripGraphicView.setTimetable(timetable, startDate, endDate);

		// Current time is pushed again after the new range is set.
		this.setCurrentTime(AppEnvironment.getInstance().getServerTime());
	}

	public void setCurrentTime(long now)
	{
		this.tripGraphicView.setCurrentTime(now);
		this.timeBar.setCurrentTime(now);
	}

	/**
	 * Called by the vertical scroll view: stores the offset and moves the time bar with it; the
	 * time bar discards x.
	 */
	@Override
	public final void onScrollChanged(int x, int y)
	{
		this.lastScrollY = y;
		this.verticalScrollView.scrollTo(x, y);
		this.timeBar.scrollTo(x, y);
	}

	/**
	 * Mirrors horizontal scrolling between the header bar and the trip area. The echoed callback
	 * ends the exchange, because View.scrollTo reports a change only when the position actually
	 * moves.
	 */
	@Override
	public final void onScrollChanged(ObservableHScrollView scrollView, int x, int y)
	{
		this.lastScrollX = x;
		if (scrollView == this.headerBar)
		{
			this.horizontalScrollView.scrollTo(x, y);
		}
		else if (scrollView == this.horizontalScrollView)
		{
			this.headerBar.scrollTo(x, y);
		}
	}

	@Override
	public final void onTripClicked(int index)
	{
		// Trip taps are forwarded only when a listener is set.
		if (this.listener != null)
		{
			this.listener.onIndexSelected(index);
		}
	}

	// //////////////////////////////////////////////////////////////////
	// static access methods:
	// //////////////////////////////////////////////////////////////////
	public static int getTimebarWidth()
	{
		return timebarWidth;
	}

	public static int getMinuteHeight()
	{
		return minuteHeight;
	}

	public static int getTimeMargin()
	{
		return timeMargin;
	}

	public static int getHeaderHeight()
	{
		return headerHeight;
	}

	public static int getTripWidth()
	{
		return tripWidth;
	}

	public static int getTripcomponentWidth()
	{
		return tripcomponentWidth;
	}

	public static int getTripcomponentspacerWidth()
	{
		return tripcomponentspacerWidth;
	}

	public static int getTimebarCircleRadius()
	{
		return timebarCircleRadius;
	}

	public int getLastScrollX()
	{
		return this.lastScrollX;
	}

	public int getLastScrollY()
	{
		return this.lastScrollY;
	}

	@Override
	public void onClick(View v)
	{
		// The earlier button calls onScrollStarted and the later button onScrollEnded on the time
		// button listener, which must be set before the buttons are enabled.
		switch (v.getId())
		{
		case R.id.btn_earlier:
			this.timeButtonListener.onScrollStarted();
			break;
		case R.id.btn_later:
			this.timeButtonListener.onScrollEnded();
			break;
		}

	}

	public void setTimeButtonListener(ScrollEventListener timeButtonListener)
	{
		this.timeButtonListener = timeButtonListener;
	}

	/**
	 * Leaves this view itself unscrolled and moves the time bar, vertical scroll view and header
	 * bar; the header bar's scroll callback then moves the horizontal trip area.
	 */
	@Override
	public void scrollTo(int x, int y)
	{
		this.timeBar.scrollTo(x, y);
		this.verticalScrollView.scrollTo(x, y);
		this.headerBar.scrollTo(x, y);
	}

	/**
	 * Also updates the last-scroll values, so the getters report the target before the layout pass
	 * applies it.
	 */
	public final void setPendingScroll(int x, int y)
	{
		this.pendingScrollX = x;
		this.pendingScrollY = y;

		this.lastScrollX = x;
		this.lastScrollY = y;
	}

	public void setOnDrawStackOverflowErrorListener(DataChangeListener listener)
	{
		this.stackOverflowListener = listener;
	}

	public DataChangeListener getOnDrawStackOverflowErrorListener()
	{
		return this.stackOverflowListener;
	}

	/**
	 * Click listeners are attached only when enabling; disabling just hides both buttons.
	 */
	public void setEarlierLaterEnabled(boolean enabled)
	{
		if (!this.viewsBound)
		{
			return;
		}
		int visibility = enabled ? View.VISIBLE : View.GONE;

		if (enabled)
		{
			this.earlierButton.setOnClickListener(this);
			this.laterButton.setOnClickListener(this);
		}
		this.earlierButton.setVisibility(visibility);
		this.laterButton.setVisibility(visibility);
	}
}
