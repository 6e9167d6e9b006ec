/*
 * Field row holding only the shared description, correction, error and divider views, so the
 * subtitle and value getters return null.
 */
package app.storage;

import android.view.ViewGroup;
import android.widget.TextView;

public final class EmptyFieldHolder extends FieldHolder {
	public EmptyFieldHolder(ViewGroup base) {
		super(base);
	}
	
	@Override
	public TextView getSubtitleView() {
		return null;
	}
	
	@Override
	public TextView getValueView() {
		return null;
	}
	
}
