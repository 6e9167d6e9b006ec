/*
 * Draws the time column of the graphic timetable: hour:minute labels along a grid from a
 * TimeBarRenderer, a search icon at the desired time and a dot at the current time. It scrolls
 * only vertically, kept in step by its parent, and its width is fixed to the width of a "00:00"
 * label plus padding. applyTimetable sets the grid's start time and the timetable, and
 * setCurrentTime moves the dot.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import app.storage.AppEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeBarView extends View
{
	@SuppressWarnings("unused")
	private static final String LOG_TAG = TimeBarView.class.getSimpleName();

	/**
	 * Text paint for the time labels, 11 sp scaled by the user's font scale.
	 */
	Paint labelPaint;
	private Paint currentTimePaint;
	private Drawable iconDrawable;

	private int textWidth = 0;

	/**
	 * Offsets computed in onMeasure from the bounds of "00:00" and used to centre each label.
	 */
	private int labelOffsetX = 0;
	private int labelOffsetY = 0;

	private Rect textBounds = new Rect();
	private Rect drawBounds = new Rect();

	private long currentTime = 0;

	private Timetable timetable = Timetable.EMPTY;
	private final TimeGridRenderer timelineRenderer = new TimeBarRenderer(this);

	// //////////////////////////////////////////////////////////////////
	// constructors:
	// //////////////////////////////////////////////////////////////////
	public TimeBarView(Context context)
	{
		super(context);
		this.initPaints(context);
	}

	public TimeBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initPaints(context);
	}

	private void initPaints(Context context)
	{
		// Uses the same interval and offset as the timeline scroll view's grid, taken from
		// GraphicTimetableView's static sizes, so both grids use the same spacing.
		this.timelineRenderer.setInterval(GraphicTimetableView.getMinuteHeight());
		this.timelineRenderer.resetSteps();
		this.timelineRenderer.setOffset(GraphicTimetableView.getTimeMargin());
		this.timelineRenderer.setStepCalendar(true);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setSubpixelText(false);

		paint.setColor(context.getResources().getColor(R.color.graphictimetable_timebar_label));
		paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
		this.labelPaint = paint;

		this.currentTimePaint = new Paint();
		int color = context.getResources().getColor(R.color.graphictimetable_currenttime_line);
		this.currentTimePaint.setColor(color);

		// The bounds are set once to the icon's own size; onDraw places the icon by translating
		// the canvas.
		this.iconDrawable = context.getResources().getDrawable(R.drawable.ic_search_grey);
		this.iconDrawable.setBounds(0, 0,
		        this.iconDrawable.getIntrinsicWidth(),
		        this.iconDrawable.getIntrinsicHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Rect bounds = this.textBounds;
		this.labelPaint.getTextBounds("00:00", 0, 5, bounds);
		this.textWidth = bounds.width();
		// Negating the centre y makes text drawn at y + offset centred on y; bounds from -8 to 0
		// give an offset of 4.
		this.labelOffsetY = -bounds.centerY();
		// Half the label width minus the left bearing gives the horizontal centre point for
		// labels.
		this.labelOffsetX = bounds.width() / 2 - bounds.left;

		// Width is forced to the label width plus padding; height follows the parent's spec.
		super.onMeasure(
		        MeasureSpec.makeMeasureSpec(this.textWidth + this.getPaddingLeft()
		                + this.getPaddingRight(), MeasureSpec.EXACTLY),
		        heightMeasureSpec
		        );
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		int w = this.getWidth();

		this.timelineRenderer.drawGrid(canvas, this.getScrollY(), this.getHeight());

		int margin = GraphicTimetableView.getTimebarCircleRadius();

		int desiredTimeY = this.timelineRenderer.toX(this.timetable.getDesiredDatetime().getMillis());
		int currentTimeY = this.timelineRenderer.toX(this.currentTime);

		// The icon is skipped when the desired time falls on the same pixel row as the current
		// time, leaving only the dot.
		if (desiredTimeY != currentTimeY)
		{
			Drawable icon = this.iconDrawable;
			Rect bounds = icon.getBounds();
			canvas.save();
			// The icon is right-aligned and vertically centred on the desired-time row.
			canvas.translate(w - bounds.width(), desiredTimeY - bounds.height() / 2);

			icon.draw(canvas);
			canvas.restore();
		}

		Paint paint = this.currentTimePaint;

		paint.setAntiAlias(true);
		// The dot's right edge touches the view's edge, and y + 1 centres it on the 2 px
		// current-time line the timeline scroll view draws.
		canvas.drawCircle(w - margin, currentTimeY + 1, margin, paint);

		// Anti-aliasing is on only for the circle and is switched off again afterwards.
		paint.setAntiAlias(false);
	}

	@Override
	public void scrollTo(int x, int y)
	{
		// The horizontal offset is always dropped, so the bar stays at x 0 whatever scroll the
		// parent forwards.
		super.scrollTo(0, y);
	}

	final void drawTimeLabel(Canvas canvas, Paint paint, final int y, GregorianCalendar currentTime)
	{
		// Builds H:mm with the hour unpadded and the minutes padded to two digits, such as 8:05 or
		// 14:30.
		String sDate = "" + currentTime.get(Calendar.HOUR_OF_DAY);
		sDate += ":";

		int i = currentTime.get(Calendar.MINUTE);
		sDate += (i >= 10) ? String.valueOf(i) : ("0" + i);

		paint.getTextBounds(sDate, 0, sDate.length(), this.drawBounds);
		// Centres each label on labelOffsetX from the left padding, whatever the label's own
		// width.
		canvas.drawText(sDate, this.getPaddingLeft() + this.labelOffsetX - this.drawBounds.width()
		        / 2,
		        this.labelOffsetY + y, paint);
	}

	public void setCurrentTime(long now)
	{
		this.currentTime = now;
		this.invalidate();
	}

	public final void applyTimetable(Timetable timetable, Date startTime)
	{
		// Server time is read again here and pushed through setCurrentTime, which also invalidates
		// the view.
		this.timelineRenderer.setStartTime(startTime.getTime());
		this.currentTime = AppEnvironment.getInstance().getServerTime();
		this.timetable = (timetable == null) ? Timetable.EMPTY : timetable;

		this.setCurrentTime(this.currentTime);
	}
}
