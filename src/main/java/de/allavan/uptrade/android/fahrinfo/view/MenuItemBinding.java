package de.allavan.uptrade.android.fahrinfo.view;

import android.view.MenuItem;

/**
 * Kapselt spezifische Menü-Einträge im ActionBar
 */

public class MenuItemBinding {

  /**
   * These values are kept before binding, so settings made early are applied in bindMenuItem.
   */
  private boolean visible = true;
  private MenuItem menuItem = null;
  private int iconResId = 0;
  final int itemId;

  public MenuItemBinding( int itemId) {
    this.itemId = itemId;
  }

  /**
   * Setzen des Icons des Menü-Eintrags
   */

  public final void setIconResId(int iconResId) {
    this.iconResId = iconResId;
    if (menuItem != null) {
      menuItem.setIcon(this.iconResId);
    }
  }

  /**
   * Setzen der Sichtbarkeit des Menü-Eintrags
   */

  public final void setVisible(boolean visible) {
    this.visible = visible;
    if (menuItem != null) {
      menuItem.setVisible(visible);
    }
  }

  /**
   * Keeps the item, so later setVisible and setIconResId calls reach it directly.
   */
  protected void bindMenuItem(MenuItem item) {
    menuItem = item;
    item.setVisible(visible);
    // Zero means no icon was set, so the icon from the menu resource stays in place.
    if(iconResId != 0) {
      item.setIcon(iconResId);
    }
  }

  /**
   * Logik hinter dem dargestellten ActionBar-Item
   */

  public boolean performAction() {
    // Default-Implementierung tut nichts.
    return false;
  }

}
