/*
 * Finds the content text, the distance text and the direction arrow of a location row once, so the
 * row can be rebound without searching again.
 */
package de.rendavia.mticket.fragment.location;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.View;
import android.widget.TextView;


final class ItemViewHolder {
   public final TextView contentView;
   public final TextView distanceView;
   public final BearingImageView directionView;

   public ItemViewHolder(View view) {
      this.contentView = (TextView) view.findViewById(R.id.tickeos_tv_content);
      this.distanceView = (TextView) view.findViewById(R.id.tickeos_tv_distance);
      // The row layout must use BearingImageView for this id, or the cast fails.
      this.directionView = (BearingImageView) view.findViewById(R.id.tickeos_img_direction);
   }
}
