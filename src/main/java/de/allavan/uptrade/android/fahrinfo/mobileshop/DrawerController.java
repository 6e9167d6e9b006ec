/*
 * Builds the navigation drawer for the ticketing screens and keeps every drawer it built in sync
 * with the tab list. createDrawerView inflates a list and fills a DrawerTabAdapter from the
 * registered tabs plus the resource manager's more-menu entries. It highlights selectedId and
 * keeps a weak reference to the view. A click highlights the tapped tab, closes the drawer found
 * through the list's tag and, when the tab differs from selectedId, navigates through a
 * TabNavigator. When the resource manager reports a change, onChanged rebuilds the tab list of
 * each drawer that still exists.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.DrawerTabAdapter;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabItem;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabRegistry;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabSelectionListener;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.DrawerFactory;

import app.storage.ChangeListener;
import app.storage.ResourceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of {@link DrawerFactory} to handle the drawer creation and state handling.
 */
public final class DrawerController implements AdapterView.OnItemClickListener, DrawerFactory, ChangeListener {

  /**
   * Weak references to the created drawer views, so onChanged can refresh them without keeping
   * finished screens alive; pruneViews drops the cleared entries.
   */
  private final List<WeakReference<View>> views;
  /**
   * Tab id that is highlighted in every drawer this controller builds, and the one a click does
   * not navigate to; DrawerToggle reads it to restore the highlight.
   */
  final String selectedId;

  /**
   * On API 16 and later the intent starts with custom animations of resource 0 for both enter and
   * exit, and on older versions it starts plainly; overridePendingTransition then also suppresses
   * the transition when the context is an Activity.
   */
  static void startWithoutAnimation(Context context, Intent intent) {
    if (Build.VERSION.SDK_INT >= 16) {
      final Bundle opts = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle();
      context.startActivity(intent, opts);
    } else {
      context.startActivity(intent);
    }

    // Bypass animations
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(0, 0);
    }
  }

  public DrawerController(final String selectedId) {
    super();
    views = new ArrayList<WeakReference<View>>();
    this.selectedId = selectedId;
    // The controller registers for resource changes at construction, so onChanged may run before
    // any drawer exists; in that case it walks an empty list and does nothing.
    ResourceManager.getInstance().addChangeListener(this);
  }

  // Creates the drawer view
  @Override
  public final View createDrawerView(final Context context, ViewGroup parent, DrawerLayout drawerLayout) {
    ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comp_drawer, parent, false);
    ListView listView = (ListView) v.findViewById(R.id.drawer_listview);

    // The width comes from the drawer_width dimension and the height fills the parent, replacing
    // the layout params the inflated root would otherwise have.
    v.setLayoutParams(new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.drawer_width), ViewGroup.LayoutParams.MATCH_PARENT));
    DrawerTabAdapter adapter = new DrawerTabAdapter(context, buildTabItems(context));
    adapter.setSelectedTag(selectedId);

    // Register view and set adapter
    listView.setTag(drawerLayout);
    // The DrawerLayout was stored as the list's tag just above, so onItemClick can find the drawer
    // to close from the AdapterView alone.
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    // Cleared references are dropped before the new one is added, so dead entries do not pile up
    // across repeated drawer creations.
    pruneViews();
    views.add(new WeakReference<View>(v));
    return v;
  }

  private static List<TabItem> buildTabItems(final Context context) {
    // Copies the registry's tabs into a new list, so the more-menu items appended next do not
    // change the registry's own list.
    List<TabItem> items = new ArrayList<TabItem>(TabRegistry.getTabs());
    TabNavigator selectionListener = new TabNavigator(context);
    // The resource manager appends its more-menu entries to items; the callback routes their list
    // and web-view openings to tab ids of the form "more." plus the entry key.
    ResourceManager.getInstance().addMoreMenuItems(new MoreTabCallback(context, selectionListener), items);
    return items;
  }

  // Creates the drawer toggle
  @Override
  public final ActionBarDrawerToggle createDrawerToggle(final Activity activity, DrawerLayout drawerLayout) {
    // The same DrawerLayout serves as the toggle's drawer and as the layout searched for the
    // drawer list on state changes.
    return new DrawerToggle(this, activity, drawerLayout, drawerLayout);
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int item, long itemId) {
    // The item at the clicked position is cast to TabItem, matching what the DrawerTabAdapter set
    // in createDrawerView holds.
    TabItem tabItem = (TabItem) parent.getItemAtPosition(item);
    applyTabSelection((DrawerTabAdapter) parent.getAdapter(), tabItem.tabId);

    // Close drawer on click
    DrawerLayout dl = (DrawerLayout) parent.getTag();
    if (dl != null) {
      // Closing is posted 50 ms later on the list's handler rather than done at once; when no
      // DrawerLayout was set as the tag, dl is null and the drawer stays open.
      parent.postDelayed(new CloseDrawerTask(dl), 50);
    }
    // Switch to tab
    if (!selectedId.equals(tabItem.tabId)) {
      // A click on the tab equal to selectedId only highlights it and closes the drawer; any other
      // tab gets a TabNavigator, whose selectTab opens the main tab activity without animation.
      final TabSelectionListener listener = new TabNavigator(parent.getContext());
      tabItem.select(listener);
    }
  }

  /**
   * Shared by click handling and DrawerToggle: it moves the highlight to tabId and redraws, and
   * ignores a null adapter, such as a list with no adapter set.
   */
  static void applyTabSelection(final DrawerTabAdapter adapter, final String tabId) {
    if (adapter != null) {
      adapter.setSelectedTag(tabId);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onChanged() {
    // Rebuilds each live drawer's tab list from scratch using that view's own context, so
    // more-menu changes reach drawers already shown; cleared references and views without the
    // drawer list are skipped.
    for (final WeakReference<View> viewRef : views) {
      // Update active views only
      View view = viewRef.get();
      if (view != null) {
        final ListView listView = (ListView) view.findViewById(R.id.drawer_listview);
        if (listView == null) {
          continue;
        }
        final ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof DrawerTabAdapter) {
          final DrawerTabAdapter tabAdapter = (DrawerTabAdapter) adapter;
          tabAdapter.setTabs(buildTabItems(view.getContext()));
          tabAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  private void pruneViews() {
    final List<WeakReference<View>> views = this.views;
    // Walks backwards so that removing an index does not shift entries not yet checked; with three
    // entries and the middle one cleared, i runs 2, then 1 (removed), then 0.
    for (int i = views.size() - 1; i >= 0; i--) {
      if (views.get(i).get() == null) {
        views.remove(i);
      }
    }
  }
}
