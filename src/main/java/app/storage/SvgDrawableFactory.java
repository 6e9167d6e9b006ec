/*
 * Turns SVG text into PictureDrawables. setXml reads a resource's text and keeps it both as the
 * original and as the current parameter text; replaceInXml edits the current text and reset
 * restores the original. load parses and renders the current text on every call.
 */
package app.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class SvgDrawableFactory extends ParamLoader<Drawable> {
	private static final String TAG = SvgDrawableFactory.class.getSimpleName();

	private final SvgParams params = new SvgParams();
	private String svgXml = null;

	/**
	 * The context is only checked for null, not kept.
	 */
	public SvgDrawableFactory(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
	}

	@Override
	public final LoadParams<Drawable> getParams() {
		return params;
	}

	public final void setXml(String filePath) throws AdjustmentException {
		svgXml = ResourceManager.getInstance().readResourceText(filePath);
		params.xml = svgXml;
	}

	public final void reset() {
		SvgParams l = this.params;
		// Both reset and replaceInXml need setXml to have run first.
		if (l.xml == null) {
			throw new IllegalStateException("No xml loaded");
		}
		l.xml = svgXml;
	}

	public final void replaceInXml(String target, String replacement) {
		SvgParams l = this.params;
		if (l.xml == null) {
			throw new IllegalStateException("No xml loaded");
		}
		// Replaces every literal occurrence, not a regex; edits pile up until reset.
		l.xml = l.xml.replace(target, replacement);
	}

	@Override
	protected final Drawable load(LoadParams<Drawable> params) {
		return render(params);
	}

	private static Drawable render(LoadParams<Drawable> params) {
		SvgParams l = (SvgParams) params;
		try {
			return new PictureDrawable(
					SVG.getFromString(l.xml)
					.renderToPicture());
		} catch (SVGParseException e) {
			// A parse failure is logged and the load yields null.
			LogUtil.warn(TAG, e);
			return null;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void enableSoftwareLayer(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (v.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
				v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

}
