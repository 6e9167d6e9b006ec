/*
 * Waits for a layout in which both the root and the image have widths, then sets the scroll range
 * and applies the minimum offset as the parent's horizontal margins. Later calls do nothing once
 * both widths are known.
 */
package de.rendavia.mticket.view.indicator;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class GyroLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private GyroscopeView owner;

    GyroLayoutListener(GyroscopeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        if (owner.imageWidth <= 0 || owner.rootWidth <= 0) {
            owner.rootWidth = owner.rootView.getWidth();
            owner.imageWidth = owner.gyroscopeImage.getWidth();
            if (owner.imageWidth > 0 && owner.rootWidth > 0) {
                // A 300 px image in a 400 px root gives a range from -250 to 350, so at least 50
                // px of the image always stays on screen.
                owner.minOffset = - owner.imageWidth + 50;
                owner.maxOffset = owner.rootWidth - 50;

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) owner.parentLayout.getLayoutParams();
                params.setMargins(owner.minOffset, 0, owner.minOffset, 0);
                owner.parentLayout.invalidate();
            }
        }
    }
}
