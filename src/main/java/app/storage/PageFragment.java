/*
 * One page of a pager. It keeps its title resource, type and empty-text resource as arguments and
 * lets its parent pager fragment fill its list view.
 */
package app.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public final class PageFragment extends TabbedFragment {

	private ListView listView;

	public PageFragment() {
		// empty constructor required for Fragments
	}

	public PageFragment(int resTitle, int type) {
		Bundle args = new Bundle();
		args.putInt("resTitle", resTitle);
		args.putInt("type", type);
		args.putInt("empty", R.string.empty_page);
		setArguments(args);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootLayout = (ViewGroup)inflater.inflate(R.layout.fragment_reports_page, container, false);
		ListView listView = this.listView = (ListView)rootLayout.findViewById(R.id.listview);
		// The parent fragment must be a PagerFragment, or this cast fails.
		PagerFragment parentFragment = (PagerFragment)this.getParentFragment();
		parentFragment.bindPageList(listView, this);
		// The empty view shows the text from the "empty" argument while the list has no items.
		View emptyView = PagerFragment.createEmptyView(inflater, rootLayout, this);
		rootLayout.addView(emptyView);
		listView.setEmptyView(emptyView);
		return rootLayout;
	}

	@Override
	public final void onDestroyView() {
		// Cleared so that callers such as refreshPagesOfType skip pages without a live view.
		listView = null;
		super.onDestroyView();
	}

	public final ListView getListView() {
		return listView;
	}

	public final int getType() {
		return getArguments().getInt("type");
	}
}
