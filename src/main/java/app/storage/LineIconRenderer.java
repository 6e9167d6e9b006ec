/*
 * Builds a LineIcon for one fiLine by trying sources in a fixed order. It first tries an asset
 * under the vehicle type and normalized name, then an SVG template for the mapped vehicle type
 * filled with name and colors, then an asset under lines/ and the name. After that it tries the
 * general vehicle-type icon, and finally a bitmap with the name drawn in bold. setLine stores the
 * line in the LineIconState that getParams returns, and load reads the line from the params object
 * it receives. The flags record which source won, and the static isSameLine and lineHash give
 * LineIconState its equality.
 */
package app.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;

import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the icon for a line.
 */
public class LineIconRenderer extends ParamLoader<LineIcon> {

    private static final String TAG = LineIconRenderer.class.getSimpleName();

    /**
     * Returned when no source, not even the text fallback, yields a drawable.
     */
    private static LineIcon EMPTY_ICON = new LineIcon(null, null, null, 0);

    private final Context context;

    private final LineIconState state;

    private Paint paint;
    private Rect bounds;

    /**
     * Matches an SVG comment such as <!-- maxTextLength=4; --> and captures the digits.
     */
    private static final Pattern MAX_TEXT_LENGTH_PATTERN = Pattern.compile("<!-- *maxTextLength=([0-9]+); *-->");

    /**
     * load an icon tailored for the given line
     */
    @Override
    protected final LineIcon load(LoadParams<LineIcon> rawState) {
        final LineIconState state = (LineIconState) rawState;
        final fiLine line = state.line;
        // Flags start at 7 (bits 0x01, 0x02, 0x04). The text fallback lowers them to 3 for a name
        // of at most 8 characters, and a found asset replaces them with foundFlags.
        int flags = 7;
        Drawable result;
        // The normalized name is used both in the asset paths and as the line name stored in the
        // LineIcon.
        final String name = PreferenceStore.normalize(line.getName());
        final String type = line.getVehicleType();
        final String colorValue = line.getColorValue();
        final String textColorValue = line.getTextColorValue();

        /* Test for full match "<type>/<name>" */
        String typeAndName = "icons/" + type + "/" + name;
        result = loadStreamIcon(typeAndName);

        if (result == null) {
            // svg template for the vehicle type, mapped through the line_names table
            String subType = PreferenceStore.getDefault().getTextLookup(PreferenceStore.LINE_NAMES).getOrOriginal(type);
            subType = subType.toLowerCase(Locale.GERMAN);
            typeAndName = "icons/lines/" + subType;
            result = loadSvgIcon(typeAndName, name, colorValue, textColorValue);
        }
        if (result == null) {
            /* Just lines/<name> */
            typeAndName = "icons/lines/" + name;
            result = loadStreamIcon(typeAndName);
        }
        // 3 marks an asset specific to this line name and 2 the general vehicle-type icon; both
        // keep bit 0x02.
        final int foundFlags;
        if (result == null) {
            /* And if all of the above didn't succeed just try to use the general icon for the vehicle type. */
            foundFlags = 2;
            typeAndName = "icons/" + type + "/" + type;
            result = loadStreamIcon(typeAndName);
        } else {
            foundFlags = 3;
        }
        if (result == null) {
            /* If all that failed draw
             a big symbol containing the line name */
            final float scale = this.context.getResources().getDisplayMetrics().density;
            String text = name.trim();
            // For example, "Express 12 City" has 15 characters and its first space at index 7, so
            // it becomes "Express". "Stadtbahnlinie" has no space within the first 9 characters,
            // so it becomes "Stadtba…".
            if (text.length() > 8) {
                // shorten text: first word, at most 8 characters
                final int spaceIndex = text.indexOf(' ');
                if (spaceIndex >= 0 && spaceIndex <= 8) {
                    text = text.substring(0, spaceIndex);
                } else {
                    text = text.substring(0, 7) + "…";
                }
            } else {
                flags = 3;
            }
            // The minimum size is 10 dp per character wide and 25 dp high. For "Express" at
            // density 2.0 that is 140 by 50 pixels, and the bitmap grows if the measured text is
            // larger.
            result = renderTextIcon(text, colorValue, 10.0f * text.length() * scale, 25.0f * scale);
            // Asset ids start with icons/, so the fallback: prefix keeps ids of drawn icons apart
            // from asset ids.
            typeAndName = "fallback:" + text;
        } else {
            flags = foundFlags;
        }
        // if no icon could be created at all, the empty icon is returned
        return (result == null) ? EMPTY_ICON : new LineIcon(result, typeAndName, name, flags);
    }

    public LineIconRenderer(Context context) {
        this.context = context;
        this.paint = null;
        this.bounds = null;
        this.state = new LineIconState();
    }

    @Override
    public final LoadParams<LineIcon> getParams() {
        return state;
    }

    public final void setLine(fiLine line) {
        this.state.line = line;
    }

