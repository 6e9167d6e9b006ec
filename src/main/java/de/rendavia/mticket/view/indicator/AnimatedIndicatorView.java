/*
 * Base view that inflates a layout holding one image and plays an endlessly repeating animation on
 * that image once the view has a non-empty size. Subclasses supply the animation and its duration.
 * The base sets that duration, infinite repeats and a linear interpolator, then starts the
 * animation on the image. A positive size posts a start 200 ms later. The animation is built on
 * the first start and reused after that, but one handed to setAnimation beforehand is started as
 * given, without applyAnimation.
 */
package de.rendavia.mticket.view.indicator;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.storage.Animation2;

public abstract class AnimatedIndicatorView extends LinearLayout {
    public static final String TAG = AnimatedIndicatorView.class.getSimpleName();

    private View rootView;
    private ImageView imageView;
    private Drawable drawable;
    private Animation2 settings;
    private final Interpolator interpolator = new LinearInterpolator();
    private Animation animation;

    public AnimatedIndicatorView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this view as root attaches the inflated children here, and inflate then returns
        // this view itself, so rootView is this layout.
        rootView = inflater.inflate(R.layout.night_rider_layout, this);

        imageView = (ImageView) rootView.findViewById(R.id.night_rider_img);
    }

    /**
     * Returns the inflated root instead of the window's top view; subclasses measure it to size
     * their animations.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    protected abstract long getAnimationDuration();

    public Animation2 getSettings() {
        return settings;
    }

    protected final void setSettings(final Animation2 settings) {
        this.settings = settings;
    }

    public abstract Animation createAnimation();

    /**
     * Hides the image after replacing it; it only becomes visible again when startAnimation runs.
     */
    public final void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
        imageView.setImageDrawable(this.drawable);
        imageView.setVisibility(INVISIBLE);
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    public final ImageView getImageView() {
        return imageView;
    }

    @Override
    public void setAnimation(final Animation animation) {
        //only set animation reference ... animation will be applied, when rendering starts
        this.animation = animation;
    }


    /**
     * Subclasses override this and call it first, then add their own settings on top of duration,
     * repeat and interpolator.
     */
    protected void applyAnimation(final Animation anim) {
        if (anim != null) {
            anim.setDuration(getAnimationDuration());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(interpolator);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-sized passes are skipped. Every positive size change posts another start, which
        // clears and restarts the running animation.
        if (w > 0 && h > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new StartAnimationRunnable(this), 200);
        }
    }

    public final void startAnimation() {
        imageView.setVisibility(VISIBLE);
        // Clearing first keeps a restart from layering onto the previous run.
        imageView.clearAnimation();

        if (animation == null) {
            animation = createAnimation();
            applyAnimation(animation);
        }

        Animation animationToApply = animation;

        imageView.startAnimation(animationToApply);
    }
}
