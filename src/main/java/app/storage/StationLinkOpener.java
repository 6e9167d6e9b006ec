/*
 * Opens menu entries inside the app through the given FragmentOpener. Web entries open as a
 * WebPageFragment, and list entries open as a deeper MoreMenuFragment that carries the path of
 * names so far.
 */
package app.storage;

import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;

import java.util.ArrayList;
import java.util.List;

public class StationLinkOpener extends LinkOpener {

	private static final String LOGTAG = StationLinkOpener.class.getSimpleName();

	private FragmentOpener fragment;

	private List<String> stopNames;

	public StationLinkOpener(FragmentOpener fragment, List<String> stopNames) {
		// The host fragment must be attached to an activity when this opener is built.
		super(fragment.getFragment().getActivity());
		this.fragment  = fragment;
		this.stopNames = stopNames;
	}

	@Override
	public final void openWebView(MenuItem2 item) {
		WebPageFragment wpf = new WebPageFragment();
		Bundle args = wpf.getOrCreateArguments();
		args.putString(WebPageFragment.urlKey, item.getContent().getUrl());
		args.putParcelable(WebPageFragment.titleKey, item.getTitle());
		args.putBoolean(WebPageFragment.jsKey, true);
		fragment.openFragment(wpf);
	}

	@Override
	public final void openList(MenuItem2 item) {
		// Works on a copy, so this opener's own list stays unchanged; for example, ["A"] and key
		// "B" pass ["A", "B"] to the next level.
		ArrayList<String> stopNames = new ArrayList<String>();
		stopNames.addAll(this.stopNames);
		stopNames.add(item.getKey());
		MoreMenuFragment fragment = new MoreMenuFragment(stopNames);
		this.fragment.openFragment(fragment);
	}
}
