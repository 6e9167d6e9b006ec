package de.rendavia.mticket.fragment.location;

import android.view.View;
import android.widget.TextView;

import app.storage.ViewIds;

/**
 * The item layout must contain these three ids with these view types. Otherwise the fields end up
 * null or the casts fail.
 */
final class ItemViewHolder {
   public final TextView contentView;
   public final TextView distanceView;
   public final BearingImageView directionView;

   public ItemViewHolder(View view) {
      this.contentView = (TextView) view.findViewById(ViewIds.tickeos_tv_content);
      this.distanceView = (TextView) view.findViewById(ViewIds.tickeos_tv_distance);
      this.directionView = (BearingImageView) view.findViewById(ViewIds.tickeos_img_direction);
   }
}
