package app.storage;

import android.content.Context;
import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.TimetableListWrapper;
import de.allavan.uptrade.android.fahrinfo.foundation.RequestError;
import de.allavan.uptrade.android.fahrinfo.foundation.ResponseError;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmTimetable;

import java.util.List;

/**
 * Sends a timetable request and hands the connections to its callback. When the server answers
 * with candidates for a point instead of connections (an address or a name it could not place),
 * the user picks one in a dialog and the request is sent again with it. A km timetable of several
 * domains is loaded in parallel; its answers are collected in one TimetableListWrapper.
 */
public final class TimetableDialogFragment implements Task {

	private final Timetable timetable;
	private final TimetableCallback listener;
	private FragmentTabHelper helper;
	private TimetableLoader loader;
	/** The load whose answers count; an older one is ignored. */
	private LoadListener load;
	private RequestError lastError;
	private Timetable result = Timetable.EMPTY;
	/** An answer that asks to choose among verified points. */
	private Timetable verification;

	public TimetableDialogFragment(Timetable timetable, TimetableCallback listener) {
		this.timetable = timetable;
		this.listener = listener;
	}

	/**
	 * @return the timetable that is requested
	 */
	public Timetable getTimetable() {
		return timetable;
	}

	/**
	 * @return why the request failed, or null
	 */
	public RequestError getLastError() {
		return lastError;
	}

	@Override
	public void start(FragmentTabHelper helper) {
		this.helper = helper;
		lastError = null;
		verification = null;
		result = Timetable.EMPTY;
		load = new LoadListener(this);
		loader = new TimetableLoader(timetable);
		loader.start(load);
	}

	@Override
	public void cancel() {
		load = null;
		if (loader != null) {
			loader.cancel();
		}
	}

	/**
	 * More than one domain gives several answers, which are shown together.
	 */
	private boolean isMultiDomain() {
		return timetable instanceof kmTimetable
				&& timetable.getKmAdjustments().getDomains().length > 1;
	}

	final void onAnswer(LoadListener source, TimetableRequest request) {
		if (source != load) {
			return;
		}
		final ResponseError error = request.getResponseException();
		final Timetable answer = request.getTimetable();
		if (error != null) {
			lastError = error;
			return;
		}
		if (!answer.isValid()) {
			// no answer at all: the error dialog tells offline from a failed request
			lastError = new RequestError();
			return;
		}
		if (answer.getTrips().isEmpty() && hasVerifiedPoints(answer)) {
			verification = answer;
			return;
		}
		final boolean first = !result.isValid();
		if (isMultiDomain()) {
			if (first) {
				result = new TimetableListWrapper();
			}
			((TimetableListWrapper) result).addTimetable(answer);
		} else {
			result = answer;
		}
		listener.onTimetableSaved(timetable, result, first);
	}

	final void onLoadFinished(LoadListener source) {
		if (source != load) {
			return;
		}
		if (verification != null && !result.isValid()) {
			choosePoints(0);
		} else {
			listener.onResult(this, !result.isValid() && lastError != null);
		}
	}

	private static boolean hasVerifiedPoints(Timetable answer) {
		for (int index : Timetable.TAB_INDICES) {
			if (!answer.getVerifiedPoints(index).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the verified points of the answer from the given position of TAB_INDICES on: a single
	 * candidate is taken as it is, several are offered in a dialog. When every point is chosen the
	 * request is sent again.
	 */
	final void choosePoints(int position) {
		for (int i = position; i < Timetable.TAB_INDICES.length; i++) {
			final int index = Timetable.TAB_INDICES[i];
			final List<fiPoint> candidates = verification.getVerifiedPoints(index);
			if (candidates.size() == 1) {
				timetable.setPoint(candidates.get(0), index);
			} else if (candidates.size() > 1) {
				final Context context = helper.getContext();
				if (context == null) {
					// the screen is gone, nobody is left to choose
					listener.onResult(this, false);
					return;
				}
				final PointChoice choice = new PointChoice(this, i);
				StationDialogs.createStationPickerDialog(context, candidates, choice)
						.setOnCancelListener(choice)
						.show();
				return;
			}
		}
		listener.onTimetableChanged(timetable);
		start(helper);
	}

	final void onPointChosen(int position, fiPoint point) {
		timetable.setPoint(point, Timetable.TAB_INDICES[position]);
		choosePoints(position + 1);
	}

	final void onChoiceCancelled() {
		listener.onResult(this, false);
	}

	/**
	 * Receives the answers of one load.
	 */
	private static final class LoadListener implements TimetableLoadListener {
		private final TimetableDialogFragment task;

		LoadListener(TimetableDialogFragment task) {
			this.task = task;
		}

		@Override
		public void onResult(TimetableRequest timetableRequest) {
			task.onAnswer(this, timetableRequest);
		}

		@Override
		public void onFinished() {
			task.onLoadFinished(this);
		}
	}

	/**
	 * The choice among the verified points of one row.
	 */
	private static final class PointChoice extends StationPickDialogListener implements DialogInterface.OnCancelListener {
		private final TimetableDialogFragment task;
		private final int position;

		PointChoice(TimetableDialogFragment task, int position) {
			this.task = task;
			this.position = position;
		}

		@Override
		protected void onStationPicked(fiPoint point) {
			task.onPointChosen(position, point);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			task.onChoiceCancelled();
		}
	}
}
