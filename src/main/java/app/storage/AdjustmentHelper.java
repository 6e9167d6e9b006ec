/*
 * Turns an Adjustment layout (blocks of fields) into list rows and checks a stored value map
 * against it. createItems emits one separator per block, followed by one row per field, picked by
 * the field's content type. Each row wraps an AdjustmentItem whose observer receives later value
 * changes. applyDefaults is used to seed a fresh map before rows are built from it.
 */
package app.storage;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentBlock;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentChoice;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.AdjustmentField;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FieldContent;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.ListContent;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.StringChoiceContent;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.StringContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdjustmentHelper {
	private static final String TAG = AdjustmentHelper.class.getSimpleName();
	
	/**
	 * Maps each choice to an AdjustmentOption in the same order, carrying its value, localized
	 * label and image name. An empty choice array gives an empty result.
	 */
	private static AdjustmentOption[] createOptions(AdjustmentChoice[] options) {
		final AdjustmentOption[] convertOptions = new AdjustmentOption[options.length];

		for (int i = 0; i < options.length; i++) {
			AdjustmentChoice option = options[i];
			convertOptions[i] = new AdjustmentOption(
					option.getValue(), 
					option.getLabel().getLocalizedText(),
					option.getImageName());
		}
		
		return convertOptions;
	}

	/**
	 * Returns false as soon as one field has both a non-null default and a non-null stored value
	 * and the two differ. For example, default "fast" with stored "slow" returns false. A missing
	 * key or a null default never fails the check, and a null map counts as compatible.
	 */
	public static boolean isCompatible(Adjustment defaults, fiAdjustments adjustments) {
		HashMap<String, Object> values = adjustments.getAdjustments();
		if (values == null) {
			return true;
		}
		
		assert defaults != null;
		assert values != null;
		
		for (AdjustmentBlock g : defaults.getLayoutBlocks()) {
			for (AdjustmentField p : g.getFields()) {
				String key = p.getName();
				Object defaultValue = p.getContent().getDefaultValue();
				Object value = values.get(key);
				if (defaultValue != null && value != null && !defaultValue.equals(value)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Fills in the default for each named field marked send-default whose key is absent or mapped
	 * to null. Values already present are kept, and null defaults are not written.
	 */
	public static void applyDefaults(Adjustment adjustment, HashMap<String, Object> values) {
		assert values != null;
		assert adjustment != null;
		
		AdjustmentBlock groups[] = adjustment.getLayoutBlocks();
		for (int i = 0, count = groups.length; i < count; i++) {
			final AdjustmentField[] params = groups[i].getFields();
			for (int j = 0, pcount = params.length; j < pcount; j++) {
				AdjustmentField param = params[j];
				
				String key = param.getName();
				if (key != null && param.isSendDefault() && values.get(key) == null) {
					Object defaultValue = param.getContent().getDefaultValue();
					if (defaultValue != null) {
						values.put(key, defaultValue);
					}
				}
			}
		}
	}
	
	/**
	 * The returned list alternates one GroupSeparatorItem per block with that block's field rows,
	 * in layout order. Null blocks and fields are replaced by their NULL_ placeholders, so they
	 * still produce rows.
	 */
	public static List<AdjustmentRow> createItems(Context context, Adjustment adjustment, HashMap<String, Object> values, AdjustmentObserver observer) {
		final List<AdjustmentRow> items = new ArrayList<AdjustmentRow>();
		
		for (AdjustmentBlock group : adjustment.getLayoutBlocks()) {
			if (group == null) {
				group = AdjustmentBlock.NULL_BLOCK;
			}
			
			String groupTitle = group.getHeadline().getLocalizedText();
			items.add(new GroupSeparatorItem(context, groupTitle));
			
			for (AdjustmentField param : group.getFields()) {
				if (param == null) {
					param = AdjustmentField.NULL_FIELD;
				}
				
				String title = param.getLabel().getLocalizedText();
				String description = param.getDescription().getLocalizedText();
				String key = param.getName();
				// Values come from the map as stored. The casts below throw ClassCastException if
				// a key holds a type other than the one its content type expects.
				Object value = values.get(key);
				FieldContent<?> type = param.getContent();
				
				AdjustmentOption options[] = createOptions(type.getChoices());
				
				AdjustmentItem item = null;
				AdjustmentRow row = null;
				// StringContent becomes a two-state ToggleItem, StringChoiceContent a
				// single-choice dialog row, and ListContent a multi-choice dialog row. Any other
				// content type aborts the whole build with a RuntimeException.
				if (type instanceof StringContent) {
					String defaultString = ((StringContent) type).getDefaultOption();
					item = new StringAdjustmentItem(title, description, key, defaultString, (String) value, options);
					row = new ToggleItem(context, (StringAdjustmentItem) item);
				} else if (type instanceof StringChoiceContent) {
					String defaultString = ((StringChoiceContent) type).getDefaultOption(); 
					item = new StringAdjustmentItem(title, description, key, defaultString, (String) value, options);
					row = new SingleChoiceAdjustment(context, (StringAdjustmentItem) item);
				} else if (type instanceof ListContent) {
					item = new ListAdjustmentItem(title, description, key, ((ListContent) type).getDefaultOption(), (List<String>) value, options);
					row = new MultiChoiceAdjustment(context, (ListAdjustmentItem) item);
				} else {
					throw new RuntimeException("Unknown object class: " + type.getClass().getName());
				}
				
				row.setIconPath(param.getImageName());
				// A hidden field is marked selected, which makes AdjustmentAdapter drop it from
				// the visible list.
				row.setSelected(param.isHidden());
				
				// The observer is what copies each later change back into the value map.
				item.registerObserver(observer);
				
				param.isSendDefault();
				
				items.add(row);
			}
		}
		
		return items;
	}
}