    /**
     * Reads the template text through ResourceManager. If the name fits any maxTextLength limit,
     * it replaces the {name}, {background_color} and {text_color} placeholders, then parses and
     * renders the result to a PictureDrawable. It returns null when the entry is missing, the name
     * is too long or parsing fails, and it logs AdjustmentException and SVGParseException instead
     * of throwing them.
     */
    private static Drawable loadSvgIcon(String name, String lineName, String colorValue, String textColorValue) {
        PictureDrawable result = null;
        try {
            final ResourceManager rm = ResourceManager.getInstance();
            final ManifestResource res = rm.findEntry(name);
            final String content = (res == null) ? null : rm.readEntryText(res);
            if (content != null) {
                final SVG svg;
                final int maxTextLen;
                // check if the svg specifies the length of the name to fit into the space
                {
                    // -1 means no limit; it is also used when the captured digits overflow an int.
                    int maxLen = -1;
                    Matcher matcher = MAX_TEXT_LENGTH_PATTERN.matcher(content);
                    if (matcher.find()) {
                        final String value = matcher.group(1);
                        try {
                            maxLen = Integer.parseInt(value);
                        } catch (java.lang.NumberFormatException nfe) {
                            maxLen = -1;
                        }
                    }
                    maxTextLen = maxLen;
                }
                // only render if there is no length limit or the name fits into it
                if (maxTextLen < 0 || lineName.length() <= maxTextLen) {
                    svg = SVG.getFromString(content.replace("{name}", lineName).replace("{background_color}", colorValue).replace("{text_color}", textColorValue));
                    result = new PictureDrawable(svg.renderToPicture());
                }
            }
        } catch (AdjustmentException e) {
            LogUtil.warn(TAG, e);
        } catch (SVGParseException e) {
            LogUtil.warn(TAG, e);
        }
        return result;
    }


    @TargetApi(12)
    private static Drawable loadStreamIcon(String name) {
        Drawable result = null;
        InputStream is = null;
        try {
            is = ResourceManager.getInstance().openStream(name);
            result = Drawable.createFromStream(is, "");
            if (result instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) result).getBitmap();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // setHasAlpha exists from API 12 on; it marks the decoded bitmap as possibly
                    // having transparent pixels.
                    b.setHasAlpha(true);
                }
            }
        } catch (AdjustmentException e) {
            result = null;
        } finally {
            IoUtils.closeQuietly(is);
        }
        return result;
    }

    /**
     * Draws the text in bold, in the color passed as background, centered on a new ARGB bitmap at
     * least minWidth by minHeight. If the bitmap cannot be created, it logs the message and
     * returns null; for example, an empty name gives a width of 0.
     */
    private Drawable renderTextIcon(final String str, final String background, final float minWidth, final float minHeight) {
        // paint and bounds rectangle are created once and reused
        Paint p = this.paint;
        Rect r = this.bounds;
        if (p == null) {
            p = new Paint();
            p.setAntiAlias(true);
            p.setDither(true);
            p.setSubpixelText(false);
            p.setTypeface(Typeface.create(p.getTypeface(), Typeface.BOLD));
            r = new Rect();
            this.bounds = r;
            this.paint = p;
        }

        // a TextView provides the text size of the medium text appearance
        final TextView v = new TextView(this.context);
        // API 23 added the context-free setTextAppearance, so older versions use the overload that
        // takes the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            //noinspection deprecation
            v.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
        }
        p.setTextSize(v.getTextSize());
        final int strlen = str.length();
        // get the bounding box of the text
        p.getTextBounds(str, 0, strlen, r);
        p.setColor(Color.parseColor(background));
        p.getTextBounds(str, 0, strlen, r);
        // The casts truncate the minimum sizes toward zero before comparing them with the measured
        // text bounds.
        final int sWidth = Math.max((int) minWidth, r.width());
        final int sHeight = Math.max((int) minHeight, r.height());

        BitmapDrawable result = null;

        try {
            final Bitmap canvas = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
            final Canvas surface = new Canvas(canvas);
            // adjust start so that the text is centered in the surface
            surface.drawText(str, (sWidth - r.left - r.right) * 0.5f, (sHeight - r.bottom - r.top) * 0.5f, p);
            result = new BitmapDrawable(this.context.getResources(), canvas);
            result.setBounds(0, 0, sWidth, sHeight);
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Two nulls count as the same line. Otherwise color, text color, name and vehicle type must
     * all match, with the strings compared by line1's equals.
     */
    public static boolean isSameLine(fiLine line1, fiLine line2) {
        if (line1 == null) {
            return line2 == null;
        }
        if (line2 == null) {
            return false;
        }
        if (line1.getColor() != line2.getColor()) {
            return false;
        }
        if (line1.getTextColor() != line2.getTextColor()) {
            return false;
        }
        if (!line1.getName().equals(line2.getName())) {
            return false;
        }
        if (!line1.getVehicleType().equals(line2.getVehicleType())) {
            return false;
        }
        return true;
    }

    /**
     * Combines the same four fields as isSameLine, so lines it treats as the same get equal
     * hashes; a null line gives 0. The first multiply acts on 0 and changes nothing.
     */
    public static int lineHash(fiLine line) {
        int result = 0;
        if (line != null) {
            result *= 31;
            result += line.getColor();
            result *= 31;
            result += line.getTextColor();
            String name = line.getName();
            result *= 31;
            result += name == null ? 0 : name.hashCode();
            String vehicleType = line.getVehicleType();
            result *= 31;
            result += vehicleType == null ? 0 : vehicleType.hashCode();
        }
        return result;
    }


}
