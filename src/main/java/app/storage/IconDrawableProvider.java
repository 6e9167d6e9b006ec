package app.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public final class IconDrawableProvider implements DrawableProvider {
    private final Context context;
    private SvgDrawableFactory cachedTemplate = null;
    private String cachedSrc = null;

    public IconDrawableProvider(Context context) {
        this.context = context;
    }

    /**
     * The factory is built and parsed on the first call and whenever src changes. Later calls with
     * the same src return it. If setXml fails, nothing is cached and the next call tries again.
     */
    private SvgDrawableFactory loadTemplate(String src) throws LoadException {
        final SvgDrawableFactory d;
        if (cachedTemplate == null || !TextUtils.equals(src, cachedSrc)) {
            d = new SvgDrawableFactory(context);
            d.addObserver(ResultSignal.getDefault());
            try {
                d.setXml(src);
            } catch (ResourceException ex) {
                throw new LoadException(ex);
            }
            cachedTemplate = d;
            cachedSrc = src;
        } else {
            d = cachedTemplate;
        }
        return d;
    }

    @Override
    public final Drawable createDrawable(final String src, int primaryColor, int bgColor) throws LoadException {
        // set in which color (argb) we will replace various "placeholders" within the svg
        final String sfColor = String.format("#%06x", primaryColor & 0xFFFFFF);
        final String sbgColor = String.format("#%06x", bgColor & 0xFFFFFF);

        // load selected template
        final SvgDrawableFactory d = loadTemplate(src);

        // The one cached factory serves every call, so it is reset before this call's colors are
        // put in.
        d.reset();
        d.replaceInXml("{icon_color}", sfColor);
        d.replaceInXml("{bg_color}", sbgColor);
        return d.build();
    }
}
