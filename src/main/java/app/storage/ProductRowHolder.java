/*
 * Caches a product row's three text views so recycled rows skip findViewById.
 */
package app.storage;

import android.widget.TextView;

final class ProductRowHolder {
    public TextView nameView;
    public TextView descriptionView;
    public TextView priceView;
}
