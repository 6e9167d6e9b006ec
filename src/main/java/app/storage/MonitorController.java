/*
 * Routes the search menu's adjustments, time and reset requests to the monitor fragment's dialogs
 * and reset, and maps setSearching onto starting or stopping the periodic departure refresh.
 */
package app.storage;

import android.content.Context;

final class MonitorController extends SearchMenuController {

	private MonitorFragment fragment;
	
	MonitorController(MonitorFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected final void onAdjustmentsRequested() {
		fragment.openAdjustmentDialog();
	}

	@Override
	protected final void onTimeRequested() {
		fragment.openTimeDialog();
	}

	@Override
	protected final void onReset() {
		fragment.resetMonitor();
	}

	@Override
	public final void setSearching(boolean searching) {
		if (searching) {
			fragment.startRefresh();
		} else {
			fragment.stopRefresh();
		}
	}
}
