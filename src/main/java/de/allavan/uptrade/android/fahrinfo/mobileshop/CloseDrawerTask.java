/*
 * Runnable that closes every open drawer of the given layout when it runs. DrawerController posts
 * it shortly after a drawer item is clicked.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.support.v4.widget.DrawerLayout;

final class CloseDrawerTask implements Runnable {
  private DrawerLayout drawerLayout;

  CloseDrawerTask(DrawerLayout drawerLayout) {
    this.drawerLayout = drawerLayout;
  }

  @Override
  public final void run() {
    drawerLayout.closeDrawers();
  }
}
