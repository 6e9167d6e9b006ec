/*
 * An InfoItem whose icon is a drawable resource id, loaded through the ImageView's own context
 * resources each time the cell is bound.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.widget.ImageView;

public class ResourceIconItem extends InfoItem {
	private int resId;
	
	public ResourceIconItem(String id, String text, int resId) {
		super(id, text);
		this.resId = resId;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void loadIcon(ImageView iv) {
		// Uses the deprecated single-argument getDrawable, which applies no theme to the drawable.
		iv.setImageDrawable(iv.getContext().getResources().getDrawable(resId));
	}
	
    @Override
    public String toString() {
        return new StringBuilder()
                .append(ResourceIconItem.class.getSimpleName())
                .append('{')
                .append("id=").append(id)
                .append(" text=").append(text)
                .append(" resId=").append(resId)
                .append('}')
                .toString();
    }
}
