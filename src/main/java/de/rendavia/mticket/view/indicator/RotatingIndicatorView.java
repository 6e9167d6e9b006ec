/*
 * Indicator that turns its image one full circle about the centre of the parent, forever: 0 to 360
 * degrees by default, 360 to 0 when the settings are switched.
 */
package de.rendavia.mticket.view.indicator;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import app.storage.CircularAnimation;

public class RotatingIndicatorView extends AnimatedIndicatorView {
    static final String TAG = RotatingIndicatorView.class.getSimpleName();

    public RotatingIndicatorView(final Context context) {
        super(context);
    }

    /**
     * Must be called before the animation is created, because both createAnimation and
     * getAnimationDuration cast the settings to CircularAnimation.
     */
    public final void applySettings(final CircularAnimation settings) {
        super.setSettings(settings);
    }

    @Override
    public final Animation createAnimation() {
        RotateAnimation rotate;

        int relativeType = RotateAnimation.RELATIVE_TO_PARENT;
        float pivot = 0.5f;

        if (((CircularAnimation) super.getSettings()).isSwitched()) {
            rotate = new RotateAnimation(360, 0, relativeType, pivot, relativeType, pivot);
        } else {
            rotate = new RotateAnimation(0, 360, relativeType, pivot, relativeType, pivot);
        }
        return rotate;
    }

    /**
     * @return duration im miliseconds
     *
     * 360 durch speed(360/sec) = 1 => 1000
     * 360 durch speed(180/sec) = 2 => 2000
     *
     */
    @Override
    protected final long getAnimationDuration() {
        // Milliseconds per full turn for a speed in degrees per second; for example, a speed of 90
        // gives 4000.
        return 360 / ((CircularAnimation) super.getSettings()).getSpeed() * 1000;
    }
}
