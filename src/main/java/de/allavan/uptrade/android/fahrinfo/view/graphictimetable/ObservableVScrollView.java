/*
 * A vertical scroll view that reports each scroll change to one optional observer without naming
 * itself as the source. getInnerHeight finds the content height by descending through a nested
 * observable horizontal scroll view, and returns 0 when there is no child.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableVScrollView extends ScrollView
{
	private ScrollChangeListener scrollObserver = null;

	public ObservableVScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ObservableVScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ObservableVScrollView(Context context)
	{
		super(context);
	}

	public void setScrollObserver(ScrollChangeListener scrollObserver)
	{
		this.scrollObserver = scrollObserver;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		if (this.scrollObserver != null)
		{
			// Only the new offsets are passed on; the old ones are dropped.
			this.scrollObserver.onScrollChanged(l, t);
		}
	}

	public int getInnerHeight()
	{
		int height = 0;
		View innerView = this.getChildAt(0);
		if (innerView instanceof ObservableHScrollView)
		{
			height = ((ObservableHScrollView) innerView).getInnerHeight();
		}
		else if (innerView != null)
		{
			height = innerView.getHeight();
		}
		return height;
	}
}
