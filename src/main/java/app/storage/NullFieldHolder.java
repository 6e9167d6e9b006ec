/*
 * A field holder with no views: every getter returns null and every setter is empty, so a caller
 * can update it like a real field row without anything being drawn.
 */
package app.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class NullFieldHolder extends FieldViewHolder {
	public NullFieldHolder(ViewGroup base) {
		super(base);
	}
	
	@Override
	public TextView getLabelView() {
		return null;
	}
	
	@Override
	public TextView getDetailView() {
		return null;
	}
	
	@Override
	public TextView getTitleView() {
		return null;
	}
	
	@Override
	public View getHeaderView() {
		return null;
	}
	
	@Override
	public View getFooterView() {
		return null;
	}
	
	@Override
	public TextView getSubtitleView() {
		return null;
	}
	
	@Override
	public TextView getValueView() {
		return null;
	}
	
	/**
	 * The value and subtitle setters are overridden as well, so the inherited versions never run
	 * on this holder's null views.
	 */
	@Override
	public void setValueVisibility(int visibility) {
		// ignore
	}
	
	@Override
	public void setValueColor(int color) {
		// ignore
	}
	
	@Override
	public void setValue(CharSequence valueStr) {
		// ignore
	}
	
	@Override
	public void setSubtitleVisibility(int visibility) {
		// ignore
	}

	@Override
	public void setSubtitleColor(int color) {
		// ignore
	}
	
	@Override
	public void setSubtitle(CharSequence value) {
		// ignore
	}

	/**
	 * The remaining setters are empty in the same way.
	 */
	@Override
	public void setVisibility(final int visibility) {

	}

	@Override
	public void setTintColor(final int color) {

	}

	@Override
	public void setMessage(final CharSequence message) {

	}

	@Override
	public void setDetail(final CharSequence text) {

	}

	@Override
	public void setDetailVisibility(final int visibility) {

	}

	@Override
	public void setLabel(final CharSequence text) {

	}

	@Override
	public void setLabelVisibility(final int visibility) {

	}
}
