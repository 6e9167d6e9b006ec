/*
 * Indicator that slides its image along one axis, over and over. When the animation is built, the
 * image is scaled so its cross-axis size matches the view. A translation then runs from one image
 * length beyond the leading edge to the far edge, in the opposite direction when the settings are
 * switched. The mode picks restart or back-and-forth repeats, and in mirrored mode each repeat
 * swaps between the original image and a flipped copy. Duration is the view's length along the
 * axis divided by the speed converted from dp to pixels.
 */
package de.rendavia.mticket.view.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import app.storage.ColorUtils;
import app.storage.LinearAnimation;

public class ScrollingDrawableView extends AnimatedIndicatorView implements Animation.AnimationListener {

    /**
     * Both built on the first mirrored repeat and then reused.
     */
    private Drawable mirroredDrawable;
    private Drawable firstDrawable;
    /**
     * Flipped on every mirrored repeat to choose which of the two images to show.
     */
    private boolean showOriginal = true;

    static final String TAG = ScrollingDrawableView.class.getSimpleName();

    public ScrollingDrawableView(final Context context) {
        super(context);
    }

    /**
     * Must come before the animation is created, since the settings are cast to LinearAnimation
     * throughout.
     */
    public final void applySettings(final LinearAnimation settings) {
        super.setSettings(settings);
    }

    @Override
    protected final void applyAnimation(final Animation anim) {
        super.applyAnimation(anim);
        // Any mode other than "repeat", "repeat_mirrored" included, plays back and forth.
        if (((LinearAnimation) super.getSettings()).getMode().equals("repeat")) {
            anim.setRepeatMode(Animation.RESTART);
        } else {
            anim.setRepeatMode(Animation.REVERSE);
        }
        // The listener provides the repeat callbacks that drive mirroring.
        anim.setAnimationListener(this);
    }

    @Override
    public final Animation createAnimation() {
        Animation animation = null;
        // scale drawable to fit animation with and height
        Drawable imagedraw = getImageView().getDrawable();
        if (imagedraw != null) {
            // Width over height; an image of 200x100 gives 2.
            float factor =
                    (float) imagedraw.getIntrinsicWidth() / (float) imagedraw.getIntrinsicHeight();
            int width, height;
            // Horizontal keeps the view's height and scales the width (a view 60 px high gives
            // 120x60). Vertical keeps the view's width (300 px gives 300x150).
            if (((LinearAnimation) super.getSettings()).getDirection().equals("horizontal")) {
                width = (int) (getHeight() * factor);
                height = getHeight();
            } else {
                width = getWidth();
                height = (int) (getWidth() / factor);
            }
            // Both sizes are 0 before layout, and scaling is skipped then.
            if (width > 0 && height > 0) {
                new StringBuilder("scaleDrawable() new Size: ").append(width).append(" x ").append(height)
                    .append(" Pixel (WxH)");
                // Requires the current image to be a BitmapDrawable for this cast.
                Bitmap bitmapOrg = ((BitmapDrawable) imagedraw).getBitmap();
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width, height, true);
                setDrawable(new BitmapDrawable(getResources(), resizedBitmap));
            }
        }

        //build the translation
        int rootSize = getAxisSize(getRootView());

        // Read again because the scaling above may have replaced the drawable.
        imagedraw = getImageView().getDrawable();
        int imageSize = 0;
        if (imagedraw != null) {
            if (((LinearAnimation) super.getSettings()).getDirection().equals("horizontal")) {
                imageSize = imagedraw.getIntrinsicWidth();
            } else {
                imageSize = imagedraw.getIntrinsicHeight();
            }
        }

        // Image length as a negative fraction of the root: a 120 px image in a 400 px root gives
        // -0.3, so one end of the run sits a full image length before the leading edge.
        float rootRelativeImageSize = -1f * ((float) imageSize / (float) rootSize);
        if (((LinearAnimation) super.getSettings()).getDirection().equals("horizontal")) {
            if (((LinearAnimation) super.getSettings()).isSwitched()) {
                // Switched horizontal runs from the right edge to off the left edge; the else
                // branch runs the opposite way.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, rootRelativeImageSize,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f);
            } else {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, rootRelativeImageSize,
                        Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f);
            }
        } else {
            // Vertical uses the same pair of positions on the y axis, with switching again
            // swapping the start and the end.
            if (((LinearAnimation) super.getSettings()).isSwitched()) {
                animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, rootRelativeImageSize);
            } else {
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, rootRelativeImageSize,
                        Animation.RELATIVE_TO_PARENT, 1f);
            }
        }

        return animation;
    }

    @Override
    protected final long getAnimationDuration() {
        // A 400 px length with a speed that converts to 100 px gives 4000 ms, so the image moves
        // at that many pixels per second.
        int view_distance = getAxisSize(getRootView());
        float view_distance_dp = ColorUtils.dpToPx(((LinearAnimation) super.getSettings()).getSpeed(), getContext());
        return (int) ((float) view_distance / view_distance_dp * 1000f);
    }

    /**
     * Any direction other than "horizontal" is treated as vertical.
     */
    private int getAxisSize(final View rootView) {
        if (((LinearAnimation) super.getSettings()).getDirection().equals("horizontal")) {
            return rootView.getWidth();
        } else {
            return rootView.getHeight();
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        //mirror the drawables (effects)
        if (((LinearAnimation) super.getSettings()).getMode().equals("repeat_mirrored")) {
            // Only the first repeat builds the images; every later one just toggles.
            if (firstDrawable == null && mirroredDrawable == null) {

                // The original is whatever image is showing at the first repeat.
                firstDrawable = getDrawable();

                //get image
                Drawable drawable = getDrawable();
                Bitmap bitmap = null;
                // Drawables that are not bitmaps are drawn into a new bitmap at their intrinsic
                // size.
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Handle other types here
                    bitmap = Bitmap.createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            Bitmap.Config.ARGB_8888
                    );
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }

                //scale image (inverse)
                Matrix matrix = new Matrix();
                // The image is flipped across the scrolling axis: left-right for horizontal,
                // top-bottom for vertical.
                if (((LinearAnimation) super.getSettings()).getDirection().equals("horizontal")) { //horizontal
                    matrix.preScale(-1.0f, 1.0f);
                } else { //vertical
                    matrix.preScale(1.0f, -1.0f);
                }
                Bitmap br = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);


                mirroredDrawable = new BitmapDrawable(getResources(), br);

            }

            // Starting from true, the first repeat shows the mirrored copy, and the images
            // alternate from then on.
            showOriginal = !showOriginal;
            if (showOriginal) {
                setDrawable(firstDrawable);
            } else {
                setDrawable(mirroredDrawable);
            }

        }
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        //do nothing
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        //do nothing
    }
}
