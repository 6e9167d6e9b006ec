/*
 * Spinner adapter that shows catalog categories as single text rows. Each row uses the category's
 * id as its item id, and the adapter can find a row's position from a category id.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.rendavia.mticket.model.catalog.Category;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Replaced as a whole by setCategories.
     */
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> list) {
        this.context = context;
        categories = list;
    }

    @Override
    public final int getCount() {
        return categories.size();
    }

    public final Category getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public final Object getItem(int i) {
        return getCategory(i);
    }

    @Override
    public final long getItemId(int i) {
        return categories.get(i).getCategoryId();
    }

    public final void setCategories(List<Category> list) {
        // Does not notify the view; callers must call notifyDataSetChanged themselves for the
        // spinner to redraw.
        categories = list;
    }

    /**
     * Scans from the last row to the first and returns the highest index whose id matches, or -1
     * when the list is empty or nothing matches. With ids [3, 5, 3], searching for 3 returns 2.
     */
    public final int findPositionById(int categoryId) {
        int count = getCount() - 1;
        while (count >= 0) {
            if (getCategory(count).getCategoryId() != categoryId) {
                count--;
            } else {
                return count;
            }
        }
        return -1;
    }

    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {

        // A recycled row is reused as it is; the cast requires the row layout's root to be a
        // TextView.
        TextView view = (TextView) recycledView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(R.layout.tickeos_row_spinner_category, parent, false);
        }

        view.setText(getCategory(position).getCategoryName());

        return view;
    }
}
