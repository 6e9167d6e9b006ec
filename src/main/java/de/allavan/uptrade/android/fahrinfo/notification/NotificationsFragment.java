/*
 * Tab that lists stored notifications and lets the user delete one. A click or long click on a row
 * opens a confirm dialog, whose delete button goes through DeleteClickListener and reads this
 * fragment's controller and adapter fields. Expired entries are purged in onCreate, before
 * onCreateView builds the adapter from the store.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.TabbedFragment;

public class NotificationsFragment extends TabbedFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = NotificationsFragment.class.getSimpleName();

	NotificationController controller;
	NotificationListAdapter adapter;

	// Methods
	//
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is passed because the controller singleton keeps the first
		// context it receives.
		Context c = this.getActivity().getApplicationContext();
		this.controller = NotificationController.getInstance(c);
		this.controller.deleteExpired();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
		// The adapter holds a snapshot of the store taken at this point, and it changes afterwards
		// only through removeNotification.
		this.adapter = new NotificationListAdapter(this.getActivity(), this.controller.getNotifications());

		ListView listView = (ListView)rootView.findViewById(R.id.listview);
		listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
		listView.setAdapter(this.adapter);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The adapter is released with the view, while the controller lives on until onDestroy.
		this.adapter = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		this.controller = null;
		super.onDestroy();
	}

	// Fragment overrides
	//
	@Override
	public final CharSequence getDefaultTitle() {
		return this.getText(R.string.tab_notifications_title);
	}

	// Click feedback
	//
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.showCancelDialog(parent, position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.showCancelDialog(parent, position);
		// Returning true consumes the long click, so it is not also handled as a click.
		return true;
	}

	// Cancel dialog
	//
	private void showCancelDialog(AdapterView<?> parent, int position) {
		Object o = parent.getItemAtPosition(position);

		NotificationData n = null;
		if (o instanceof NotificationData) n = (NotificationData)o;

		// Header rows are not NotificationData, so they open no dialog; isEnabled also keeps them
		// from being clicked.
		if (n == null) return;

		final AlertDialog dialog;
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

			builder.setMessage(R.string.notification_cancel_msg);
			builder.setPositiveButton(R.string.notification_btn_delete, new DeleteClickListener(this, n));
			builder.setNegativeButton(R.string.notification_btn_cancel, new DismissClickListener());

			dialog = builder.create();
		}

		dialog.show();
	}
}
