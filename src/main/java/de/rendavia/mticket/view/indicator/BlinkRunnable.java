package de.rendavia.mticket.view.indicator;

import android.view.View;

final class BlinkRunnable implements Runnable {
    private TimeTextView owner;

    BlinkRunnable(TimeTextView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Stops rescheduling once focus is lost (handler is null) or the view reports finished.
        if (owner.handler != null && !owner.isFinished()) {
            long delay = 1000;

            // With blink on, each 500 ms tick alternates hidden and visible, and the text
            // refreshes only on the visible half, once per second.
            if (owner.blinkEnabled) {
                delay = 500;
            }

            if (owner.blinkEnabled && !owner.blinkHidden) {
                owner.blinkHidden = true;
                owner.setVisibility(View.INVISIBLE);
            } else {
                owner.blinkHidden = false;
                owner.setVisibility(View.VISIBLE);
                owner.updateElapsed();
                owner.setText(owner.buildText());
            }

            owner.handler.postDelayed(owner.blinkTask, delay);
        } else if (owner.handler != null) {
            owner.blinkHidden = false;
            owner.setVisibility(View.VISIBLE);
            owner.updateElapsed();
            owner.setText(owner.buildText());
        }
    }
}
