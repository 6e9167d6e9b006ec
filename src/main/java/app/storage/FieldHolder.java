/*
 * Base for field rows. It looks up the description, correction, error and two divider views once
 * from the inflated layout and exposes them through the generic FieldViewHolder getters.
 * Subclasses supply the subtitle and value views. Any id missing from the layout leaves its field
 * null.
 */
package app.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class FieldHolder extends FieldViewHolder {
	private final TextView descriptionView, correctionView, errorView;
	private final View errorDividerView, dividerView;
	
	public FieldHolder(ViewGroup base) {
		super(base);
		descriptionView = (TextView) base.findViewById(ViewIds2.tickeos_layout_field_description);
		correctionView = (TextView) base.findViewById(ViewIds2.tickeos_layout_field_correction);
		errorView = (TextView) base.findViewById(ViewIds2.tickeos_layout_field_error);
		errorDividerView = base.findViewById(ViewIds2.tickeos_layout_field_error_divider);
		dividerView = base.findViewById(ViewIds2.tickeos_layout_field_divider);
	}

	/**
	 * The roles map as follows: detail is the description, label is the correction text, title is
	 * the error text, header is the error divider and footer is the plain divider.
	 */
	@Override
	public TextView getDetailView() {
		return descriptionView;
	}

	@Override
	public TextView getLabelView() {
		return correctionView;
	}

	@Override
	public TextView getTitleView() {
		return errorView;
	}

	@Override
	public View getHeaderView() {
		return errorDividerView;
	}

	@Override
	public View getFooterView() {
		return dividerView;
	}

}
