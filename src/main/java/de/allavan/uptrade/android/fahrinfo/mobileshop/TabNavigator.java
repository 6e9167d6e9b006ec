/*
 * Tab selection listener that opens the main tab activity on the chosen tab. It uses the intent
 * from MainTabActivity.createIntent and starts it with animations suppressed.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.content.Context;
import android.content.Intent;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabSelectionListener;

final class TabNavigator implements TabSelectionListener {
  private final Context context;

  public TabNavigator(Context context) {
    this.context = context;
  }

  @Override
  public final void selectTab(String tabId) {
    final Intent tabIntent = MainTabActivity.createIntent(tabId, null, true);
    // The stored context starts the activity, so it must still be valid when a tab is chosen.
    DrawerController.startWithoutAnimation(context, tabIntent);
  }
}
