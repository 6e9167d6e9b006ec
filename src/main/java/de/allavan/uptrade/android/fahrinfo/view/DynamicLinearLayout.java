/*
 * Stretches each child whose layout params are FillLayoutParams with fillParent set to this
 * layout's full size. All other children are measured as in LinearLayout, with padding, margins
 * and used space subtracted. The stretching happens twice. measureChildWithMargins gives such
 * children EXACTLY specs of this layout's measured size. When the bounds changed, onLayout
 * measures them again with the final width and height and writes that height into their params
 * before LinearLayout places the children.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Ermöglicht die Anpassung nachgeordneter Layout-Parameter bezogen auf die
 * Ausmaße der aktuellen Instanz.
 * <p>
 * Nachgeordnete Views mit {@link FillLayoutParams} werden auf die Größe dieser
 * Instanz gebracht, sofern {@link FillLayoutParams#fillParent} gesetzt ist.
 *
 * @see FillLayoutParams
 */
public class DynamicLinearLayout extends LinearLayout {

    private static final String 	logTag = DynamicLinearLayout.class.getSimpleName();

    /**
     * During the measure pass, getMeasuredWidth and getMeasuredHeight still hold this layout's
     * earlier size, because LinearLayout sets its own size only after measuring its children. This
     * second measurement uses the settled getWidth and getHeight.
     */
    @Override
    protected void onLayout( boolean changed, int l, int t, int r, int b ) {

        // Nur verarbeiten, wenn Layout sich geändert hat
        if ( changed ) {

            int		childCount = getChildCount();
            for ( int iView = 0 ; iView < childCount ; iView++ ) {
                View		childView = getChildAt( iView );
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();

                if ( layoutParams instanceof FillLayoutParams
                    && ((FillLayoutParams)layoutParams).fillParent ) {
                    ViewGroup.LayoutParams newParams = layoutParams;
                    newParams.height = getHeight();

                    childView.measure(
                        MeasureSpec.makeMeasureSpec( getWidth(), MeasureSpec.EXACTLY ),
                        MeasureSpec.makeMeasureSpec( newParams.height, MeasureSpec.EXACTLY ) );

                    // Setting the params again makes the child request another layout pass.
                    childView.setLayoutParams( newParams );
                }
            }

        }

        // Runs on every call, changed or not, and positions the children with the sizes measured
        // above.
        super.onLayout( changed, l, t, r, b );
    }

    @Override
    protected void measureChildWithMargins( View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed ) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        int widthMeasureSpec;
        int heightMeasureSpec;

        if ( lp instanceof FillLayoutParams && ((FillLayoutParams)lp).fillParent ) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec( getMeasuredWidth(), MeasureSpec.EXACTLY );
            heightMeasureSpec = MeasureSpec.makeMeasureSpec( getMeasuredHeight(), MeasureSpec.EXACTLY );
        } else {
            // Other children follow the LinearLayout rule: padding, their own margins and the
            // space used so far are taken off the parent spec.
            widthMeasureSpec = getChildMeasureSpec( parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width );
            heightMeasureSpec = getChildMeasureSpec( parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height );
        }

        child.measure( widthMeasureSpec, heightMeasureSpec );
    }

    protected DynamicLinearLayout() {
        super( null );
    }

    public DynamicLinearLayout( Context context ) {
        super( context );
    }

    public DynamicLinearLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

}
