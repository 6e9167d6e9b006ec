/*
 * Builds drawer rows from tab items: menu tabs take their title and icon bitmap from their menu
 * item, other tabs from TabRegistry. The row whose tabId equals selectedTag is activated and gets
 * the selected icon.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.storage.MenuTab;
import app.storage.ResourceManager;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * The rows of the navigation drawer: one per tab, the selected one highlighted.
 */
public final class DrawerTabAdapter extends ArrayAdapter<TabItem> {

	/**
	 * While null, no row matches, because equals(null) is false, so no row is highlighted; getView
	 * reads it for each row, so a change shows at the next redraw.
	 */
	private String selectedTag;

	public DrawerTabAdapter(Context context, List<TabItem> tabs) {
		// The layout and text view id go to the base adapter, but getView below inflates and fills
		// the row itself.
		super(context, R.layout.drawer_row, R.id.tv_title);
		addAll(tabs);
	}

	public void setSelectedTag(String tag) {
		this.selectedTag = tag;
	}

	/**
	 * Replaces the rows; the caller notifies the list.
	 */
	public void setTabs(List<TabItem> tabs) {
		// Notifying is off so that clear and addAll do not each refresh the list; switching it
		// back on does not notify either, which is why the caller must.
		setNotifyOnChange(false);
		clear();
		addAll(tabs);
		setNotifyOnChange(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows come back unchanged, so every branch below sets title, icon and activated
		// state again.
		final View row = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.drawer_row, parent, false);
		final TabItem tab = getItem(position);
		final boolean selected = tab.tabId.equals(selectedTag);
		final TextView title = (TextView) row.findViewById(R.id.tv_title);
		final ImageView icon = (ImageView) row.findViewById(R.id.img_icon);
		row.setActivated(selected);
		if (tab instanceof MenuTab) {
			final MenuTab menuTab = (MenuTab) tab;
			title.setText(menuTab.getMenuItem().getTitle().getLocalizedText());
			final String iconName = menuTab.getMenuItem().getIcon(selected);
			// A missing icon name sets a null bitmap, which clears any icon left from the row's
			// previous tab.
			final Bitmap bitmap = (iconName == null) ? null : ResourceManager.getInstance().loadBitmap(iconName);
			icon.setImageBitmap(bitmap);
		} else {
			title.setText(TabRegistry.getTabTitle(getContext(), tab));
			icon.setImageResource(TabRegistry.getTabIcon(getContext(), tab, selected));
		}
		return row;
	}
}
