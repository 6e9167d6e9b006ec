/*
 * Builds a summary header for a timetable: start, destination and an optional via stop, each with
 * a region, plus a collapsible table of the search adjustments whose values differ from their
 * defaults. setTimetable re-inflates all content on each call and rebinds the toggle button, table
 * and divider fields, so those fields are null until it has run once. Tapping the toggle flips the
 * expanded flag and animates the view's height with an ExpandCollapseAnimation. This view is that
 * animation's listener, and onAnimationEnd applies the final visibility and returns the height to
 * wrap-content.
 */
package de.allavan.uptrade.android.fahrinfo.view.adjustments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentField;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.ExpandCollapseAnimation;
import app.storage.ResourceManager;
import app.storage.TextUtils2;

import java.util.List;
import java.util.Map;

public class AdjustmentsOverviewView extends LinearLayout implements View.OnClickListener,
                                                                      Animation.AnimationListener
{
	private static final String LOG_TAG = AdjustmentsOverviewView.class.getSimpleName();

	private ViewGroup adjustmentsTable;
	private ImageView toggleButton;
	private View divider;
	/**
	 * Whether the adjustments table is shown; it is kept across setTimetable calls, so a rebuilt
	 * view opens in the same state.
	 */
	private boolean expanded = false;

	public AdjustmentsOverviewView(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor inflates the frame layout, and the first setTimetable call removes
	 * that frame again.
	 */
	public AdjustmentsOverviewView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(this.getContext()).inflate(R.layout.view_adjustments_frame, this);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public void setTimetable(Timetable timetable)
	{
		// Everything is removed first because the layout chosen below depends on whether the
		// timetable has a via point at index 2.
		this.removeAllViews();

		if (timetable.hasPoint(2))
			LayoutInflater.from(this.getContext()).inflate(R.layout.view_adjustments_via, this);
		else
			LayoutInflater.from(this.getContext()).inflate(R.layout.view_adjustments, this);

		TextView tv_start = (TextView) this.findViewById(R.id.tv_start);
		TextView tv_start_region = (TextView) this.findViewById(R.id.tv_start_region);
		TextView tv_dest = (TextView) this.findViewById(R.id.tv_dest);
		TextView tv_dest_region = (TextView) this.findViewById(R.id.tv_dest_region);
		this.toggleButton = (ImageView) this.findViewById(R.id.btn_adjustments_toggle);
		this.adjustmentsTable = (ViewGroup) this.findViewById(R.id.tbl_adjustments);
		this.divider = this.findViewById(R.id.divider);

		// Point 0 fills the start fields and point 1 the destination fields; both are read without
		// a hasPoint check.
		bindPoint(
		        timetable.getPoint(0),
		        tv_start,
		        tv_start_region);
		bindPoint(
		        timetable.getPoint(1),
		        tv_dest,
		        tv_dest_region);

		if (timetable.hasPoint(2))
		{
			TextView tv_via = (TextView) this.findViewById(R.id.tv_via);
			TextView tv_via_region = (TextView) this.findViewById(R.id.tv_via_region);
			bindPoint(
			        timetable.getPoint(2),
			        tv_via,
			        tv_via_region);
		}

		// evaluate timetable...

		adjustmentsTable.removeAllViews();
		boolean hasAdjustments = false;

		if (timetable.hasAdjustments())
		{
			ViewGroup container = adjustmentsTable;

			fiAdjustments adjustments = timetable.getAdjustments();
			// Field definitions come from the adjustment registered under "vba"; if none is found,
			// no rows are built and the toggle button is hidden.
			Adjustment vbaAdjustment = ResourceManager.getInstance().findAdjustment("vba");
			if (vbaAdjustment != null)
			{
				for (Map.Entry<String, Object> entry : adjustments.getAdjustments().entrySet())
				{
					final String key = entry.getKey();
					final Object value = entry.getValue();

					// Every stored key is expected to have a matching field here, since the result
					// is dereferenced directly.
					final AdjustmentField item = vbaAdjustment.findField(key);
					// A field without a default value never matches, so its value is always
					// listed.
					final Object defValue = item.getContent().getDefaultValue();
					// only values that differ from the default are listed
					if (defValue != null && defValue.equals(value))
						continue;

					String itemLabel = item.getLabel().getLocalizedText();

					String optionLabel = "";
					// A single string value is a choice key and is shown as that choice's
					// localized label.
					if (value instanceof String)
					{
						optionLabel = item.findChoice((String) value).getLabel().getLocalizedText();
					}
					else if (value instanceof List<?>)
					{
						// A list is shown as the choice labels of its string entries, joined with
						// ", ". Non-string entries and empty labels are skipped, so labels "Bus",
						// "" and "Tram" give "Bus, Tram".
						List<?> objectList = (List<?>) value;
						StringBuilder sb = new StringBuilder();

						boolean first = true;
						for (final Object object : objectList)
						{
							if (object instanceof String)
							{
								final String text = item.findChoice((String) object).getLabel().getLocalizedText();
								if (!TextUtils2.isEmpty(text))
								{
									if (!first)
										sb.append(", ");

									sb.append(text);
									first = false;
								}
							}
						}
						optionLabel = sb.toString();
					}

					// A row is added when either text is non-empty. Values of any other type leave
					// the option text empty but still list the field label.
					if (TextUtils2.hasText(itemLabel) || TextUtils2.hasText(optionLabel))
					{
						hasAdjustments = true;

						// Inflated with attachToRoot false so the table's layout params apply,
						// then added explicitly.
						View tableRow = LayoutInflater.from(this.getContext()).inflate(R.layout.tablerow_adjustment,
						        container, false);
						TextView tv_key = (TextView) tableRow.findViewById(R.id.tv_key);
						TextView tv_value = (TextView) tableRow.findViewById(R.id.key_value);
						tv_key.setText(itemLabel);
						tv_value.setText(optionLabel);
						container.addView(tableRow);

					}
				}
			}
		}

		if (hasAdjustments)
		{
			this.toggleButton.setVisibility(View.VISIBLE);
			this.toggleButton.setOnClickListener(this);
			this.toggleButton.setImageResource(expanded ? R.drawable.ic_collapse : R.drawable.ic_expand);

			// Brings the table and divider into the stored expanded state for the freshly inflated
			// layout.
			updateVisibility(expanded);
		}
		else
		{
			this.toggleButton.setVisibility(View.INVISIBLE);
			// With nothing to expand, the button stays invisible and its width shrinks to 10 dp
			// (20 px at density 2.0), so it still takes a little space.
			this.toggleButton.getLayoutParams().width = (int) (10f * this.getResources().getDisplayMetrics().density);
			this.adjustmentsTable.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes a point's name and region into the given text views.
	 */
	private static void bindPoint(fiPoint point, TextView tv_name, TextView tv_region)
	{
		tv_name.setText(point.getName());
		tv_region.setText(point.getRegion());
		if (tv_region.getText() != null)
			tv_region.setText(tv_region.getText());
	}

	private void updateVisibility(boolean show)
	{
		// The table field is null before the first setTimetable call; the divider is not checked
		// and must already be bound.
		if (this.adjustmentsTable != null)
			this.adjustmentsTable.setVisibility(show ? View.VISIBLE : View.GONE);
		this.divider.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_adjustments_toggle:
			boolean showTable = !this.expanded;
			if (showTable != this.expanded)
			{
				this.expanded = showTable;
				adjustmentsTable.setVisibility(showTable ? View.VISIBLE : View.GONE);
				toggleButton.setImageResource(showTable ? R.drawable.ic_collapse : R.drawable.ic_expand);

				// Saved so the measured height can be put back after the target height is measured
				// below.
				int origHeight = getMeasuredHeight();

				final Animation currentAnimation = getAnimation();
				// If a previous expand or collapse is still running, its padding is restored
				// first, so the new measurement is not taken with that padding applied.
				if (currentAnimation instanceof ExpandCollapseAnimation && !currentAnimation.hasEnded())
				{
					ExpandCollapseAnimation collapseAnimation = (ExpandCollapseAnimation) currentAnimation;
					collapseAnimation.restorePadding();
				}

				// Measures at the current width with unbounded height to get the height the new
				// table visibility needs; the animation runs from the current height to that
				// value.
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
				int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				measure(widthMeasureSpec, heightMeasureSpec);

				@SuppressWarnings("deprecation")
				ExpandCollapseAnimation anim =
				        new ExpandCollapseAnimation(AdjustmentsOverviewView.this, this.getHeight(),
				                this.getMeasuredHeight());

				/*
				 * restore original height for animation below (will still be overwritten
				 * after animation ended!)
				 */
				setMeasuredDimension(getMeasuredWidth(), origHeight);

				// must be done before animation ends!
				this.adjustmentsTable.setVisibility(View.VISIBLE);
				// Both stay visible while the animation runs, even when collapsing, so the
				// shrinking height clips them; onAnimationEnd hides them if the view ends up
				// collapsed.
				this.divider.setVisibility(View.VISIBLE);

				clearAnimation();

				anim.setAnimationListener(AdjustmentsOverviewView.this);
				// Runs for 75 ms at constant speed.
				anim.setDuration(75);
				anim.setInterpolator(new LinearInterpolator());
				anim.enableBottomPadding();
				setAnimation(anim);
				startAnimation(anim);
			}
			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Applies the final state, which hides the table and divider again after a collapse.
		updateVisibility(expanded);

		if (animation instanceof ExpandCollapseAnimation)
		{
			ExpandCollapseAnimation collapseAnimation = (ExpandCollapseAnimation) animation;
			collapseAnimation.restorePadding();
		}
		// Returns the layout height to wrap-content and requests a layout, so the view sizes to
		// its final content.
		this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
		this.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

}
