package de.rendavia.mticket.fragment.ticketlist;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.storage.LogUtils;

/**
 * Draws a soft drop shadow behind a ticket card. The shadow shape is a rectangle with a
 * semicircular notch cut into its left edge, rendered into an alpha-only bitmap and blurred with
 * RenderScript. The shadow insets come from styled attributes read in the constructor. onDraw
 * rebuilds the bitmap only when the view size changes and otherwise draws the cached one. Because
 * onDraw runs before the children are drawn, the shadow lies beneath the card content.
 */
public class TicketBackground extends RelativeLayout {

    private static final String TAG = TicketBackground.class.getSimpleName();

    private int cardShadowWidth;
    private int cardShadowBottom;
    private int statusAreaHeight;
    private boolean needsRedraw = true;
    private Bitmap shadowBitmap;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int leftEdge;
    private int rightEdge;
    private int lastWidth;
    private int lastHeight;
    private int cornerRadius;
    private Canvas shadowCanvas;
    private Path shadowPath;
    private RectF cornerRect;
    private int contentHeight;
    private int blurRadius = 0;

    public TicketBackground(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this line the shadow would never be painted.
        setWillNotDraw(false);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TicketBackground, 0, 0);

        try {
            // Each dimension falls back to 1 pixel when its attribute is absent.
            cardShadowWidth = (int) attributes.getDimension(R.styleable.TicketBackground_cardShadowWidth, 1);
            cardShadowBottom = (int) attributes.getDimension(R.styleable.TicketBackground_cardShadowBottom, 1);
            statusAreaHeight = (int) attributes.getDimension(R.styleable.TicketBackground_statusAreaHeight, 1);
        } finally {
            attributes.recycle();
        }

        setUpPaint();
    }

    private void setUpPaint() {
        // SRC_IN with black turns every covered pixel black, and an alpha of 51 (0.2 of 255) makes
        // the shadow 20 percent opaque.
        shadowPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        shadowPaint.setAlpha((int) (0.2f * 255.0f));

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        leftEdge = cardShadowWidth;
        rightEdge = cardShadowWidth;
    }

    public TicketBackground(final Context context) {
        super(context);
        setUpPaint();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // && binds tighter than ||, so a rebuild happens when either dimension is nonzero and
        // differs from the cached one.
        if (getWidth() != 0 && getWidth() != lastWidth || getHeight() != 0 && getHeight() != lastHeight) {
            needsRedraw = true;
        }

        if (needsRedraw) {
            // 16.5 dp converted to pixels and truncated; at density 2 this gives 33.
            cornerRadius = (int) (16.5f * getContext().getResources().getDisplayMetrics().density);
            blurRadius = cardShadowWidth;

            // ALPHA_8 stores only coverage, which matches the U8 element the blur script works on.
            shadowBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);

            lastWidth = getWidth();
            lastHeight = getHeight();

            shadowCanvas = new Canvas(shadowBitmap);

            new StringBuilder()
                    .append("createCanvas() OK ")
                    .append(getWidth());

            final float MARGIN = 3.0f;
            // Example with cardShadowWidth 6: shiftX is 2 and shiftY is 4. The shadow then reaches
            // 2 px past the card on each side and sits 4 px lower at the bottom and at the notch.
            final float shiftX = cardShadowWidth / MARGIN;
            final float shiftY = cardShadowWidth / (MARGIN / 2.0f);

            // This is the height of the card part above the status area; the notch is centred on
            // its midpoint, offset by the top inset.
            contentHeight = getHeight() - statusAreaHeight - cardShadowWidth - cardShadowBottom;

            // Despite their names, left is the top y coordinate and right the bottom y coordinate
            // of the shadow shape.
            final float left = cardShadowWidth;
            final float edgeLeft = leftEdge - shiftX;
            final float edgeRight = getWidth() - rightEdge + shiftX;
            final float edgeCenter = left + (contentHeight / 2.0f);
            final float rightTop = edgeCenter - cornerRadius + shiftY;
            final float rightBottom = edgeCenter + (cornerRadius + shiftY);
            final float right = getHeight() - cardShadowBottom + shiftY;

            shadowPath = new Path();
            shadowPath.reset();

            shadowPath.moveTo(edgeLeft, left);
            shadowPath.lineTo(edgeRight, left);
            shadowPath.lineTo(edgeRight, right);
            shadowPath.lineTo(edgeLeft, right);
            shadowPath.lineTo(edgeLeft, rightBottom);

            final int leftRect = (int) (edgeLeft - cornerRadius);
            final int topRect = (int) rightTop;
            final int rightRect = (int) (edgeLeft + cornerRadius);
            final int bottomRect = (int) rightBottom;

            cornerRect = new RectF(leftRect, topRect, rightRect, bottomRect);

            // The arc starts at 90 degrees, the bottom of cornerRect, and sweeps -180 through its
            // right side to its top. It therefore bulges inward and cuts a semicircular notch into
            // the left edge.
            shadowPath.arcTo(cornerRect, 90, -180, false);
            shadowPath.lineTo(edgeLeft, left);
            shadowPath.close();

            // The RenderScript blur is skipped in edit mode and before API 17
            if (!isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                shadowCanvas.drawPath(shadowPath, shadowPaint);

                /* draw gaussian blur into the shadow bitmap */
                RenderScript rs = RenderScript.create(getContext());

                /* Create allocation for shadowBitmap and outPutAllocation to be processed for the blur. */
                ScriptIntrinsicBlur blurInstance = ScriptIntrinsicBlur.create(rs, Element.U8(rs));
                Allocation allocation = Allocation.createFromBitmap(rs, shadowBitmap);
                Allocation outPutAllocation = Allocation.createTyped(rs, allocation.getType());

                /* Perform the actual blurring here. */
                blurInstance.setRadius(blurRadius);
                blurInstance.setInput(allocation);
                blurInstance.forEach(outPutAllocation);
                outPutAllocation.copyTo(shadowBitmap);

                // The RenderScript objects hold native resources and are released right after each
                // blur.
                allocation.destroy();
                outPutAllocation.destroy();
                blurInstance.destroy();
                rs.destroy();
            }

            canvas.drawBitmap(shadowBitmap, 0, 0, null);
            needsRedraw = false;
        } else {
            if (shadowBitmap != null) {
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
            } else {
                LogUtils.logErrorMessage(TAG, "onDraw() use existing ERROR: mShadow == null");
            }
        }
    }
}
