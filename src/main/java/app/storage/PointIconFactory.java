/*
 * Renders point markers as bitmap drawables: a background with one icon, or up to four small icons
 * tiled inside it. Callers set up the single PointIconParams instance through reset, applyPoint,
 * setSize or fitToView, setStyle, setIconRes and setIconNames, and load hands those parameters to
 * render. The three icon sources (a content URI, a resource id, a list of icon names) exclude each
 * other, because each setter that picks one clears the other two.
 */
package app.storage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiContactPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * BitmapFactory-like class for rendering fi point icons.
 */
public class PointIconFactory extends ParamLoader<Drawable> {
	private static final String TAG = PointIconFactory.class.getSimpleName();

	private final PointIconParams params = new PointIconParams();
	private final Rect bounds = new Rect();
	private final Context context;

	public PointIconFactory(Context context) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		this.context = context;
	}

	@Override
	public final LoadParams<Drawable> getParams() {
		return params;
	}

	/**
	 * Resets all parameters. The size must be set again before rendering,
	 * otherwise rendering throws {@link IllegalArgumentException}.
	 */
	public final void reset() {
		// offset is not touched here; it keeps the value setStyle last stored, or 0 on a fresh
		// factory.
		PointIconParams l = this.params;
		l.size = 0;
		// The bordered background is the default; scale 0 means no icon padding and gravity 0
		// centers the icon area.
		l.backgroundRes = R.drawable.map_icon_background_bordered;
		l.scale = 0;
		l.gravity = 0;
		l.uri = null;
		l.iconRes = 0;
		l.iconNames = null;
	}

	public final void applyPoint(fiPoint point) {
		PointIconParams l = this.params;
		// Reset..
		l.uri = null;
		l.iconRes = 0;
		l.iconNames = null;
		// Apply..
		List<String> iconNames = point.getLabels();
		// Non-empty labels win over the type code, and the icon is then drawn from named icon
		// resources.
		if (iconNames != null && !iconNames.isEmpty()) {
			l.iconNames = iconNames;
			return;
		}
		// Type 1 is a contact when the point is an fiContactPoint, 2 a POI and 3 an address; any
		// other code leaves all three sources empty, so render takes the named-icon branch with no
		// names.
		switch (point.getTypeCode()) {
		case 1:
			if (point instanceof fiContactPoint) {
				// render tries the contact URI first and falls back to ic_point_contact when
				// loadUri returns null.
				l.uri = ContactUris.forContact(((fiContactPoint) point).getContactName());
				l.iconRes = R.drawable.ic_point_contact;
			} else {
				// Fallback
				l.iconRes = R.drawable.ic_point_address;
			}
			break;
		case 2:
			l.iconRes = R.drawable.ic_point_poi;
			break;
		case 3:
			l.iconRes = R.drawable.ic_point_address;
			break;
		default:
			break;
		}
	}

	public final void setSize(int size) {
		this.params.size = size;
	}

	public final void setStyle(int backgroundRes, float iconScale, int iconGravity) {
		PointIconParams l = this.params;
		l.backgroundRes = backgroundRes;
		l.scale = iconScale;
		// The separator is always 3% of the size; for size 100, render computes (int) (0.03 * 100)
		// = 3 px.
		l.offset = 0.03f;
		l.gravity = iconGravity;
	}

	public final void setIconRes(int iconRes) {
		PointIconParams l = this.params;
		l.iconRes = iconRes;
		l.uri = null;
		l.iconNames = null;
	}

	public final void setIconNames(List<String> iconNames) {
		PointIconParams l = this.params;
		l.iconNames = iconNames;
		l.uri = null;
		l.iconRes = 0;
	}

	/**
	 * Ensures that each icon generated will only be
	 * as big as the given view will be.
	 */
	public final void fitToView(View view) {
		// Takes the smaller content side from the layout params minus padding; MATCH_PARENT and
		// WRAP_CONTENT are negative and skip this step. For 48 x 40 with 4 px padding on each side
		// the size is min(40, 32) = 32.
		int dim;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (
				lp != null &&
				lp.width >= 0 &&
				lp.height >= 0) {
			dim = Math.min(
					lp.width - view.getPaddingLeft() - view.getPaddingRight(),
					lp.height - view.getPaddingTop() - view.getPaddingBottom());
		} else {
			dim = 0;
		}
		// A non-positive result falls through to the view's current size, which is still 0 before
		// layout.
		if (dim <= 0) {
			// If the view is displayed, it has sizes. Use that.
			dim = Math.min(
					view.getWidth(),
					view.getHeight());
		}
		if (dim <= 0) {
			// Fallback
			dim = view.getResources().getDimensionPixelSize(R.dimen.marker_size);
		}
		// All is well, set output size.
		setSize(dim);
	}

	// //////////////////////////////////////////////////////////////////////
	// Rendering

	private static List<Drawable> loadIcons(Context context, List<String> iconNames) {
		List<Drawable> icons = new ArrayList<Drawable>();
		for (String iconName : iconNames) {
			// At most four icons are kept, matching the four layouts in render; names without a
			// bitmap are skipped and don't count.
			if (icons.size() >= 4) {
				break;
			}
			String resName = "icons/" + iconName + "/" + iconName;
			Bitmap iconBmp = ResourceManager.getInstance().loadBitmap(resName);
			if (iconBmp == null) {
				// No resource. Load next icon.
				continue;
			}
			Drawable icon = new BitmapDrawable(
					context.getResources(),
					iconBmp);
			icons.add(icon);
		}
		return icons;
	}

	private static void drawInto(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom) {
		DrawableCentering.setCenteredBounds(drawable, left, top, right, bottom);
		drawable.draw(canvas);
	}

	private Drawable loadUri(Uri uri) {
		try {
			// Any failure, from opening the stream to decoding it, is logged and yields null,
			// which lets render fall back to iconRes; a stream that was opened is closed in every
			// case.
			InputStream iconIn = context.getContentResolver().openInputStream(uri);
			try {
				return Drawable.createFromStream(
						iconIn,
						uri.toString());
			} finally {
				IoUtils.closeQuietly(iconIn);
			}
		} catch (Exception e) {
			LogUtil.warn(TAG, e);
			return null;
		}
	}

	@Override
	protected final Drawable load(LoadParams<Drawable> params) {
		return render(params);
	}

	private Drawable render(LoadParams<Drawable> params) {
		PointIconParams l = (PointIconParams) params;
		int dim = l.size;
		Bitmap dst;
		{ // Figure sizes of background and icon areas. This is the core.
			// scale and offset are fractions of the size: for size 100, scale 0.2 and offset 0.03
			// give 20 px of padding and a 3 px separator.
			int iconPadding = (int) (l.scale * dim);
			int iconSeparator = (int) (l.offset * dim);
			int iconAlignment = l.gravity;
			int markerDim = dim;

			int iconRes = l.iconRes;
			// Checked before anything is drawn; reset leaves size 0, so rendering without setSize
			// or fitToView throws here.
			if (dim <= 0) {
				throw new IllegalArgumentException("size <= 0");
			}
			Drawable background = null;
			boolean ninePatch = false;
			int dstWidth = dim;
			int dstHeight = dim;
			int bw = 0, bh = 0;
			Rect padding = this.bounds;
			if (l.backgroundRes != 0) {
				background = context.getResources().getDrawable(l.backgroundRes);
				// getPadding returns true only when the background declares padding, as
				// nine-patches do; the values land in the reused bounds Rect.
				ninePatch = background.getPadding(padding);

				// Grows the bitmap along the larger padding axis so the content area stays square.
				// Padding 10/10 left and right, 4/6 top and bottom, at size 100 give bw 20, bh 10,
				// width 110 and a 90 x 90 content area.
				if (ninePatch) {
					bw = padding.left + padding.right;
					bh = padding.top + padding.bottom;
					if (bw > bh) {
						dstWidth = bw + (markerDim - bh);
					} else if (bw < bh) {
						dstHeight = dstHeight - bw + bh;
					}
				} else {
					// Non-square backgrounds are stretched along their longer side.
					int bmpHeight = background.getIntrinsicHeight();
					int bmpWidth = background.getIntrinsicWidth();
					// Intrinsic sizes of -1 mean none and are skipped; a 40 x 60 background at
					// size 100 makes the bitmap 100 x 150.
					if (
							bmpWidth != bmpHeight &&
							bmpWidth >= 0 &&
							bmpHeight >= 0) {
						if (bmpWidth < bmpHeight) {
							dstHeight = bmpHeight * dstHeight / bmpWidth;
						} else {
							dstWidth = bmpWidth * dstWidth / bmpHeight;
						}
					}
				}
			}
			int drawLeftInclusive, drawRightExclusive;
			int drawTopInclusive, drawBottomExclusive;
			// With padding, the icon area is the content area and scale and gravity are ignored;
			// otherwise a size-square box is placed by gravity (0 centered, 1 at the top, any
			// other value throws) and then shrunk by iconPadding on each side.
			if (ninePatch) {
				drawLeftInclusive = padding.left;
				drawTopInclusive = padding.top;
				drawRightExclusive = dstWidth - padding.right;
				drawBottomExclusive = dstHeight - padding.bottom;
			} else {
				switch (iconAlignment) {
				case 0: { // Center
					float halfWidth = dstWidth / 2f;
					float halfHeight = dstHeight / 2f;
					float halfDim = dim / 2f;
					drawLeftInclusive = (int) (halfWidth - halfDim);
					drawRightExclusive = (int) (halfWidth + halfDim);
					drawTopInclusive = (int) (halfHeight - halfDim);
					drawBottomExclusive = (int) (halfDim + halfHeight);
					break; }
				case 1: { // Top
					float halfWidth = dstWidth / 2f;
					float halfDim = dim / 2f;
					drawLeftInclusive = (int) (halfWidth - halfDim);
					drawRightExclusive = (int) (halfWidth + halfDim);
					drawTopInclusive = 0;
					drawBottomExclusive = dim;
					break; }
				default:
					throw new UnsupportedOperationException();
				}
				// Centered in a 100 x 150 bitmap the box spans 0..100 by 25..125; with 20 px
				// padding it becomes 20..80 by 45..105.
				drawRightExclusive -= iconPadding;
				drawBottomExclusive -= iconPadding;
				drawTopInclusive += iconPadding;
				drawLeftInclusive += iconPadding;
			}

			dst = Bitmap.createBitmap(
					dstWidth,
					dstHeight,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dst);

			if (background != null) {
				background.setBounds(0, 0, dstWidth, dstHeight);
				background.draw(canvas);
			}
			int middleX = (drawLeftInclusive + drawRightExclusive) / 2;
			int middleY = (drawTopInclusive + drawBottomExclusive) / 2;

			Drawable stationIcon = null;
			// Source order is URI, then resource id, then named icons when the resource id is 0.
			if (l.uri != null) {
				stationIcon = loadUri(l.uri);
			}
			if (stationIcon == null) {
				if (iconRes != 0) {
					try {
						stationIcon = context.getResources().getDrawable(iconRes);
					} catch (Resources.NotFoundException e) {
						// A missing resource falls back to the station icon rather than failing
						// the render.
						stationIcon = context.getResources().getDrawable(R.drawable.ic_point_station);
					}
				} else {
					List<String> iconNames = ListUtils3.nonNull(l.iconNames);
					List<Drawable> icons = loadIcons(context, iconNames);
					// With no named icon loaded, the station icon stands alone, so the list holds
					// one to four entries below.
					if (icons.isEmpty()) {
						Drawable stationEmpty = context.getResources().getDrawable(R.drawable.ic_point_station);
						icons.add(stationEmpty);
					}
					// Two icons sit left and right of middleX, three fill the top quadrants and
					// the whole bottom half, four fill the quadrants, each gap twice the separator
					// wide.
					switch (Math.min(icons.size(), 4)) {
					case 1:
						stationIcon = icons.get(0);
						break;
					case 2:
						drawInto(canvas, icons.get(0), drawLeftInclusive, drawTopInclusive, middleX - iconSeparator, drawBottomExclusive);
						drawInto(canvas, icons.get(1), middleX + iconSeparator, drawTopInclusive, drawRightExclusive, drawBottomExclusive);
						break;
					case 3:
						drawInto(canvas, icons.get(0), drawLeftInclusive, drawTopInclusive, middleX - iconSeparator, middleY - iconSeparator);
						drawInto(canvas, icons.get(1), middleX + iconSeparator, drawTopInclusive, drawRightExclusive, middleY - iconSeparator);
						drawInto(canvas, icons.get(2), drawLeftInclusive, middleY + iconSeparator, drawRightExclusive, drawBottomExclusive);
						break;
					case 4:
						drawInto(canvas, icons.get(0), drawLeftInclusive, drawTopInclusive,    middleX - iconSeparator, middleY - iconSeparator);
						drawInto(canvas, icons.get(1), middleX + iconSeparator, drawTopInclusive, drawRightExclusive, middleY - iconSeparator);
						drawInto(canvas, icons.get(2), drawLeftInclusive, middleY + iconSeparator, middleX - iconSeparator, drawBottomExclusive);
						drawInto(canvas, icons.get(3), middleX + iconSeparator, middleY + iconSeparator, drawRightExclusive, drawBottomExclusive);
						break;
					default:
						throw new UnsupportedOperationException();
					}
				}
			}
			if (stationIcon != null) {
				// A single icon is inset by the separator on every side; for a 20..80 area and
				// separator 3 it spans 23..77.
				drawInto(canvas, stationIcon,
						drawLeftInclusive + iconSeparator,
						drawTopInclusive + iconSeparator,
						drawRightExclusive - iconSeparator,
						drawBottomExclusive - iconSeparator);
			}
		}
		return new BitmapDrawable(context.getResources(), dst);
	}

}
