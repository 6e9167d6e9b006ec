package app.storage;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentGroup;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentParameter;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.MultiChoiceValueType;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.OptionDefinition;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.SingleChoiceValueType;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.StringValueType;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.ValueType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdjustmentHelper {
	private static final String TAG = AdjustmentHelper.class.getSimpleName();
	
	/**
	 * Options are built index for index, and an empty array gives an empty array. Each label must
	 * be non-null because getText() is called on it.
	 */
	private static AdjustmentOption[] createOptions(OptionDefinition[] options) {
		final AdjustmentOption[] convertOptions = new AdjustmentOption[options.length];

		for (int i = 0; i < options.length; i++) {
			OptionDefinition option = options[i];
			convertOptions[i] = new AdjustmentOption(
					option.getValue(), 
					option.getLabel().getText(),
					option.getIconPath());
		}
		
		return convertOptions;
	}

	/**
	 * True when nothing is stored. False as soon as a parameter has a non-null default and a
	 * non-null stored value that differ, e.g. default "a" with stored "b". Missing keys and null
	 * defaults never cause a mismatch.
	 */
	public static boolean isCompatible(Adjustment defaults, fiAdjustments adjustments) {
		HashMap<String, Object> values = adjustments.getAdjustments();
		if (values == null) {
			return true;
		}
		
		assert defaults != null;
		assert values != null;
		
		for (AdjustmentGroup g : defaults.getGroups()) {
			for (AdjustmentParameter p : g.getParameters()) {
				String key = p.getKey();
				Object defaultValue = p.getType().getDefaultValue();
				Object value = values.get(key);
				if (defaultValue != null && value != null && !defaultValue.equals(value)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Only keys that are absent or null in the map are filled, so stored values win. Parameters
	 * without a key, without hasDefault() or with a null default are skipped.
	 */
	public static void applyDefaults(Adjustment adjustment, HashMap<String, Object> values) {
		assert values != null;
		assert adjustment != null;
		
		AdjustmentGroup groups[] = adjustment.getGroups();
		for (int i = 0, count = groups.length; i < count; i++) {
			final AdjustmentParameter[] params = groups[i].getParameters();
			for (int j = 0, pcount = params.length; j < pcount; j++) {
				AdjustmentParameter param = params[j];
				
				String key = param.getKey();
				if (key != null && param.hasDefault() && values.get(key) == null) {
					Object defaultValue = param.getType().getDefaultValue();
					if (defaultValue != null) {
						values.put(key, defaultValue);
					}
				}
			}
		}
	}
	
	/**
	 * Each group adds a separator row followed by one row per parameter, and null groups or
	 * parameters are replaced by DEFAULT.
	 */
	public static List<AdjustmentRow> createItems(Context context, Adjustment adjustment, HashMap<String, Object> values, AdjustmentObserver observer) {
		final List<AdjustmentRow> items = new ArrayList<AdjustmentRow>();
		
		for (AdjustmentGroup group : adjustment.getGroups()) {
			if (group == null) {
				group = AdjustmentGroup.DEFAULT;
			}
			
			String groupTitle = group.getTitle().getText();
			items.add(new GroupSeparatorItem(context, groupTitle));
			
			for (AdjustmentParameter param : group.getParameters()) {
				if (param == null) {
					param = AdjustmentParameter.DEFAULT;
				}
				
				String title = param.getName().getText();
				String description = param.getDescription().getText();
				String key = param.getKey();
				Object value = values.get(key);
				ValueType type = param.getType();
				
				AdjustmentOption options[] = createOptions(type.getOptions());
				
				AdjustmentItem item = null;
				AdjustmentRow row = null;
				// A stored value must match its type, a String for string and single-choice types
				// and a List<String> for multi-choice, or the cast throws ClassCastException. Any
				// other ValueType throws.
				if (type instanceof StringValueType) {
					String defaultString = ((StringValueType) type).getDefaultString();
					item = new StringAdjustmentItem(title, description, key, defaultString, (String) value, options);
					row = new ToggleItem(context, (StringAdjustmentItem) item);
				} else if (type instanceof SingleChoiceValueType) {
					String defaultString = ((SingleChoiceValueType) type).getDefaultString(); 
					item = new StringAdjustmentItem(title, description, key, defaultString, (String) value, options);
					row = new SingleChoiceAdjustment(context, (StringAdjustmentItem) item);
				} else if (type instanceof MultiChoiceValueType) {
					item = new ListAdjustmentItem(title, description, key, ((MultiChoiceValueType) type).getDefaultList(), (List<String>) value, options);
					row = new MultiChoiceAdjustment(context, (ListAdjustmentItem) item);
				} else {
					throw new RuntimeException("Unknown object class: " + type.getClass().getName());
				}
				
				row.setIconPath(param.getIconPath());
				row.setSelected(param.isSelected());
				
				// The observer is told about every later setValue on this item.
				item.registerObserver(observer);
				
				param.hasDefault();
				
				items.add(row);
			}
		}
		
		return items;
	}
}
