/*
 * Fills a trip segment header: a line badge text or image, an info text with vehicle type, route
 * name, direction and terminus, optional hint icons, and a background tinted with the line color.
 * Routes with a non-zero type take the line branch, and type 0 takes the footway branch. The hint
 * icons live in at most two lazily inflated image views appended to root and kept across binds;
 * each bind shows the ones it uses and hides the rest. The color value 1 is a marker that is
 * resolved to resource colors after the branches.
 */
package app.storage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TripComponentFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

/**
 * Handles the display of line/route headers (shared for display in pages and
 * details).
 */
public class TripComponentHeader {
    private static final String TAG = TripComponentHeader.class.getSimpleName();

    private ViewGroup root;
    private View headerView;
    private ImageView lineIconView;
    private TextView lineIconText;
    private TextView lineInfoView;

    /**
     * Created on first use with two slots; the line branch asks for at most two and the footway
     * branch for one.
     */
    private ImageView[] arrowViews = null;

    private TextPaint textPaint = new TextPaint();

    public TripComponentHeader(ViewGroup root) {
        this.root = root;
        headerView = root.findViewById(R.id.group_header);
        lineIconView = (ImageView)root.findViewById(R.id.img_lineicon);
        lineIconText = (TextView)root.findViewById(R.id.tv_lineicontext);
        lineInfoView = (TextView)root.findViewById(R.id.tv_lineinfo);
    }

    private ImageView getArrow(int position) {
        if (arrowViews == null) {
            arrowViews = new ImageView[2];
        }

        ImageView view = arrowViews[position];
        if (view == null) {
            // Inflated with root as parent for its layout params but attached explicitly, so each
            // new arrow is added after root's existing children.
            view = (ImageView)LayoutInflater.from(root.getContext())
                    .inflate(R.layout.comp_img_header_arrow, root, false);
            arrowViews[position] = view;
            root.addView(view);
        }

        return view;
    }

