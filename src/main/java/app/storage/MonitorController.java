package app.storage;

import android.content.Context;

final class MonitorController extends SearchMenuController {

	private MonitorFragment fragment;
	
	MonitorController(MonitorFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected final void onAdjustmentsClicked() {
		fragment.openAdjustmentDialog();
	}

	@Override
	protected final void onTimeClicked() {
		fragment.openTimeDialog();
	}

	@Override
	protected final void onResetClicked() {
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
