/*
 * Caches the child views of a choice row, so a recycled row skips findViewById. ChoiceAdapter
 * stores it as the row view's tag.
 */
package app.storage;

import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	public TextView labelView;
	public ImageView iconView;
	public CompoundButton checkView;
}
