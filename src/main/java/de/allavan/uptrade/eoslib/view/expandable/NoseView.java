package de.allavan.uptrade.eoslib.view.expandable;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.storage.DebugLog;

/**
 * Draws a downward pointing triangular "nose" with outline lines along the top edge.
 */
@Deprecated
public class NoseView extends View {

    private Path trianglePath;
    private Paint paint;
    private int bottomColor;
    private int noseColor;

    /**
     * The apex angle in degrees. setAngle keeps it in the range 0 to 179 and recomputes
     * tanHalfAngle from it.
     */
    private int angle = 100;

    private int lineColor;


    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (changed) {
            updateTrianglePosition();
        }
    }

    /**
     * The constructor always replaces this through setAngle.
     */
    private double tanHalfAngle = 1.0;


    private int anchor = 0; // 1 = left, 2 = right

    /**
     * The offset from the left or right edge, or from the centre when no side anchor is set.
     */
    private float anchorMargin = 0;

    private float anchorX;

    public NoseView(final Context context) {
        this(context, null);
    }

    public NoseView(final Context context, final AttributeSet att) {
        this(context, att, 0);
    }

    public NoseView(final Context context, final AttributeSet att, final int defStyle) {
        super(context, att, defStyle);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // The attributes are read through the styleable array, and any attribute that is missing
        // keeps the default passed alongside it.
        final TypedArray typedArray = context.obtainStyledAttributes(att, R.styleable.ExpandableNoseView);
        context.getResources();
        bottomColor = typedArray.getColor(R.styleable.ExpandableNoseView_bottomColor, 0);
        noseColor = typedArray.getColor(R.styleable.ExpandableNoseView_noseColor, 0);
        lineColor = typedArray.getColor(R.styleable.ExpandableNoseView_lineColor, 0);
        anchorMargin = typedArray.getDimension(R.styleable.ExpandableNoseView_anchorMargin, anchorMargin);
        anchor = typedArray.getInt(R.styleable.ExpandableNoseView_anchor, anchor);
        setAngle(typedArray.getInt(R.styleable.ExpandableNoseView_angle, angle));
        // Recycling after all reads returns the TypedArray to the system.
        typedArray.recycle();
    }

    public void setNoseEnabled(final boolean enabled) {
    }

    /**
     * The new colour is used on the next draw; the setter does not request a redraw itself.
     */
    public void setNoseColor(final int color) {
        noseColor = color;
    }

    public int getNoseColor() {
        return noseColor;
    }

    public void setLineColor(final int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setBottomColor(final int color) {
        bottomColor = color;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    private void updateTrianglePosition() {

        final int w = getWidth();
        // For example, with width 200 and margin 10, the anchors give x = 10 for left, 190 for
        // right and 110 for any other value.
        switch (anchor) {
            case 1: // left
                anchorX = anchorMargin;
                break;
            case 2: // right
                anchorX = w - anchorMargin;
                break;
            default:
                anchorX = anchorMargin + w / 2f;
                break;
        }


        final float h = getHeight();
        final float centerX = anchorX;

        final Path path = new Path();
        // dx is half the width of the triangle's base. With angle 100 the half angle is 50°, tan
        // is about 1.19, and a height of 20 gives dx of about 23.8.
        final float dx = (float) tanHalfAngle * h;
        path.moveTo(centerX - dx, 0);
        path.lineTo(centerX, h - 1);
        path.lineTo(centerX + dx, 0);
        path.lineTo(centerX - dx, 0);
        trianglePath = path;

        new StringBuilder("updateTrianglePosition: center=").append(anchorX).append(" anchor=").append(anchor).append(" margin=").append(anchorMargin)
            .append(" width=").append(w).append(" width=").append(w);
        DebugLog.log();
    }

    // Draws the nose and its outline along the top edge
    @Override
    protected void onDraw(final Canvas canvas) {
        // Covers a draw that happens before any changed layout has built the path.
        if (trianglePath == null) {
            updateTrianglePosition();
        }
        canvas.drawColor(bottomColor);
        paint.setColor(noseColor);
        canvas.drawPath(trianglePath, paint);

        // The stroke width is saved and set to 0, a hairline, for the outlines, then restored at
        // the end.
        final float strokesize = paint.getStrokeWidth();
        paint.setStrokeWidth(0f);

        final int h = getHeight();
        final int w = getWidth();

        final float centerX = anchorX;
        final float leftSide = 0f;
        final float rightSide = w;
        final float dr = (float) tanHalfAngle * h;
        final float fromY = h - 1;
        final float centerY = fromY + 1;
        // This keeps the RGB of lineColor and forces the alpha to 0x88, so 0xFF336699 becomes
        // 0x88336699. Java's & binds tighter than |, so no brackets are needed.
        paint.setColor(lineColor & 0x00ffffff | 0x88000000);

        // The translucent pass runs one pixel lower along the top and ends at the bottom edge,
        // shadowing the solid outline drawn next.
        canvas.drawLine(leftSide, 1, centerX - dr, 1, paint);
        canvas.drawLine(centerX - dr, 1, centerX, centerY, paint);
        canvas.drawLine(centerX, h, centerX + dr, 1, paint);
        canvas.drawLine(centerX + dr, 1, rightSide, 1, paint);

        paint.setColor(lineColor);

        // The solid lines follow the top edge and the triangle's sides down to its tip at row h -
        // 1.
        canvas.drawLine(leftSide, 0, centerX - dr, 0, paint);
        canvas.drawLine(centerX - dr, 0, centerX, fromY, paint);
        canvas.drawLine(centerX, fromY, centerX + dr, 0, paint);
        canvas.drawLine(centerX + dr, 0, rightSide, 0, paint);
        paint.setStrokeWidth(strokesize);

    }

    /**
     * @return angle in degrees (below 180)
     */
    public int getAngle() {
        return angle;
    }

    /**
     * @param angle
     *            the angle in degrees
     */
    public void setAngle(final int angle) {
        // Math.abs then % 180 maps any input into 0 to 179, so -190 becomes 10 and 200 becomes 20.
        // The path itself only changes when it is next rebuilt.
        this.angle = Math.abs(angle) % 180;
        // Half the angle is turned into radians before Math.tan.
        tanHalfAngle = Math.tan(this.angle / 180.0 / 2.0 * Math.PI);


    }
}
