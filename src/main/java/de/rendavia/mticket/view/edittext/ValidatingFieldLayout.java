/*
 * Turns every text change of the wrapped text view into a validity report. While attached to a
 * window, the field is registered as a TextWatcher on its text view. Each new text goes through
 * the subclass's isValid and is passed on as onValid or onInvalid.
 */
package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class ValidatingFieldLayout extends AutoCompleteFieldLayout implements TextWatcher {
	private ValidityListener validationListener;

	public ValidatingFieldLayout(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal on detach, so a detached field reports nothing and each attach
		// registers the watcher once.
		getTextView().addTextChangedListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getTextView().removeTextChangedListener(this);
	}

	public final void setValidationListener(ValidityListener validationListener) {
		this.validationListener = validationListener;
	}

	/**
	 * Implement to define custom validation rules for this field.
	 */
	protected abstract boolean isValid(CharSequence text);

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Without a listener isValid is not called at all; MultiInputLayout clears the listener to
		// set text silently.
		if (this.validationListener == null) {
			return;
		}
		if (s != null) {
			if (isValid(s)) {
				this.validationListener.onValid(s.toString());
				return;
			}
			this.validationListener.onInvalid(s.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
