package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabSelectionListener;

import app.storage.LinkOpener;
import app.storage.MenuEntry;

public final class MoreTabCallback extends LinkOpener {

  private TabSelectionListener listener;

  public MoreTabCallback(final Context context, TabNavigator navigator) {
    super(context);
    listener = navigator;
  }

  @Override
  public final void openEntry(final MenuEntry entry) {
    openMoreTab(entry);
  }

  @Override
  public final void openLinkEntry(final MenuEntry entry) {
    openMoreTab(entry);
  }

  /**
   * Plain and link entries both go to a tab, never to a link. Key "help" gives tab id "more.help".
   */
  private void openMoreTab(MenuEntry entry) {
    listener.selectTab("more." + entry.getKey());
  }
}
