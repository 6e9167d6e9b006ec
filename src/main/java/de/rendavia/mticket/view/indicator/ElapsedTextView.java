/*
 * Count-up text view. Elapsed time is normally the milliseconds since a base time derived from the
 * ticket metadata and validity duration. When the element is mirrored, it is pinned at the
 * validity duration, blinking is turned on and the view never finishes.
 */
package de.rendavia.mticket.view.indicator;

import android.content.Context;
import android.view.Gravity;

import app.storage.CountupSecurityMethod;
import app.storage.TicketMeta;
import app.storage.TicketTemplate;

public final class ElapsedTextView extends TimeTextView {

    private long baseTime;
    private long fixedDuration = -1;

    private long elapsed = -1L;

    public ElapsedTextView(final Context context, final CountupSecurityMethod element, final TicketTemplate ticket,
            final TicketMeta model) {
        super(context, element);
        if (element.isMirrored()) {
            // Multiplying by 1000 converts seconds to milliseconds, so 3600 becomes 3 600 000 and
            // reads as one hour in formatTime.
            fixedDuration = ticket.getContent().getSettings().getValidityDuration() * 1000;
            enableBlink();
        }
        this.baseTime = model.getTimeOffsetMillis(getContext(),
                ticket.getContent().getSettings().getValidityDuration());
    }

    public final void centerText() {
        // Centering only happens in the mirrored case, the one case where fixedDuration was set.
        if (this.fixedDuration > -1) {
            setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected final boolean isFinished() {
        // Never finished, so the blink loop keeps rescheduling for as long as the window has
        // focus.
        return false;
    }

    @Override
    protected final String buildText() {
        return formatTime(currentText(), elapsed);
    }

    @Override
    protected final long getElapsedMillis() {
        return elapsed;
    }

    @Override
    protected final void updateElapsed() {
        elapsed = fixedDuration > -1 ? fixedDuration : System.currentTimeMillis() - baseTime;
    }
}
