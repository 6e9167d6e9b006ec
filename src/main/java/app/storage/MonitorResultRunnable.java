/*
 * Applies a finished monitor request on the UI thread. On success it replaces the fragment's
 * monitor and calls onMonitorResult. Without a monitor it returns to the input page, shows the
 * error and ends refreshing.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.fiStationMonitor;

final class MonitorResultRunnable implements Runnable {

	private MonitorRefreshTask task;
	private HttpRequest response;
	
	MonitorResultRunnable(MonitorRefreshTask task, HttpRequest response) {
		this.task = task;
		this.response = response;
	}

	@Override
	public final void run() {
		task.fragment.controller.setExpanded(false);
		// Responses of any other type only collapse the controller.
		if(response instanceof StationMonitorRequest) {
	    	StationMonitorRequest result = (StationMonitorRequest) response;
			fiStationMonitor stationMonitor = result.getStationMonitor();
			
			// A null monitor is treated as a failed request.
			if(stationMonitor != null){
				task.fragment.stationMonitor = result.getStationMonitor();
				task.fragment.onMonitorResult();
			}
			else {
				task.fragment.setState(MonitorFragment.VIEWSTATE_INPUT);
	    		DialogUtils.showErrorDialog(task.fragment.getActivity(), result.getResponseException());
    			task.fragment.onMonitorFailed();
			}
		}
	}
}
