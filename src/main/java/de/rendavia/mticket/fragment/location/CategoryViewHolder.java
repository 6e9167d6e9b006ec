/*
 * Holds a headline row's root view as its TextView.
 */
package de.rendavia.mticket.fragment.location;

import android.view.View;
import android.widget.TextView;

final class CategoryViewHolder {
   public final TextView textView;

   public CategoryViewHolder(View view) {
      this.textView = (TextView) view;
   }
}
