/*
 * A relative layout that acts as a Checkable by forwarding setChecked, isChecked and toggle to one
 * delegate set through setCheckableView. With no delegate the calls do nothing and isChecked
 * returns false. The checked state lives only in the delegate, so replacing the delegate does not
 * carry it over.
 */
package de.allavan.uptrade.android.fahrinfo.view.adjustments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckedRelativeLayout extends RelativeLayout implements Checkable
{

	@SuppressWarnings("unused")
	private static final String LOG_TAG = CheckedRelativeLayout.class.getSimpleName();

	/**
	 * Null until setCheckableView is called.
	 */
	private Checkable checkableView = null;

	public CheckedRelativeLayout(Context context)
	{
		super(context);
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckedRelativeLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setCheckableView(Checkable view)
	{
		this.checkableView = view;
	}

	@Override
	public void setChecked(boolean checked)
	{
		if (checkableView != null)
		{
			this.checkableView.setChecked(checked);
		}
	}

	@Override
	public boolean isChecked()
	{
		return (this.checkableView == null) ? false : this.checkableView.isChecked();
	}

	@Override
	public void toggle()
	{
		if (this.checkableView != null)
		{
			this.checkableView.toggle();
		}
	}

}
