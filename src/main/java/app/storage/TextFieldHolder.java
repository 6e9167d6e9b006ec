/*
 * A field row made of a label and a value text view. The label is exposed as the subtitle, and
 * both are found once from the inflated layout.
 */
package app.storage;

import android.view.ViewGroup;
import android.widget.TextView;

public final class TextFieldHolder extends FieldHolder {
	private final TextView labelView, valueView;
	
	public TextFieldHolder(ViewGroup base) {
		super(base);
		labelView = (TextView) base.findViewById(ViewIds2.tickeos_layout_field_label);
		valueView = (TextView) base.findViewById(ViewIds2.tickeos_layout_field_value);
	}
	
	@Override
	public TextView getSubtitleView() {
		return labelView;
	}
	
	@Override
	public TextView getValueView() {
		return valueView;
	}
	
}
