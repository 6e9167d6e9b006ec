/*
 * Shows and edits one kind of adjustments as a list. onCreate picks the value source, builds rows
 * with AdjustmentHelper, and registers itself as observer of every row's item. Each change is
 * written back into the value map, which is returned as the result on every pause and is also
 * saved in instance state. Reset puts every item back to its default.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.activity.settings.SettingsManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;

import java.util.HashMap;
import java.util.List;

public class AdjustmentsFragment extends AcceptMenuFragment implements AdjustmentObserver {
	private static final String TAG = AdjustmentsFragment.class.getSimpleName();

	public static final String ADJUSTMENTS_KEY = AdjustmentsFragment.class.getName() + ".ADJUSTMENTS";
	
	private fiAdjustments adjustments;
	private HashMap<String, Object> values;
	private List<AdjustmentRow> items;
	private AdjustmentAdapter adapter;
	
	private CheckBox viaLocationCheckBox;

	@SuppressWarnings("unused")
	public AdjustmentsFragment() {
	}

	/**
	 * The kind string selects which Adjustment layout ResourceManager loads. The fiAdjustments
	 * hold the starting values.
	 */
	public AdjustmentsFragment(fiAdjustments adjustments, String adjustmentsType) {
		Bundle arg = new Bundle();
		arg.putParcelable(ADJUSTMENTS_KEY, adjustments);
		arg.putString("adj_kind", adjustmentsType);
		setArguments(arg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		enableReset();
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		Bundle arg = getArguments();
		if (arg == null) {
			finish();
		} else {
			// Without a kind, no items are built.
			String adjustmentsType = arg.getString("adj_kind");
			if (adjustmentsType != null) {
				Adjustment adjustment;
				// A layout that fails to load falls back to NULL_ADJUSTMENT instead of aborting
				// the screen.
				try {
					adjustment = ResourceManager.getInstance().getAdjustment(adjustmentsType);
				} catch (AdjustmentException e) {
					adjustment = Adjustment.NULL_ADJUSTMENT;
				}
				fiAdjustments fiAdjustments = null; 
				
				// restore from last instance
				if (savedInstanceState != null) {
					fiAdjustments = savedInstanceState.getParcelable(ADJUSTMENTS_KEY);
				}
				
				if (fiAdjustments == null) {
					// use value from arguments
					fiAdjustments = arg.getParcelable(ADJUSTMENTS_KEY);
				}
				
				if (fiAdjustments == null) {
					// create new
					HashMap<String, Object> values = new HashMap<String, Object>();
					AdjustmentHelper.applyDefaults(adjustment, values);
					fiAdjustments = new fiAdjustments(values);
				}
				
				this.adjustments = fiAdjustments;
				this.values = fiAdjustments.getAdjustments();
				// Rows are built from the same map that onAdjustmentChanged edits.
				this.items = AdjustmentHelper.createItems(getActivity(), adjustment, values, this);
				
				
				// An empty adjustment title falls back to the generic titlebar string.
				if (adjustment.getTitle().getLocalizedText().length() > 0) {
					setTabTitle(adjustment.getTitle().getLocalizedText());
				} else {
					setTabTitle(getString(R.string.Adjustments_label_titlebar));
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.fragment_adjustments, container, false);
		
		ListView list = (ListView) result.findViewById(R.id.list_adjustments);
		// An empty item list hides the ListView and shows the empty text instead, and no adapter
		// is created.
		if (!(items.size() > 0)) {
			// empty view
			TextView empty = (TextView) result.findViewById(R.id.adjustments_empty_text);
			empty.setText(R.string.Adjustments_label_emtpy);
			empty.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.VISIBLE);

			adapter = new AdjustmentAdapter(getActivity(), items);
			list.setAdapter(adapter);
		}

		return result;
	}
	
	@Override
	public void onPause() {
		// Ensure the current state is passed back as result
		Intent data = new Intent();
		data.putExtra(ADJUSTMENTS_KEY, adjustments);
		setPendingResult(Activity.RESULT_OK, data);
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// clear resources
		adapter = null;
		super.onDestroyView();
	}
	
	@Override
	protected final void onReset() {
		super.onReset();

		// Each reset goes through setValue, so onAdjustmentChanged sees every item and removes its
		// key from the map.
		for (AdjustmentRow row : this.items) {
			AdjustmentItem item = row.getItem();
			if (item != null) {
				item.resetToDefault();
			}
		}
		
		if (this.viaLocationCheckBox != null) {
			this.viaLocationCheckBox.setChecked(false);
			
	    	final SharedPreferences.Editor edit = SettingsManager.getInstance().getPreferences().edit();
    		edit.putBoolean("via_location_active", false);
			edit.commit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putParcelable(ADJUSTMENTS_KEY, this.adjustments);
	}

	@Override
	public final void onAdjustmentChanged(AdjustmentItem item) {
		if (item.isDefault()) {
			this.values.remove(item.getKey());
		} else {
			this.values.put(item.getKey(), item.getValue());
		}

		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}
}
