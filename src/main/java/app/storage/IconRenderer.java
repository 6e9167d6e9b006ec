package app.storage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Turns the icons of a drawable factory into map marker images. The factory is set up through
 * getFactory() before each build().
 */
public final class IconRenderer {

	private final ParamLoader<Drawable> factory;

	public IconRenderer(ParamLoader<Drawable> factory) {
		if (factory == null) {
			throw new NullPointerException("factory == null");
		}
		this.factory = factory;
	}

	public ParamLoader<Drawable> getFactory() {
		return factory;
	}

	/**
	 * The marker image of the factory's current icon.
	 */
	public BitmapDescriptor build() {
		final Drawable icon = factory.build();
		final Bitmap bitmap;
		if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
			bitmap = ((BitmapDrawable) icon).getBitmap();
		} else {
			// Drawables without a bitmap of their own are drawn at their intrinsic size.
			final int width = Math.max(1, icon.getIntrinsicWidth());
			final int height = Math.max(1, icon.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, width, height);
			icon.draw(new Canvas(bitmap));
		}
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
}
