/*
 * Coordinates the search screen's overflow menu items and its list of rows. Expansion, time and
 * adjustment changes are pushed to every item and row. The items call back into onReset,
 * onTimeRequested and onAdjustmentsRequested, which subclasses implement. The point adapter is
 * built lazily: its type comes from the filter mode, and it is handed the feedback signal.
 * setItems should run before attachView, since only the list held at that time is bound.
 */
package app.storage;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.view.MenuBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model for overflow menu of search fragment.
 */
public abstract class SearchMenuController {
    @SuppressWarnings("unused")
    private static final String TAG = SearchMenuController.class.getSimpleName();
    private Context context;
    private boolean expanded;
    private boolean filterMode = false;
    /**
     * Starts as an empty list, so attachView, setExpanded and handleMenuAction do nothing before
     * setItems.
     */
    private List<BaseRow> items = Collections.emptyList();
    private ResultSignal<Object> feedback;
    private MenuBinder optionsMenu;
    private List<SearchItem> searchItems;
    private SearchItem timeItem;

    private PointAdapter pointAdapter;

    private BaseRow selectedItem = null;

    public SearchMenuController(Context context) {
        this.context = context;

        // Four items, in the order MenuBinder receives them; the time item is also kept in
        // timeItem so that clearTime can reach it.
        searchItems = new ArrayList<>(4);
        searchItems.add(new AdjustmentsSearchItem(this));
        timeItem = new TimeSearchItem(this);
        searchItems.add(timeItem);
        searchItems.add(new ResetSearchItem(this));
        searchItems.add(new SpinnerSearchItem());

        optionsMenu = new MenuBinder(R.menu.search_options, searchItems);
    }

    public final void setItems(List<BaseRow> items) {
        // Old rows lose their callbacks before the new ones are attached. A null old list is
        // treated as empty, but the new list must not be null.
        for (BaseRow oldRow: ListUtils.nullToEmpty(this.items)) {
            oldRow.setCallbacks(null);
        }
        this.items = items;
        for (BaseRow row: items) {
            row.setCallbacks(this);
        }
    }

    /**
     * A mode change drops the cached adapter so the next getPointAdapter builds the matching type.
     * Setting the same value keeps it.
     */
    public final void setFilterMode(boolean filterMode) {
        if (filterMode != this.filterMode) {
            this.filterMode = filterMode;
            pointAdapter = null; // update displayed points
        }
    }

    public abstract void setSearching(boolean searching);

    protected abstract void onReset();

    protected abstract void onTimeRequested();

    protected abstract void onAdjustmentsRequested();

    public final Context getContext() {
        return context;
    }

    public final void attachView(View view) {
        for (BaseRow row: items) {
            row.bind(view);
        }
    }

    public final void detachView(View view) {
        for (BaseRow row: items) {
            row.unbind(view);
        }
        // The adapter is dropped on detach and rebuilt on the next getPointAdapter.
        pointAdapter = null;
    }

    public final PointAdapter getPointAdapter() {
        if (pointAdapter == null) {
            PointAdapter vm;
            if (filterMode) {
                 // In filter mode the adapter is a ContactSearchAdapter; feedback may still be
                 // null here if setFeedback has not run yet.
                 vm = new ContactSearchAdapter(context);
            } else {
                vm = new PointAdapter(context);
            }
            vm.setResultSignal(feedback);
            pointAdapter = vm;
        }

        return pointAdapter;
    }

    /**
     * A cached adapter is updated here. Adapters built later receive the feedback in getPointAdapter.
     */
    public final void setFeedback(ResultSignal<Object> feedback) {
        this.feedback = feedback;
        if (pointAdapter != null) {
            pointAdapter.setResultSignal(feedback);
        }
    }

    // ------

    public final void setExpanded(boolean expanded) {
        // Does nothing when the value is unchanged, so items and rows are notified only on a real
        // change.
        if (expanded != this.expanded) {
            this.expanded = expanded;
            // Update visible items
            for (SearchItem searchItem: searchItems) {
                searchItem.onExpandedChanged(expanded);
            }
            for (BaseRow row: items) {
                row.onSearchingChanged(expanded);
            }
        }
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Action 0 toggles searching and 1 always enters it. Action 2 enters it only when no row has
     * focus, and 3 leaves it only while expanded. Action 4 requests searching again only while
     * already expanded. Other values are ignored.
     */
    public final void handleMenuAction(int action) {
        switch (action) {
            case 0:
                setSearching(!expanded);
                break;
            case 1:
                setSearching(true);
                break;
            case 2: {
                boolean anyEnabled = false;
                for (int i = 0; i < items.size(); i++) {
                    BaseRow item = items.get(i);
                    if (item.hasFocus()) {
                        // Do not enter search when there is valid data
                        anyEnabled = true;
                        break;
                    }
                }
                if (!anyEnabled) {
                    setSearching(true);
                }
                break;
            }
            case 3:
                if (expanded) {
                    setSearching(false);
                }
                break;
            case 4:
                if (expanded) {
                    setSearching(true);
                }
                break;
            default:
                break;
        }
    }

    // -----

    public final void updateTime(boolean modified, long millis) {
        for (SearchItem searchItem: searchItems) {
            searchItem.updateTime(modified, millis);
        }
    }

    /**
     * The argument order is swapped when passed on: items receive the customized adjustments first
     * and the defaults second.
     */
    public final void updateAdjustments(fiAdjustments defaultX,  Adjustment customizedX) {
        for (SearchItem searchItem: searchItems) {
            searchItem.updateAdjustments(customizedX, defaultX);
        }
    }

    public final void clearTime() {
        // Hides only the time item; the other items keep their visibility.
        timeItem.setVisible(false);
    }

    // -----

    public static void noop() {
    }

    public final boolean inflateMenu(Menu menu, MenuInflater inflater) {
        // The spinner menu is inflated into the same menu before the options items are added;
        // returning true lets the menu be shown.
        inflater.inflate(R.menu.spinner, menu);
        optionsMenu.inflateMenu(menu, inflater);
        return true;
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        return optionsMenu.dispatchItemSelected(item);
    }

    public final void selectItem(BaseRow item, int position) {
        // Position 0 is ignored entirely: neither the selection nor any row's state changes.
        // Example: selecting C at position 3, with row A in state 2 and row B in state 0, resets A
        // to 0, leaves B alone and makes C the selected item. The chosen row's own state is
        // untouched.
        if (position != 0) {
            selectedItem = item;
            // Only one item can be selected
            for (BaseRow row: items) {
                if (row != item) {
                    // Deselect
                    if (row.getState() != 0) {
                        row.setState(0);
                    }
                }
            }
        }
    }

    public final BaseRow getSelectedItem() {
        return selectedItem;
    }

}
