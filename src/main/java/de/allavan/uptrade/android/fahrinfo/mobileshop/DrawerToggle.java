/*
 * Drawer toggle that re-highlights the controller's selectedId in the drawer list on each drawer
 * state change, so a highlight moved by a click returns to the controller's own tab.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.DrawerTabAdapter;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class DrawerToggle extends ActionBarDrawerToggle {
  private DrawerController controller;
  private DrawerLayout layout;

  DrawerToggle(DrawerController controller, Activity activity, DrawerLayout drawerLayout, DrawerLayout layout) {
    // Zero is passed for both open and close content-description resources.
    super(activity, drawerLayout, 0, 0);
    this.controller = controller;
    this.layout = layout;
  }

  @Override
  public final void onDrawerStateChanged(int newState) {
    super.onDrawerStateChanged(newState);
    ListView listView = (ListView) layout.findViewById(R.id.drawer_listview);
    if (listView != null) {
      // A null listView (layout without the drawer list) or a null adapter leaves the highlight
      // untouched.
      DrawerController.applyTabSelection((DrawerTabAdapter) listView.getAdapter(), controller.selectedId);
    }
  }
}
