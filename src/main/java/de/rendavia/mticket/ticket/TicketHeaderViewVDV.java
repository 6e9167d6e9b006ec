/*
 * Fills the VDV header layout from the Borders background, left, right and bottom elements; the
 * top element is not used. Left and right views wrap their content and sit vertically centred on
 * their side. The bottom area is hidden when its view is null and shown otherwise. Heights come
 * from the template's header bar height in dp: the left, right and bottom areas each get one bar,
 * and the background gets one bar, or two when a bottom row exists. For example, a bar of 40 gives
 * an 80 dp background when a bottom row is present.
 */
package de.rendavia.mticket.ticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.storage.Borders;
import app.storage.ColorUtils;

public class TicketHeaderViewVDV extends TicketHeaderView
{
    private static final String TAG = TicketHeaderViewVDV.class.getSimpleName();

    public TicketHeaderViewVDV(Context context) {
        super(context);
    }

    public TicketHeaderViewVDV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final int getLayoutResId() {
        return R.layout.tickeos_ticket_header_vdv;
    }

    @Override
    final void populate()
    {
        // The bar height is in dp; setGroupHeight converts it to pixels.
        int barHeight = getTemplateConfig().getHeaderBarHeight();
        Borders layout = getHeaderLayout();

        View background = createView(layout.getBackground());
        View left = createView(layout.getLeft());
        View right = createView(layout.getRight());
        View bottom = createView(layout.getBottom());

        if (background != null) {
            addChildToArea(R.id.tickeos_ticket_header_background, background);
        }
        if (left != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            left.setLayoutParams(params);
            addChildToArea(R.id.tickeos_ticket_header_left, left);
        }
        if (right != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            right.setLayoutParams(params);
            addChildToArea(R.id.tickeos_ticket_header_right, right);
        }

        ViewGroup areaHeaderBottom = getArea(R.id.tickeos_ticket_header_bottom);

        if (bottom == null) {
            areaHeaderBottom.setVisibility(View.GONE);
        }

        if (bottom != null) {
            // A bottom element that is itself a group is also sized to one bar, before it is
            // placed.
            if (bottom instanceof ViewGroup) {
                setGroupHeight((ViewGroup) bottom, barHeight);
            }
            addChildToArea(R.id.tickeos_ticket_header_bottom, bottom);
            areaHeaderBottom.setVisibility(View.VISIBLE);
        }

        setAreaHeight(R.id.tickeos_ticket_header_left, barHeight);
        setAreaHeight(R.id.tickeos_ticket_header_right, barHeight);
        setAreaHeight(R.id.tickeos_ticket_header_bottom, barHeight);
        // The background spans both rows when a bottom row is shown.
        if (bottom == null) {
            setAreaHeight(R.id.tickeos_ticket_header_background, barHeight);
        } else {
            setAreaHeight(R.id.tickeos_ticket_header_background, barHeight * 2);
        }
    }

    private void setAreaHeight(int areaId, int height) {
        setGroupHeight(getArea(areaId), height);
    }

    /**
     * Converts dp to pixels and skips a null area, such as one missing from the layout;
     * requestLayout makes the new height take effect.
     */
    private void setGroupHeight(ViewGroup areaView, int height) {
        int hp = ColorUtils.dpToPx(height, getContext());
        if (areaView != null) {
            areaView.getLayoutParams().height = hp;
            areaView.requestLayout();
        }
    }
}