    private void hideArrowsFrom(int from) {
        if (arrowViews != null) {
            // Example: a bind that used one arrow after an earlier bind showed two hides slot 1
            // only; slots never created stay null and are skipped.
            for (int i = from; i < arrowViews.length; i++) {
                ImageView view = arrowViews[i];
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bind(fiTripComponent component, DrawableProvider iconProvider, View.OnClickListener listener) {
        fiRoute route = component.getRoute();
        Context context = root.getContext();

        View container = root;
        View view = headerView;
        ImageView imageView = lineIconView;
        TextView textView = lineIconText;
        // The local headerView is the line info text view, not the header group held in view.
        TextView headerView = lineInfoView;
        String lineIconText;
        String lineInfoText;
        int lineTextColor;
        int lineBgColor;
        boolean clickable = false;
        int numArrows = 0;

        Resources resources = context.getResources();
        if (route.getType() != 0) {
            fiLine line = route.getLine();

            // LINE INFO
            StringBuilder sb = new StringBuilder();
            if (line.getVehicleCode() >= 0) {
                sb.append(line.getVehicleType())
                        .append(" ");
            }

            // Look up the route name for display on the line card.
            String routeName = ResourceLookup.findStringResourceMin(context, 2, new CharSequence[]{"routeName", route.getLabel()});
            if (routeName != null) {
                sb.append(routeName);
            }

            fiPoint terminus = line.getTerminus();
            String region = terminus.getRegion();
            sb.append(resources.getString(R.string.PersonalTimetable_detail_label_direction)).append(" ");
            // The region is inserted between the direction label and the terminus name only when
            // it is non-empty and is not the configured own region.
            if (TextUtils2.isNotEmpty(region) && !PreferenceStore.getInstance().getRegionConfig().isOwnRegion(region)) {
                sb.append(region).append(", ");
            }
            sb.append(terminus.getName());
            lineInfoText = sb.toString();
            lineTextColor = line.getTextColor();
            lineBgColor = line.getColor();
            lineIconText = line.getName();

            // Sanitize colors
            if (lineBgColor == 0) {
                // The color was not set, pick default
                lineBgColor = 1;
            }

            // The header becomes clickable only with a listener and reports on the component; both
            // hint icons below appear only in that case.
            if (listener != null && TripComponentFragment.hasReports(component)) {
                // Only add line detail
                clickable = true;

                // Display disturbance arrow
                int numDisturbances = component.getReports().size();
                if (numDisturbances > 0) {
                    Drawable d = null;
                    try {
                        // The icon is built from the text and background colors as they stand
                        // here, before the marker values are resolved below.
                        d = iconProvider.createDrawable("icons/attention", lineTextColor, lineBgColor);
                    } catch (LoadException ex) {
                        /* Just do not display disturbance icon */
                    }
                    // If loading failed, no slot is used, so the intermediate-stops icon takes
                    // slot 0 instead.
                    if (d != null) {
                        ImageView arrowView = getArrow(numArrows++);
                        arrowView.setVisibility(View.VISIBLE);
                        // 4 dp of padding converted to pixels: density 2.0 gives 8 px, and density
                        // 1.5 gives 6.
                        int inset = Math.round(arrowView.getResources().getDisplayMetrics().density * 4f);
                        arrowView.setPadding(inset, inset, inset, inset);
                        SvgDrawableFactory.enableSoftwareLayer(arrowView);
                        arrowView.setImageDrawable(d);
                    }
                }

                // Display intermediate stops
                if (component.getRoute().getEvents().size() > 0) {
                    ImageView arrowView = getArrow(numArrows++);
                    arrowView.setPadding(0, 0, 0, 0);
                    arrowView.setImageResource(R.drawable.ic_intermediate);
                    arrowView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The marker 1 later becomes text_white. The badge image is cleared and no badge text
            // is set, so the empty image view is what shows.
            lineTextColor = 1;
            lineBgColor = resources.getColor(R.color.route_footway);
            imageView.setImageDrawable(null);
            lineIconText = null;
            lineInfoText = ResourceLookup.findStringResource(context, new CharSequence[]{"routeName", route.getLabel()});
            // Clickable only with a listener and at least one geo position on the route.
            if (listener != null && route.getGeoPath().getPositions().size() > 0) {
                clickable = true;
                ImageView arrowView = getArrow(numArrows++);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setPadding(0, 0, 0, 0);
                arrowView.setImageResource(R.drawable.ic_footroute_hint);
            }
        }

        // Switch from placeholders to actual colors
        if (lineTextColor == 1) {
            // The marker 1 comes from the footway branch for the text color, and from a line with
            // color 0 for the background color.
            lineTextColor = resources.getColor(R.color.text_white);
        }
        if (lineBgColor == 1) {
            lineBgColor = resources.getColor(R.color.route_default);
        }

        headerView.setTextColor(lineTextColor);
        headerView.setVisibility(lineInfoText != null ? View.VISIBLE : View.GONE);
        headerView.setText(lineInfoText);
        // Badge text, when present, replaces the image and is sized to fit the view's width; a
        // null line name falls back to the image view.
        if (lineIconText != null) {
            imageView.setVisibility(View.GONE);
            textView.setTextColor(lineTextColor);
            textView.setVisibility(View.VISIBLE);
            ViewHelper.fitTextToWidth(textView, lineIconText, textPaint);
        } else {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }

        // The listener is set on the header group, while the selector background goes on root,
        // which is the drawable tinted below.
        if (clickable) {
            // Display arrow and click listeners
            view.setOnClickListener(listener);
            container.setBackgroundResource(R.drawable.list_selector_colored);
        } else {
            container.setBackgroundResource(R.drawable.filter_base);
        }

        // Tint the background with the line color
        Drawable background = container.getBackground().mutate();
        // The mutate call above gives this view its own drawable state, so the color filter does
        // not spread to other users of the same resource drawable.
        background.setColorFilter(lineBgColor, PorterDuff.Mode.MULTIPLY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                background instanceof RippleDrawable) {
            RippleDrawable ripple = (RippleDrawable)background;
            // Re-tint pressed color
            int rippleColor = context.getResources().getColor(R.color.filter_pressed);
            // Each channel, alpha included, is the line color multiplied by the pressed color and
            // scaled back to 0 to 255. Example: alpha 255 by 64 gives 255*64/255 = 64, and red 128
            // by 128 gives 16384/255 = 64. Alpha uses an unsigned shift so the sign bit is not
            // extended.
            int alpha = Math.min(((lineBgColor >>> 24) * (rippleColor >>> 24)) / 0xff, 0xff);
            int r = Math.min((((lineBgColor >> 16) & 0xff) * ((rippleColor >> 16) & 0xff)) / 0xff, 0xff);
            int g = Math.min((((lineBgColor >> 8) & 0xff) * ((rippleColor >> 8) & 0xff)) / 0xff, 0xff);
            int b = Math.min(((lineBgColor & 0xff) * (rippleColor & 0xff)) / 0xff, 0xff);
            ripple.setColor(ColorStateList.valueOf((alpha << 24) | (r << 16) | (g << 8) | b));
        }

        // Hide remaining arrows
        hideArrowsFrom(numArrows);
    }
}
