/*
 * Deferred call to startAnimation, posted after a size change so the start happens once the view
 * has dimensions.
 */
package de.rendavia.mticket.view.indicator;

final class StartAnimationRunnable implements Runnable {
    private AnimatedIndicatorView owner;

    StartAnimationRunnable(AnimatedIndicatorView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.startAnimation();
    }
}
