package de.rendavia.mticket.view.indicator;

import android.os.AsyncTask;

/**
 * Computes the new offset in the background and applies the width on the UI thread in
 * onPostExecute().
 */
final class OffsetUpdateAsyncTask extends AsyncTask {
    private GyroscopeView owner;

    OffsetUpdateAsyncTask(GyroscopeView owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] ps) {
        if (owner.stopped) {
            if (owner.scrollTask != null) {
                owner.scrollTask.cancel(false);
            }

            return false;
        } else {
            if (owner.imageWidth > 0 && owner.rootWidth > 0) {
                owner.acceleration = owner.tilt;

                // Dampens our acceleration against out current velocity
                // and scales it inverse proportionaly to the velocity
                // approaching max speed. As the speed limit is reached
                // the acceleration should be 0.
                if (Math.abs(owner.velocity) > owner.threshold &&
                    owner.velocity * owner.acceleration > 0) {
                    // For example, velocity 20 with maxDelta 30 gives damping 1/3. Damping applies
                    // only when speeding up in the direction of motion, so braking is never
                    // damped.
                    owner.damping = 1 - (Math.abs(owner.velocity) / owner.maxDelta);
                    owner.acceleration = owner.acceleration * owner.damping;
                }

                // Equals lastOffset + velocity + acceleration / smoothing. For example, 0 + 5 +
                // 10/10 gives 6.
                owner.offset = owner.lastOffset + ((owner.acceleration + (owner.velocity * owner.smoothing)) / owner.smoothing);

                // Clamp the offset to the minimum or maximum position of the
                // scroll area.
                if (owner.offset < owner.minOffset) {
                    owner.offset = owner.minOffset;
                } else if (owner.offset > owner.maxOffset) {
                    owner.offset = owner.maxOffset;
                }
                // Velocity comes from the clamped move, so reaching an edge brings it down to the
                // remaining distance and then to 0.
                owner.offsetDelta = owner.offset - owner.lastOffset;

                // Limit velocity
                if (owner.offsetDelta > owner.maxDelta) {
                    owner.offsetDelta = owner.maxDelta;
                } else if (owner.offsetDelta < -owner.maxDelta) {
                    owner.offsetDelta = -owner.maxDelta;
                }

                owner.lastOffset = owner.offset;
                owner.velocity = owner.offsetDelta;

                // Instantly scroll to new location
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected final void onPostExecute(Object updateUi) {
        if ((Boolean) updateUi) {
            // The width runs from 1 to maxOffset - minOffset + 1. With a range of -250..350 that
            // is 1..601.
            owner.marginContainer.getLayoutParams().width = (int) owner.offset - owner.minOffset + 1;
            owner.marginContainer.requestLayout();
        }
    }
}
