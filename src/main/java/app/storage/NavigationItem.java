/*
 * Row that opens another screen when clicked. Its title and description come from string resources
 * named by id, and each click passes a freshly created fragment to the FragmentOpener.
 */
package app.storage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class NavigationItem extends AdjustmentRow {
	private FragmentOpener navigator;

	public NavigationItem(Context context, String id, FragmentOpener navigator) {
		super(context, new StringAdjustmentItem(context, id));
		
		this.navigator = navigator;
	}

	@Override
	public final CharSequence getSummary() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		this.navigator.openFragment(createFragment());
	}
	
	protected abstract Fragment createFragment();
}
