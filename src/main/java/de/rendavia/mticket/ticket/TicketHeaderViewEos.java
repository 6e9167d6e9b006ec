/*
 * Fills the default header layout from the five Borders elements. Each becomes a view stretched
 * over its whole area, added in the order background, left, top, bottom, right. On the left and
 * right sides a color or gradient element also clears the area's padding, so the color reaches the
 * edges. A null element or a failed createView leaves its area empty.
 */
package de.rendavia.mticket.ticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.storage.Borders;
import app.storage.ColorElement;
import app.storage.GradientColorElement;
import app.storage.HeaderElement;

public class TicketHeaderViewEos extends TicketHeaderView
{
    private static final String TAG = TicketHeaderViewEos.class.getSimpleName();

    public TicketHeaderViewEos(Context context) {
        super(context);
    }

    public TicketHeaderViewEos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final int getLayoutResId() {
        return R.layout.tickeos_ticket_header;
    }

    @Override
    final void populate()
    {
        Borders layout = getHeaderLayout();
        View background = createView(layout.getBackground());
        setFullSize(background);
        addChildToArea(R.id.tickeos_ticket_header_background, background);
        View left = createView(layout.getLeft());
        setFullSize(left);
        addChildToArea(R.id.tickeos_ticket_header_left, left);
        // Runs after addChildToArea because it reads the view's parent, which exists only once the
        // view has been added.
        removePadding(layout.getLeft(), left);
        View top = createView(layout.getTop());
        setFullSize(top);
        addChildToArea(R.id.tickeos_ticket_header_top, top);
        View bottom = createView(layout.getBottom());
        setFullSize(bottom);
        addChildToArea(R.id.tickeos_ticket_header_bottom, bottom);
        View right = createView(layout.getRight());
        setFullSize(right);
        addChildToArea(R.id.tickeos_ticket_header_right, right);
        removePadding(layout.getRight(), right);
    }

    /**
     * Null-safe, since createView may return null.
     */
    private static void setFullSize(View top) {
        if (top != null) {
            top.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Only color and gradient elements lose the area's padding; text and images keep it.
     */
    private static void removePadding(HeaderElement element, View view) {

        if (element instanceof ColorElement) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup)view.getParent()).setPadding(0, 0, 0, 0);
            }
        } else if (element instanceof GradientColorElement) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup)view.getParent()).setPadding(0, 0, 0, 0);
            }
        }
    }
}
