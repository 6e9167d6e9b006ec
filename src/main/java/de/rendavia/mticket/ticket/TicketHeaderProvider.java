/*
 * Chooses the header borders for a ticket from its template, based on the ticket's current
 * validity state. getTicketHeader builds a fallback header from theme colors and the ticket's
 * title and description when the template has no header, and reports that as a failure. It then
 * picks the warn, valid, future or invalid borders and overlays them on the global borders with
 * mergeHeaders. Any slot of the state borders that holds an InheritElement takes the global value
 * instead.
 */
package de.rendavia.mticket.ticket;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;

import app.storage.AnalogClockElement;
import app.storage.Borders;
import app.storage.ColorElement;
import app.storage.ColorUtils;
import app.storage.ImageElement;
import app.storage.InheritElement;
import app.storage.LogEntry;
import app.storage.LogUtils;
import app.storage.TemplateHeader;
import app.storage.TextElement;
import app.storage.TicketFailureReporter;
import app.storage.TicketMeta;
import app.storage.TicketTemplate;
import app.storage.ViewUtils;

/**
 * Extracts the borders for the different states of the ticket.
 */
public class TicketHeaderProvider {

    private static final String TAG = TicketHeaderProvider.class.getSimpleName();

    private TicketMeta ticket;
    private Context context;
    private TicketTemplate ticketStyle;

    public TicketHeaderProvider(final Context context, final TicketMeta ticket, final TicketTemplate ticketStyle) {
        this.context = context;
        this.ticket = ticket;
        this.ticketStyle = ticketStyle;
    }

    /**
     * Resolves the header borders for the current state of the ticket.
     * If the template has no header, a built-in fallback header is used.
     *
     * @return The borders to draw from.
     */
    public final Borders getTicketHeader() {
        TemplateHeader defaultHeader;
        if (ticketStyle == null
                || ticketStyle.getContent() == null
                || ticketStyle.getContent().getHeader() == null
                || ticketStyle.getContent().getHeader().isEmpty()) {
            // The fallback path reads the purchase id, so ticket must be non-null even when the
            // template is missing.
            final String error = "TicketHeader for Ticket " + ticket.getPurchaseId() + " is null or empty. Using fallback header";

            LogUtils.logErrorMessage(TAG, "getTicketHeader(): " + error);

            final LogEntry logEntry = TicketFailureReporter.buildFailureEvent(ticket.getPurchaseId(), error);
            TicketFailureReporter.reportEvent(context, logEntry);

            defaultHeader = new TemplateHeader();

            // Theme colors for the action bar, converted to hex strings, become the fallback
            // background and text colors.
            final String background = getString(R.attr.tickeos_actionbar_background);
            final String foreground = getString(R.attr.tickeos_actionbar_text);

            final Borders global = new Borders();
            {
                final ColorElement backgroundElement = new ColorElement();
                backgroundElement.setColor(background);
                global.setBackground(backgroundElement);

                final TextElement top = new TextElement();
                top.setText(ticket.getTitle());
                top.setColor(foreground);
                top.setSize(19);
                top.setBold(true);
                global.setTop(top);

                final TextElement bottom = new TextElement();
                bottom.setText(ticket.getDescription());
                bottom.setColor(foreground);
                bottom.setSize(16);
                bottom.setBold(false);
                bottom.makeItalic();
                global.setBottom(bottom);

                // The fallback header shows an analog clock on the right: white in the global
                // borders and red in the warn borders built below.
                final AnalogClockElement right = new AnalogClockElement();
                right.setColor("#FFFFFF");
                global.setRight(right);

                // A logo is placed on the left only when the template content has an image under
                // the key logo; otherwise the left slot stays unset.
                if ((ticketStyle != null) && (ticketStyle.getContent() != null)
                        && (ticketStyle.getContent().getImages().containsKey("logo"))) {
                    final ImageElement image = new ImageElement();
                    image.setKey("logo");
                    global.setLeft(image);
                }
            }
            defaultHeader.setGlobal(global);

            final Borders warn = new Borders();
            {
                final AnalogClockElement warnRight = new AnalogClockElement();
                warnRight.setColor("#FF0000");
                warn.setRight(warnRight);
            }
            defaultHeader.setWarn(warn);

            final Borders future = new Borders();
            {
                // Right is set to null rather than an InheritElement, so the merge drops the clock
                // for tickets that are not yet valid.
                future.setRight(null);
            }
            defaultHeader.setFuture(future);
        } else {
            defaultHeader = ticketStyle.getContent().getHeader();
        }

        // Whatever state matches below, its borders are overlaid on these global borders; a null
        // state entry yields the global borders unchanged.
        final Borders border = defaultHeader.getGlobal();

        // States are tested in this order, and the first match decides: within validity (warn wins
        // over valid inside the header's warn time), then not yet valid, then expired for display.
        if (ticket.isWithinValidity(context)) {
            final boolean withinPurchaseWindow = ticket.isWithinPurchaseWindow(context, defaultHeader.getWarnTime());
            if (withinPurchaseWindow) {
                return mergeHeaders(border, defaultHeader.getWarn());
            }
            return mergeHeaders(border, defaultHeader.getValid());
        }

        if (ticket.isNotYetValid(context)) {
            return mergeHeaders(border, defaultHeader.getFuture());
        }

        if (ticket.isDisplayValidExpired(context)) {
            return mergeHeaders(border, defaultHeader.getInvalid());
        }

        // In case no valid border is available, return global border

        return border;
    }

    /**
     * Overlays otherBorder onto border slot by slot into a new Borders. If border is null, an
     * empty Borders is returned; if only otherBorder is null, border itself is returned, not a
     * copy. A slot that is null in otherBorder replaces the global value with null. For example,
     * if otherBorder holds InheritElement in every slot except a red clock on the right, the
     * result keeps the global background, left, top and bottom and gets the red clock.
     */
    private static Borders mergeHeaders(final Borders border, final Borders otherBorder) {
        final Borders returnBorder = new Borders();

        if ((border == null) || (otherBorder == null)) {
            if (border == null) {
                return returnBorder;
            } else {
                return border;
            }
        }

        if (!(otherBorder.getBackground() instanceof InheritElement)) {
            returnBorder.setBackground(otherBorder.getBackground());
        } else {
            returnBorder.setBackground(border.getBackground());
        }

        if (!(otherBorder.getLeft() instanceof InheritElement)) {
            returnBorder.setLeft(otherBorder.getLeft());
        } else {
            returnBorder.setLeft(border.getLeft());
        }

        if (!(otherBorder.getTop() instanceof InheritElement)) {
            returnBorder.setTop(otherBorder.getTop());
        } else {
            returnBorder.setTop(border.getTop());
        }

        if (!(otherBorder.getBottom() instanceof InheritElement)) {
            returnBorder.setBottom(otherBorder.getBottom());
        } else {
            returnBorder.setBottom(border.getBottom());
        }

        if (!(otherBorder.getRight() instanceof InheritElement)) {
            returnBorder.setRight(otherBorder.getRight());
        } else {
            returnBorder.setRight(border.getRight());
        }

        return returnBorder;
    }

    /**
     * Resolves a theme color attribute and formats it as a hex color string; no string resource is
     * read.
     */
    private String getString(final int resId) {
        return ColorUtils.colorToHex(ViewUtils.getThemeColor(context, resId));
    }
}
