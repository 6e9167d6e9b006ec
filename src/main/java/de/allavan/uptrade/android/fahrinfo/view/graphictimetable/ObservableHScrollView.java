/*
 * A horizontal scroll view that reports each scroll change, with itself as the source, to one
 * optional listener, which lets a listener tell synchronised scroll views apart. getInnerHeight
 * returns the height of its content, reaching through a nested observable vertical scroll view to
 * that view's content. With no child it returns 0.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class ObservableHScrollView extends HorizontalScrollView
{
	private ScrollChangeListener scrollViewListener = null;

	public ObservableHScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ObservableHScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ObservableHScrollView(Context context)
	{
		super(context);
	}

	public void setScrollViewListener(ScrollChangeListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		if (this.scrollViewListener != null)
		{
			this.scrollViewListener.onScrollChanged(this, l, t);
		}
	}

	public int getInnerHeight()
	{
		int height = 0;
		View innerView = this.getChildAt(0);
		if (innerView instanceof ObservableVScrollView)
		{
			height = ((ObservableVScrollView) innerView).getInnerHeight();
		}
		else if (innerView != null)
		{
			height = innerView.getHeight();
		}
		return height;
	}
}
