/*
 * An AutoCompleteTextView whose every constructor applies one fixed input type: word
 * capitalisation combined with the visible-password variation.
 */
package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class EosAutoCompleteTextView extends AutoCompleteTextView {
	private static final String TAG = EosAutoCompleteTextView.class.getSimpleName();

	public EosAutoCompleteTextView(Context context) {
		super(context);
		// Set after super, so it replaces any inputType from XML attributes. All three
		// constructors repeat it, whichever one the layout inflater calls.
		setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	public EosAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	public EosAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	@Override
	protected void replaceText(CharSequence text) {
		StringBuilder sb = new StringBuilder();
		sb.append("replaceText: ");
		sb.append(text.toString());
	}
}
