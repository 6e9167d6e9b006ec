package de.rendavia.mticket.view.indicator;

import android.view.View;

final class BlinkRunnable implements Runnable {
    private TimeTextView owner;

    BlinkRunnable(TimeTextView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Stops rescheduling once focus is lost (handler is null) or the view reports finished; a
        // finished view is shown once more with its final text.
        if (owner.handler != null) {
            final boolean finished = owner.isFinished();
            long delay = 1000;

            // With blink on, each 500 ms tick alternates hidden and visible, and the text
            // refreshes only on the visible half, once per second.
            if (owner.blinkEnabled) {
                delay = 500;
            }

            if (!finished && owner.blinkEnabled && !owner.blinkHidden) {
                owner.blinkHidden = true;
                owner.setVisibility(View.INVISIBLE);
            } else {
                owner.blinkHidden = false;
                owner.setVisibility(View.VISIBLE);
                owner.updateElapsed();
                owner.setText(owner.buildText());
            }

            if (!finished) {
                owner.handler.postDelayed(owner.blinkTask, delay);
            }
        }
    }
}
