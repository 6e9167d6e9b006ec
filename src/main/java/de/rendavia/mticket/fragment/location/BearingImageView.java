/*
 * Draws its drawable rotated to a given bearing. The bearing arrives in radians and is converted
 * to degrees. The drawable turns about its own centre and is then scaled so its larger side fits
 * the view's smaller side. The matrix is rebuilt on every setBearing call and whenever layout
 * changes the size.
 */
package de.rendavia.mticket.fragment.location;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BearingImageView extends ImageView {
   private Matrix drawMatrix = new Matrix();
   private float rotation;

   public BearingImageView(Context context) {
      super(context);
      setScaleType(ScaleType.MATRIX);
   }

   public BearingImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setScaleType(ScaleType.MATRIX);
   }

   public BearingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      setScaleType(ScaleType.MATRIX);
   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // Before the first layout, width and height are 0 and updateMatrix returns early. This call
      // rebuilds the matrix once a real size is known.
      if (changed)
         updateMatrix();
   }

   public final void setBearing(float rotation) {
      this.rotation = rotation;
      updateMatrix();
   }

   private void updateMatrix() {
      int height = getHeight();
      int width = getWidth();

      if (width <= 0 || height <= 0)
         return;

      Matrix matrix = this.drawMatrix;
      Drawable drawable = getDrawable();
      int drawableWidth = drawable.getIntrinsicWidth();
      int drawableHeight = drawable.getIntrinsicHeight();

      float rotationDegrees = (float) Math.toDegrees(this.rotation);
      // Adding 720 before the modulo keeps the result in [0, 360) for inputs down to -720 degrees.
      // For example, -90 becomes 630, then 270.
      rotationDegrees += 720;
      rotationDegrees %= 360;
      matrix.setRotate(rotationDegrees, drawableWidth / 2, drawableHeight / 2);
      // Example: a 48x64 view and a 96x96 drawable give 48 / 96, a scale of 0.5, applied after the
      // rotation.
      float scaleFactor = Math.min((float) width, height) / Math.max((float) drawableWidth, drawableHeight);
      matrix.postScale(scaleFactor, scaleFactor);

      setImageMatrix(matrix);
   }
}
