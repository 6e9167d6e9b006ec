/*
 * Lets the user switch each registered provider on or off in a list of toggle rows, editing a
 * SurroundingOptions passed in through the fragment arguments. newInstance stores the options
 * under OPTIONS_KEY, and onCreate reads them back. onCreateView builds one toggle per
 * ProviderRegistry entry, with this fragment observing each toggle, and onAdjustmentChanged writes
 * every change into the options. Each onPause reports the current options to the caller as
 * RESULT_OK under the same key.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AcceptMenuFragment} for surrounding options.
 */
public class SurroundingOptionsFragment extends AcceptMenuFragment implements AdjustmentObserver {

	private AdjustmentAdapter adapter;
	private SurroundingOptions options;
	
	private static final String CLASSNAME;
	
	static {
		CLASSNAME = SurroundingOptionsFragment.class.getSimpleName();
		OPTIONS_KEY = SurroundingOptionsFragment.class.getName() + ".OPTIONS";
	}
	
	public static final String OPTIONS_KEY;
	
	public static SurroundingOptionsFragment newInstance(SurroundingOptions options) {
		SurroundingOptionsFragment fragment = new SurroundingOptionsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(OPTIONS_KEY, new SurroundingOptions(options));
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.options = getArguments().getParcelable(OPTIONS_KEY);
		setTabTitle(getString(R.string.title_fragment_surrounding_options));
		
		// Without options there is nothing to edit, so the fragment finishes instead.
		if (options == null) {
			finish();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_surrounding_options, container, false);
		
		ListView list = (ListView)view.findViewById(R.id.list_options);
		this.adapter = new AdjustmentAdapter(getActivity(), createOptionItems());
		list.setAdapter(adapter);
		return view;
	}
	
	@Override
	public void onPause() {
		// Runs on every pause, so edits reach the caller without a separate accept step; the
		// result is delivered before the superclass pauses.
		Intent result = new Intent();
		result.putExtra(OPTIONS_KEY, options);
		deliverResult(Activity.RESULT_OK, result);
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// The adapter is dropped with the view; onAdjustmentChanged checks for null because toggle
		// observers can outlive the view.
		this.adapter = null;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		this.options = null;
		super.onDestroy();
	}

	@Override
	public final void onAdjustmentChanged(AdjustmentItem source) {
		// Toggle values are the strings "1" and "0"; any value other than "1" disables the
		// provider named by the item key.
		options.setEnabled(source.getKey(), "1".equals(source.getValue()));
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}
	
	private List<AdjustmentRow> createOptionItems() {
	
		List<AdjustmentRow> items = new ArrayList<AdjustmentRow>();
		
		// A header row comes first, followed by one toggle row per provider, in registry order.
		items.add(new GroupSeparatorItem(getActivity(), getString(R.string.header_surrounding_option_providers)));
		
		for (ProductLine line : ProviderRegistry.getInstance().getEntries()) {
			String provider = line.getName();
			// Reads the options field; the local array declared below shadows that field only from
			// its declaration onward.
			String value = options.isEnabled(provider)? "1" : "0";
			
			String title = ResourceLookup.findStringResource(getActivity(), "surrounding_option", provider);
			// Two choices, "0" for off and "1" for on, each with an empty label.
			AdjustmentOption[] options = new AdjustmentOption[] { new AdjustmentOption("0", "", null), new AdjustmentOption("1", "", null) };
			// The provider name is the item key, which lets onAdjustmentChanged map a toggle back
			// to its provider.
			StringAdjustmentItem provider_ = new StringAdjustmentItem(title, null, provider, "1", value, options);
			items.add(new ToggleItem(getActivity(), provider_));
			provider_.registerObserver(this);
		}
		
		return items;
	}
	
}
