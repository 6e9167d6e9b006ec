/*
 * Shows one level of the downloaded menu as a plain list of localized titles. The entry is found
 * by a path of keys kept in the fragment arguments, and each lookup reloads the "menu" resource.
 * onCreateView keeps the sub-entries, so a tap at a position reaches the same entry whose title
 * was listed there.
 */
package app.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-entries of a "menu" entry, found by the keys of the entries above it; a tapped
 * entry runs its action.
 */
public class MoreMenuFragment extends TabbedFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = MoreMenuFragment.class.getSimpleName();
	private static final String KEYS = MoreMenuFragment.class.getName() + ".KEYS";

	private List<MenuItem2> entries;

	public MoreMenuFragment() {
	}

	public MoreMenuFragment(List<String> stopNames) {
		// The list is copied into the arguments, so later changes to the caller's list do not
		// affect this fragment.
		getOrCreateArguments().putStringArrayList(KEYS, new ArrayList<String>(stopNames));
	}

	static MenuItem2 findItem(List<String> keys) {
		List<MenuItem2> menu = null;
		try {
			// On a load failure the warning is logged and the keys are searched in an empty list.
			menu = ResourceManager.getInstance().loadJson("menu", MenuItem2.LIST_TYPE);
		} catch (final AdjustmentException e) {
			LogUtil.warn(TAG, e);
		}
		return MenuItem2.findByKeys(ListUtils3.emptyIfNull(menu), keys);
	}

	private MenuItem2 getItem() {
		return findItem(getArguments().getStringArrayList(KEYS));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		entries = getItem().getContent().getItems();
		final List<String> titles = new ArrayList<String>();
		for (final MenuItem2 entry : entries) {
			titles.add(entry.getTitle().getLocalizedText());
		}
		final ListView list = new ListView(inflater.getContext());
		list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
		return list;
	}

	@Override
	public CharSequence getDefaultTitle() {
		return getItem().getTitle().getLocalizedText();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final MenuItem2 entry = entries.get(position);
		// The tapped entry's action gets a StationLinkOpener holding this fragment and the current
		// key path.
		entry.getContent().perform(new StationLinkOpener(this, getArguments().getStringArrayList(KEYS)), entry);
	}
}
