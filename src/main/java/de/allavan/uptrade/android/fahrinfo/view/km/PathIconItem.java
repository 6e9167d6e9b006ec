/*
 * An InfoItem whose icon comes from bitmap files loaded through ResourceManager, trying each given
 * path in order.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.storage.ResourceManager;

import java.util.Arrays;

public class PathIconItem extends InfoItem {
	private String[] paths;
	public PathIconItem(String id, String text, String... paths) {
		super(id, text);
		this.paths = paths;
	}
	
	@Override
	public final void loadIcon(ImageView iv) {
		// The first path that yields a non-null bitmap wins; if none load, the ImageView keeps
		// whatever image it already had.
		for(String path : paths) {
			Bitmap bmp = ResourceManager.getInstance().loadBitmap(path);
			if(bmp != null) {
				iv.setImageBitmap(bmp);
				break;
			}
		}
	}
	
    @Override
    public String toString() {
        return new StringBuilder()
                .append(PathIconItem.class.getSimpleName())
                .append('{')
                .append("id=").append(id)
                .append(" text=").append(text)
                .append(" paths=").append(Arrays.toString(paths))
                .append('}')
                .toString();
    }
}
