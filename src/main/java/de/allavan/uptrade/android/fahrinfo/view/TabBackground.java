/*
 * Draws a dark diagonal gradient over the whole canvas of a TabWidget before the widget's own
 * drawing, so the tabs appear on top of it.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.TabWidget;

/**
 * {@link TabWidget}, das einen Farbverlauf als Hintergrund zeichnet.
 */
public class TabBackground extends TabWidget {

    private boolean 	initialized;
    private Paint		gradientPaint = new Paint();
    private Paint		blackPaint = new Paint();

    @Override
    public void onDraw( Canvas canvas ) {
        // The gradient runs from the top-left corner to (width, height / 2) between two dark
        // grays, mirrored beyond that, using the size at drawing time.
        if ( !initialized ) {
            // Gradient als Hintergrund für die Tabs
            final LinearGradient gradient = new LinearGradient( 0, 0, getWidth(), getHeight() / 2, 0xff2d2d2d, 0xff171717,
                Shader.TileMode.MIRROR );
            gradientPaint.setShader( gradient );
            blackPaint.setColor( getContext().getResources().getColor( android.R.color.black ) );
        }

        // Gradient zeichnen
        canvas.drawPaint( gradientPaint );
        // TabWidget zusätzlich zeichnen
        super.onDraw( canvas );
    }

    protected TabBackground( Context context ) {
        super( context );
    }

}
