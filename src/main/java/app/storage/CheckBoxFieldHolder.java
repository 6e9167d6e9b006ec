/*
 * Binds a labelled checkbox field row. The whole container receives clicks, while the checkbox
 * only shows the state set through setChecked.
 */
package app.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckBoxFieldHolder extends FieldHolder {
	private final TextView labelView;
	private final CheckBox checkBox;

	public CheckBoxFieldHolder(ViewGroup base, View.OnClickListener listener) {
		super(base);
		getContainer().setOnClickListener(listener);
		labelView = (TextView) base.findViewById(ViewIds2.tickeos_layout_field_label);
		checkBox = (CheckBox) base.findViewById(ViewIds2.tickeos_layout_field_checkbox);
		// Save is disabled so the view hierarchy does not restore a stale checked state. The
		// checkbox is made non-clickable so taps fall through to the container's listener.
		checkBox.setSaveEnabled(false);
		checkBox.setClickable(false);
	}

	/**
	 * The checkbox serves as the value view; since CheckBox extends TextView, value text set
	 * through this getter becomes the checkbox's own text.
	 */
	@Override
	public TextView getValueView() {
		return checkBox;
	}

	@Override
	public TextView getSubtitleView() {
		return labelView;
	}

	public void setEnabledState(boolean enabled) {
		getContainer().setEnabled(enabled);
		checkBox.setEnabled(enabled);
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

}
