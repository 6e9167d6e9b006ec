/*
 * Adjustment with a string value. The typed accessors cast the stored default and value to String.
 */
package app.storage;

import android.content.Context;

public final class StringAdjustmentItem extends AdjustmentItem {

	public StringAdjustmentItem(String title, String description, String key, String defaultValue, String currentValue, AdjustmentOption[] options) {
		super(title, description, key, defaultValue, currentValue, options);
	}
	
	public StringAdjustmentItem(Context context, String key) {
		super(context, key);
	}
	
	public final String getDefaultString() {
		return (String) super.getDefaultValue();
	}
	
	public final String getValueString() {
		return (String) super.getValue();
	}
}
