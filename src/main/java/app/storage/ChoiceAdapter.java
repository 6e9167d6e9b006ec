/*
 * Adapter for the rows inside a choice dialog. Each row shows an option's optional icon, its label
 * and a check mark. Views are reused through a ViewHolder stored in the view's tag. The check
 * state is read from the owning ChoiceDialogItem, and clicks are handled by a
 * ChoiceRowClickListener bound to the row's current position.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.view.adjustments.CheckedRelativeLayout;

public final class ChoiceAdapter extends ArrayAdapter<AdjustmentOption> {
	final ChoiceDialogItem owner;
	private final int layoutResource;

	public ChoiceAdapter(ChoiceDialogItem owner, Context context, int layoutResource, AdjustmentOption[] options) {
		super(context, 0, options);
		
		this.owner = owner;
		this.layoutResource = layoutResource;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		View result = null;

		// Create view for not recycled
		ViewHolder holder = null;
		if (convertView == null) {
	    	LayoutInflater inflater = LayoutInflater.from(getContext());
	    	result = inflater.inflate(layoutResource, parent, false);
	        CheckedRelativeLayout checkableLayout = (CheckedRelativeLayout)result;

	        holder = new ViewHolder();
	        holder.iconView = (ImageView) result.findViewById(R.id.img_icon);
	        holder.labelView = (TextView) result.findViewById(R.id.tv_text);
	        
	        holder.checkView = (CompoundButton) result.findViewById(R.id.cb_check);
	        
	        // Set the CompoundButton as checkable view of the CheckedRelativeLayout
	        checkableLayout.setCheckableView(holder.checkView);

	        result.setTag(holder);
		} else {
			result = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Options are read from the owner's item rather than the array passed in, so both must
		// stay the same array for positions to match.
		AdjustmentOption options[] = this.owner.getItem().getOptions();
		
		boolean iconAssigned;
		if (options[position].iconPath != null) {
			Bitmap bitmap = ResourceManager.getInstance().loadBitmap(options[position].iconPath);
			if (bitmap == null) {
				iconAssigned = false;
			} else {
				holder.iconView.setImageBitmap(bitmap);
				holder.iconView.setVisibility(View.VISIBLE);
				iconAssigned = true;
			}
		} else {
			iconAssigned = false;
		}
		// A null icon path and a bitmap that fails to load are treated alike: the icon is hidden.
		// Hiding it here also clears a visible icon left over from a recycled row.
		if (!iconAssigned) {
			holder.iconView.setVisibility(View.GONE);
		}
		
		holder.checkView.setChecked(this.owner.isChecked(position));
		holder.labelView.setText(options[position].label);

		final boolean isMultiChoice = this.owner.isMultiChoice();
		// A new listener is set on each bind, so a recycled view always acts on its current
		// position.
		result.setOnClickListener(new ChoiceRowClickListener(this, isMultiChoice, parent, position));

		return result;
	}
}
