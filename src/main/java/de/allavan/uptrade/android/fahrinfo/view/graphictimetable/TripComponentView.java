/*
 * Draws one block of a trip column: either a neutral spacer or a leg tinted with its route color
 * and labelled with a route icon or name. Its owner must set layout params before calling
 * bindComponent, because the name label is sized to the params' width. The icon view, name view
 * and report button are each created lazily on first use and added as children once. The report
 * button routes clicks back to onClick, which shows one dialog per report.
 */
package de.allavan.uptrade.android.fahrinfo.view.graphictimetable;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

import app.storage.ViewHelper;

import java.util.Collection;
import java.util.Collections;

public class TripComponentView  extends FrameLayout implements View.OnClickListener
{
    /**
     * Shared by all instances; it is used only for measuring text while fitting the line name into
     * the block width.
     */
    private static TextPaint textPaint = new TextPaint();
    
    private Collection<fiReport> reports = null;
    private ImageButton      reportButton;
    private ImageView        lineIconView;
    private TextView         lineNameView;
    /**
     * Stays 0 for spacers. For valid routes it holds the applied tint, which TripView reads to
     * detect adjacent legs of the same color.
     */
    private int              routeColor;
    
    public TripComponentView(Context context)
    {
        super(context);
        this.setBackgroundResource(R.drawable.bg_tripcomponent);
    }
    
    /**
     * Returns true on every path. An invalid route gets the flat spacer color. A valid route tints
     * the background and then shows either an icon or a name, never both.
     */
    public final boolean bindComponent(fiTripComponent comp, int type)
    {
        if (!comp.getRoute().isValid())
        {
            setBackgroundColor(getResources().getColor(R.color.tripcomponent_spacer));
        }
        else
        {
            fiRoute route = comp.getRoute();
            int color = route.getColor(type);
            // A route color of 0 falls back to a fixed gray, so a valid leg never keeps routeColor
            // 0.
            routeColor = color == 0 ? 0xFF7B7B7B : color;
            // mutate() gives this view its own drawable state, so the MULTIPLY tint does not
            // spread to other views sharing the same background resource.
            getBackground().mutate().setColorFilter(routeColor, PorterDuff.Mode.MULTIPLY);
            
            // Don't print route details if the component is too short anyway
            int durationMinutes = comp.getDurationMinutes();
            // Legs of 2 minutes or less keep only the tint, because their height of at most two
            // minute-rows leaves no room for a label.
            if (durationMinutes <= 2)
                return true;
            
            // The icon is used only when the route is accessible for this timetable type;
            // otherwise the name text is shown.
            Drawable routeIcon = route.isAccessibleAt(type) ? route.getIcon(type, false) : null;
            if (routeIcon != null)
            {
                ImageView iconView = getImgLineIcon();
                iconView.setImageDrawable(routeIcon);
                // Removing the other view lets a rebind switch between icon and name without
                // leaving both visible.
                if (lineNameView != null)
                    removeView(lineNameView);
            }
            else
            {
                TextView nameView = getTvLineName();
                nameView.setText(route.getName());
                // This starts from size 15 and fits the name into the layout width;
                // getLayoutParams() must already be set at this point.
                ViewHelper.fitTextSize(nameView, 15, route.getName(), textPaint, getLayoutParams().width);
                nameView.setTextColor(route.getRank());
                
                if (lineIconView != null)
                    removeView(lineIconView);
            }
            
        }
        return true;
    }
    
    public int getRouteColor()
    {
        return routeColor;
    }
    
    /**
     * Only the report button is handled. A null report collection is treated as empty, so no
     * dialog appears.
     */
    @Override
    public void onClick(View view)
    {
        // report button clicked
        if(view == reportButton)
        {
            // show alert box
            Collection<fiReport> cReports = reports != null ? reports : Collections.<fiReport> emptyList();
            for (fiReport report : cReports)
            {
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setNeutralButton(R.string.accept, null);
                b.setTitle(report.getHeadline());
                b.setMessage(report.getMessage());
                b.show();
            }
        }
    }
    
    private ImageView getImgLineIcon()
    {
        if (lineIconView == null)
        {
            lineIconView = new ImageView(getContext());
            // The icon is 20 dp tall, converted to pixels using the screen density, and spans the
            // full width, centered.
            int height = (int) (20 * getContext().getResources().getDisplayMetrics().density);
            LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height, Gravity.CENTER);
            lineIconView.setLayoutParams(params);
            lineIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(lineIconView);
        }
        return lineIconView;
    }
    
    private TextView getTvLineName()
    {
        if (lineNameView == null)
        {
            lineNameView = new TextView(getContext());
            // The name fills the whole block and is centered on a single line.
            LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
            lineNameView.setLayoutParams(params);
            
            lineNameView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            lineNameView.setMaxLines(1);
            
            addView(lineNameView);
        }
        return lineNameView;
    }
    
    private ImageButton getReportButton()
    {
        if (reportButton == null)
        {
            reportButton = new ImageButton(getContext());
            // Registering this view as listener is why onClick identifies the button by reference
            // comparison.
            reportButton.setOnClickListener(this);
            reportButton.setImageResource(R.drawable.ic_delete);
            
            int side = (int) (40 * getContext().getResources().getDisplayMetrics().density);
            
            // The top margin equals the 40 dp side, so the centered button sits one button height
            // lower.
            int margin = side;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(side, side, Gravity.CENTER);
            params.topMargin = margin;
            reportButton.setLayoutParams(params);
            addView(reportButton);
        }
        return reportButton;
    }
}
