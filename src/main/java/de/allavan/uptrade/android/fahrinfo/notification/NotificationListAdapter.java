/*
 * Shows stored notifications as one flat list in which each group header is followed by its
 * notifications, grouped by getGroupKey. Headers and notification rows use separate view types and
 * layouts, and headers cannot be clicked. Removing a notification also drops its header once the
 * group is empty, then refreshes the list.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = NotificationListAdapter.class.getSimpleName();

	/**
	 * Mixed list of NotificationGroup headers and NotificationData rows; the type of each element
	 * decides its layout.
	 */
	private final ArrayList<Object> items;

	private final Context context;
	private final int layoutResId;

	// items
	//
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids shift after a removal.
		return position;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object item = this.getItem(position);

		// Recycled views come only from the same view type, so a non-null convertView already has
		// the matching layout here.
		if (item instanceof NotificationGroup) {
			final NotificationGroup group = (NotificationGroup)item;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.row_group_separator, parent, false);
			}
			TextView separator = (TextView)convertView.findViewById(R.id.tv_title);
			separator.setText(group.title);
		} else {
			final NotificationData notification = (NotificationData)item;
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(this.layoutResId, parent, false);
			}
			TextView textView = (TextView)convertView.findViewById(R.id.notification_text);
			textView.setText(notification.getContentText());
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Headers get type 1 and rows type 0; both values must stay below getViewTypeCount.
		return this.getItem(position) instanceof NotificationGroup ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(this.getItem(position) instanceof NotificationGroup);
	}

	private static ArrayList<Object> buildItemList(List<NotificationData> notifications) {
		// Collect the notifications into groups by their group key
		//
		final NotificationGroup[] groups;
		{
			// SimpleArrayMap orders its entries by key hash rather than by insertion, so group
			// order follows the key hashes, while rows keep their input order within a group.
			final SimpleArrayMap<Object, NotificationGroup> map = new SimpleArrayMap<Object, NotificationGroup>();

			final int N = notifications.size();
			for (int i = 0; i < N; i += 1) {
				NotificationData notification = notifications.get(i);
				Object key = notification.getGroupKey();
				NotificationGroup group = map.get(key);
				if (group != null) {
					group.notifications.add(notification);
				}
				else {
					group = new NotificationGroup(notification.getGroupTitle());
					map.put(key, group);
					group.notifications.add(notification);
				}
			}

			final int M = map.size();
			groups = new NotificationGroup[M];
			for (int i = 0; i < M; i += 1) {
				groups[i] = map.valueAt(i);
			}
		}

		// Flatten each group and its notifications into one list
		//
		final ArrayList<Object> list = new ArrayList<Object>();
		// Example: rows A and C at point P and row B at point Q give [P header, A, C, Q header,
		// B], or the Q group first, depending on the key hashes.
		for (NotificationGroup group : groups) {
			list.add(group);
			final ArrayList<NotificationData> out = group.notifications;
			final int N = out.size();
			for (int i = 0; i < N; i += 1) {
				list.add(out.get(i));
			}
		}
		return list;
	}

	public NotificationListAdapter(Context context, List<NotificationData> notifications) {
		this.context = context;
		this.layoutResId = R.layout.row_notification;
		this.items = buildItemList(notifications);
	}

	public final boolean removeNotification(NotificationData notification) {
		// indexOf compares with equals, so any equal notification object finds the row.
		int index = this.items.indexOf(notification);
		if (index >= 0) {
			this.items.remove(index);

			int gid = -1;
			final ArrayList<Object> items = this.items;
			// The nearest header above the removed row is the header of its group.
			for (int i = index - 1; i >= 0; i -= 1) {
				if (items.get(i) instanceof NotificationGroup) {
					gid = i;
					break;
				}
			}
			if (gid >= 0) {
				NotificationGroup group = (NotificationGroup)this.items.get(gid);

				group.notifications.remove(notification);

				// Example: removing C from [G, A, C] keeps G with A; removing A afterwards leaves
				// G empty, so G is removed too and the list becomes empty.
				if (group.notifications.size() <= 0) {
					this.items.remove(gid);
				}
			}

			this.notifyDataSetChanged();
			return true;
		}
		return false;
	}
}
