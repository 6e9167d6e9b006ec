/*
 * Time menu item whose custom action view shows the chosen time and an icon. updateTime caches the
 * text and the icon resource. Values that arrive before the menu is bound are applied in
 * bindMenuItem, and later values go straight to the views. Clicks on the action view and menu
 * selections both end in the owner's onTimeRequested.
 */
package app.storage;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.Date;

final class TimeSearchItem extends SearchItem {
    private SearchMenuController owner;
    /**
     * 0 means no icon has been chosen yet; bindMenuItem then keeps the layout's icon.
     */
    private int iconRes = 0;
    private CharSequence timeText = null;
    private TextView timeView;
    private ImageView iconView;

    TimeSearchItem(SearchMenuController owner) {
        super(R.id.timetable_search_time);

        this.owner = owner;
    }

    @Override
    protected final void bindMenuItem(MenuItem menuItem) {
        super.bindMenuItem(menuItem);

        // Bind custom action layout
        View customView = MenuItemCompat.getActionView(menuItem);
        timeView = (TextView)customView.findViewById(R.id.tv_time);
        iconView = (ImageView)customView.findViewById(R.id.img_icon);
        customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Clicks on an action view are not delivered as menu item selections, so the view gets its
        // own listener.
        customView.setOnClickListener(new TimeClickListener(this));

        if (timeText != null) {
            timeView.setText(timeText);
        }
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
    }

    public final void onTimeClick() {
        performAction();
    }

    @Override
    public final boolean performAction() {
        owner.onTimeRequested();
        return true;
    }

    @Override
    public final void updateTime(boolean modified, long millis) {
        super.updateTime(modified, millis);
        // A modified time is shown formatted from millis; otherwise the btn_now string is shown
        // and millis is not used.
        if (modified) {
            timeText = TimeFormatUtils.getTimeFormat().format(new Date(millis));
        } else {
            timeText = owner.getContext().getText(R.string.btn_now);
        }

        iconRes = modified ? R.drawable.ic_action_datetime_changed : R.drawable.ic_action_datetime;
        if (timeView != null) {
            timeView.setText(timeText);
        }
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
    }
}
