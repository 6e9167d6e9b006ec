/*
 * Base type for grid entries: a required id used to replace duplicates, required display text, and
 * a hook that puts an icon into an ImageView.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.widget.ImageView;

public abstract class InfoItem {
	public InfoItem(String id, String text) {
		if(id == null) {
			throw new NullPointerException();
		}
		if(text == null) {
			throw new NullPointerException();
		}
		this.id = id;
		this.text = text;
	}
	
	public final String id;
	public final String text;
	
	public abstract void loadIcon(ImageView iv);
}
