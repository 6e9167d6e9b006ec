/*
 * Link opener for more-menu entries. It does not open a list or web view itself; it turns both
 * kinds of request into a tab selection of "more." plus the entry key, so key "news" selects tab
 * "more.news".
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabSelectionListener;

import app.storage.LinkOpener;
import app.storage.MenuItem2;

public final class MoreTabCallback extends LinkOpener {

  private TabSelectionListener listener;

  public MoreTabCallback(final Context context, TabNavigator navigator) {
    super(context);
    listener = navigator;
  }

  @Override
  public final void openList(final MenuItem2 entry) {
    openMoreTab(entry);
  }

  @Override
  public final void openWebView(final MenuItem2 entry) {
    openMoreTab(entry);
  }

  private void openMoreTab(MenuItem2 entry) {
    listener.selectTab("more." + entry.getKey());
  }
}
