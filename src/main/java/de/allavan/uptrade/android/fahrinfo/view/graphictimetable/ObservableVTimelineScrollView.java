/*
 * A vertical scroll view that paints a time grid behind its children and two 2 px horizontal marks
 * over them, one at the timetable's desired time and one at the current time. A
 * HorizontalGridRenderer maps times to pixels. applyTimetable sets the renderer's start time and
 * picks the desired-time colour, and setCurrentTime moves the current-time mark and redraws.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import app.storage.AppEnvironment;

import java.util.Date;

public class ObservableVTimelineScrollView extends ObservableVScrollView
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = ObservableVTimelineScrollView.class.getSimpleName();

	private final Paint currentTimePaint = new Paint();
	private Paint timeLinePaint = new Paint();

	final Paint gridPaint = new Paint();

	/**
	 * Never null: applyTimetable replaces a null argument with the empty timetable.
	 */
	private Timetable timetable = Timetable.EMPTY;

	private TimeGridRenderer timelineRenderer;

	private long currentTime;

	public ObservableVTimelineScrollView(Context context)
	{
		super(context);

		this.timelineRenderer = new HorizontalGridRenderer(this);
		this.initPaints(context);
	}

	public ObservableVTimelineScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.timelineRenderer = new HorizontalGridRenderer(this);
		this.initPaints(context);
	}

	public ObservableVTimelineScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.timelineRenderer = new HorizontalGridRenderer(this);
		this.initPaints(context);
	}

	private void initPaints(Context context)
	{
		this.currentTimePaint.setColor(context.getResources().getColor(
		        R.color.graphictimetable_currenttime_line));
		this.gridPaint.setColor(context.getResources().getColor(R.color.graphictimetable_time_line));

		// Reads the sizes GraphicTimetableView computes once; if no GraphicTimetableView has been
		// constructed yet, they are still 0.
		this.timelineRenderer.setInterval(GraphicTimetableView.getMinuteHeight());
		this.timelineRenderer.resetSteps();
		this.timelineRenderer.setOffset(GraphicTimetableView.getTimeMargin());
		// Set to false here, while the time bar's renderer is set to true.
		this.timelineRenderer.setStepCalendar(false);
	}

	public final void applyTimetable(Timetable timetable, Date startTime)
	{
		this.currentTime = AppEnvironment.getInstance().getServerTime();
		this.timelineRenderer.setStartTime(startTime.getTime());
		this.timetable = (timetable == null) ? Timetable.EMPTY : timetable;

		// Departure searches draw the desired-time line in the start-time colour and all others in
		// the end-time colour.
		boolean isStartTime = this.timetable.getAdjustments().isDepartureWanted();
		this.timeLinePaint.setColor(this.getContext()
		        .getResources()
		        .getColor(
		                isStartTime ? R.color.graphictimetable_line_starttime
		                        : R.color.graphictimetable_line_endtime));
	}

	public void setCurrentTime(long now)
	{
		this.currentTime = now;

		this.invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The grid is drawn first so the children paint over it; the two marks come afterwards and
		// lie on top.
		this.timelineRenderer.drawGrid(canvas, this.getScrollY(), this.getHeight());
		super.dispatchDraw(canvas);

		int w = this.getWidth();

		// toX turns a time in milliseconds into a pixel offset from the renderer's start time,
		// used here as the y coordinate.
		int desiredTimeY = this.timelineRenderer.toX(this.timetable.getDesiredDatetime()
		        .getMillis());
		canvas.drawRect(0, desiredTimeY, w, desiredTimeY + 2, this.timeLinePaint);

		int currentTimeY = this.timelineRenderer.toX(this.currentTime);
		canvas.drawRect(0, currentTimeY, w, currentTimeY + 2, this.currentTimePaint);
	}
}
