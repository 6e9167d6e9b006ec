/*
 * Connects a menu resource to a list of MenuItemBinding objects. inflateMenu must run first to
 * inflate the resource and hand each found item to its binding. dispatchItemSelected then routes
 * clicks to the binding with the matching id.
 */
package de.allavan.uptrade.android.fahrinfo.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Kapselt die Zuweisung der Action-Items auf bestimmte Items im XML-Menu.
 */

public class MenuBinder {

  private final static String logTag = MenuBinder.class.getSimpleName();

  private List<MenuItemBinding> entries = new ArrayList<MenuItemBinding>();
  private final int menuResId;

  public MenuBinder(int menuResId, List<? extends MenuItemBinding> items) {
    super();

    this.menuResId = menuResId;
    // The bindings are copied into this binder's own list, so later changes to the passed list do
    // not reach it.
    entries.addAll(items);
  }

  /**
   * Anlegen des "OptionsMenu" für die aktuelle Activity
   */

  public final void inflateMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(menuResId, menu);
    for (MenuItemBinding menuItemBinding : entries) {
      MenuItem menuItem = menu.findItem(menuItemBinding.itemId);
      // Bindings whose id is not in the inflated menu are skipped and stay unbound.
      if (menuItem != null) {
        menuItemBinding.bindMenuItem(menuItem);
      }
    }
  }

  /**
   * Verwaltet Klick-Events des "OptionsMenu" für die aktuelle Activity
   */

  public final boolean dispatchItemSelected(MenuItem item) {
    boolean result;
    final int itemId = item.getItemId();
    for (MenuItemBinding menuItemBinding : entries) {
      // The first binding with a matching id handles the click, and true is returned whatever
      // performAction returns; false means no binding matched.
      if (menuItemBinding.itemId == itemId) {
        result = menuItemBinding.performAction();
        return true;
      }
    }
    result = false;
    return result;
  }

}
