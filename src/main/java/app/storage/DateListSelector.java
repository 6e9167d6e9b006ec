/*
 * Lets the user pick one period from the slider's semester list, showing each period's formatted
 * begin date. prepare, setDate and onShown all run loadEntries, which copies the periods, drops
 * those outside the slider's range, sorts them and picks a default selection. createContentView
 * builds the list rows from the loaded entries, so entries must already be loaded when it runs. A
 * row tap or OK sends getStartTime to the slider through notifyDateChanged; Cancel calls
 * syncCurrentTime instead. selectedMillis is the shared selection state, and labels is the
 * adapter's backing list.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.rendavia.mticket.view.dateslider.DateSlider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DateListSelector extends DateSliderPart implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * -1 means no selection; otherwise holds the begin millis of the chosen entry.
	 */
	private long selectedMillis = -1L;
	/**
	 * Becomes true when at least two entries fall inside the slider's range; showsTime reports it.
	 */
	private boolean hasMultiple = false;
	private List<Semester> entries;
	private ArrayAdapter<String> labelAdapter = null;
	/**
	 * The list the adapter reads from. onShown clears and refills it in place, then tells the
	 * adapter to redraw.
	 */
	private ArrayList<String> labels = null;

	public DateListSelector(DateSlider ds) {
		super(ds);
	}

	@Override
	public View createView(Context ctx) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		return inflater.inflate(R.layout.tickeos_dialog_semester, null);
	}

	@Override
	public void prepare() {
		loadEntries();

	}

	@Override
	public View createContentView(Context ctx) {
		View view = super.createContentView(ctx);
		ListView lv = (ListView) view.findViewById(ViewIds2.listview);
		lv.setOnItemClickListener(this);
		ArrayList<String> labelArray = new ArrayList<String>();
		// Entries whose formatted begin dates are equal produce a single row.
		addUniqueLabels(labelArray);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_list_item_1, labelArray);
		lv.setAdapter(adapter);

		labels = labelArray;
		labelAdapter = adapter;

		View okButton = view.findViewById(ViewIds2.tickeos_dateSliderOkButton);
		okButton.setOnClickListener(this);

		View cancelButton = view
				.findViewById(ViewIds2.tickeos_dateSliderCancelButton);
		cancelButton.setOnClickListener(this);
		return view;
	}

	private void addUniqueLabels(ArrayList<String> labels) {
		SimpleDateFormat sdf = getDateFormat();
		// Reads entries, so loadEntries must have run first or this throws on a null list.
		for (Semester mc : entries) {
			Date d = new Date(mc.getBeginMillis());
			String label = sdf.format(d);
			if (labels.contains(label))
				continue;

			labels.add(label);
		}
	}

	private void loadEntries() {
		DateSlider ds = getSlider();
		// A copy, so removing out-of-range entries below leaves the slider's own list unchanged.
		entries = new ArrayList<Semester>(ds.getSemesterPeriods());

		Calendar cal = Calendar.getInstance();
		Semester defaultSemester = null;
		boolean first = true;
		boolean foundMultiple = false;
		for (Iterator<Semester> it = entries.iterator(); it.hasNext();) {
			Semester mc = it.next();
			cal.setTimeInMillis(mc.getBeginMillis());
			// Any entry whose begin time compareWithRange reports as outside the range (non-zero)
			// is removed from the copy.
			if (ds.compareWithRange(cal) != 0) {
				it.remove();
				continue;
			}
			// keep the first entry in range unless a later one matches the selection
			if (((selectedMillis < 0L) || (selectedMillis != mc
					.getBeginMillis())) && defaultSemester != null)
				mc = defaultSemester;

			// Every in-range entry after the first sets the multiple flag, so two or more kept
			// entries make showsTime true.
			if (!first)
				foundMultiple = true;

			first = false;
			defaultSemester = mc;
		}

		// Sorting happens after the default is chosen, so the default follows the slider's
		// original order rather than the sorted order.
		Collections.sort(entries, new SemesterComparator());

		// With nothing in range this passes null, which clears selectedMillis to -1 and notifies a
		// null selection.
		selectEntry(defaultSemester);

		this.hasMultiple = foundMultiple;
	}

	@Override
	public Calendar getStartTime() {
		// Without a selection this returns null, and OK then passes null to notifyDateChanged.
		// Otherwise it returns a new Calendar on each call.
		if (this.selectedMillis < 0L)
			return null;

		Calendar ret = Calendar.getInstance();
		ret.setTimeInMillis(this.selectedMillis);
		return ret;
	}

	@Override
	public void setDate(Calendar calendar) {
		// The date only seeds the default search. loadEntries then overwrites selectedMillis, so a
		// date that matches no in-range begin time falls back to the first in-range entry.
		if (calendar == null)
			this.selectedMillis = -1L;

		else
			this.selectedMillis = calendar.getTimeInMillis();

		loadEntries();
	}

	@Override
	public boolean showsTime() {
		return this.hasMultiple;
	}

	@Override
	public void onShown() {
		loadEntries();
		// The adapter exists only after createContentView; before that, only the entries and the
		// selection are refreshed.
		if (labelAdapter != null) {
			this.labels.clear();
			addUniqueLabels(this.labels);
			labelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel resyncs the slider's time and closes the dialog without committing. OK commits
		// the current selection.
		if (id == ViewIds2.tickeos_dateSliderCancelButton) {
			DateSlider ds = getSlider();
			ds.syncCurrentTime();
			getDialog().dismiss();

		} else if (id == ViewIds2.tickeos_dateSliderOkButton) {
			Calendar nsel = getStartTime();
			DateSlider ds = getSlider();

			ds.notifyDateChanged(nsel);

			getDialog().dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// pos indexes the sorted entries list, and the selection is committed at once without
		// waiting for OK.
		selectEntry(entries.get(pos));
		DateSlider ds = getSlider();
		Calendar nsel = getStartTime();
		ds.notifyDateChanged(nsel);
		getDialog().dismiss();
	}

	@Override
	public CharSequence formatTitle(Calendar sel) {
		// The title comes from the slider's title provider; the passed calendar is not used.
		return getSlider().getTitleProvider().getTitle();
	}

	private void selectEntry(Semester mc) {
		// Keeps selectedMillis and the listener in step: a null entry becomes -1 and notifies
		// null, and any other entry notifies a fresh Calendar at its begin time.
		this.selectedMillis = (mc == null ? -1L : mc.getBeginMillis());

		Calendar cal = null;
		if (this.selectedMillis >= 0L) {
			cal = Calendar.getInstance();
			cal.setTimeInMillis(this.selectedMillis);
		}
		notifySelection(cal);
	}

}
