/*
 * Builds a scrollable table for a car-rental station from a kmPointInformation: an optional action
 * button, a phone button, name and fax rows, then one opening-hours row per KmOpening and a footer
 * with the annotations those rows reference. formatDays compresses day lists into ranges, and
 * formatTimes renders time parts while recording which annotation indices appear. Button clicks
 * return to onClick, which forwards to the listener or opens the dialer. setButtonVisible must be
 * called before setInfo for the action button row to be created.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmOpening;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmOpeningHours;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmOpeningPart;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPointInformation;

import app.storage.ResourceLookup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EuropcarView extends ScrollView implements View.OnClickListener {
    @SuppressWarnings("unused")
    private final static String TAG = EuropcarView.class.getSimpleName();

    private ViewGroup table = null;
    private TextView mainButton, phoneButton;
    private View.OnClickListener clickListener = null;
    /**
     * Read by setInfo: the action button row is only built if this is true at that time.
     */
    private boolean buttonVisible;
    
    private String phoneNumber;

    public EuropcarView(final Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_carrental, this, true);

        setLayoutParams(new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        table = (ViewGroup) findViewById(R.id.container_table);
    }

    public void setInfo(final kmPointInformation info) {
    	final Context ctx = getContext();
        final KmOpeningHours oh = info.getOpeningHours();
        final KmOpening[] days = oh.getTable();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        phoneNumber = null;
        // The action button row needs both a station id and buttonVisible; its clicks are
        // forwarded in onClick.
        if (info.hasStationId() && buttonVisible) {
        	View row = inflater.inflate(R.layout.tablerow_europcar_button, table, false);
        	mainButton = (TextView) row.findViewById(R.id.button);
        	mainButton.setOnClickListener(this);
        	table.addView(row);
        }
        if (info.hasPhone()) {
        	View row = inflater.inflate(R.layout.tablerow_europcar_button, table, false);
        	phoneNumber = info.getPhone();
        	phoneButton = (TextView) row.findViewById(R.id.button);
        	phoneButton.setOnClickListener(this);
        	phoneButton.setText(getContext().getString(R.string.provider_phone_button, info.getPhone()));
        	table.addView(row);
        }
        if (info.hasName()) {
        	View row = addTitleRow(inflater, table, info.getName());
        	// Swaps the title row's top and bottom padding, for the name row only.
        	row.setPadding(row.getPaddingLeft(), row.getPaddingBottom(),
        			row.getPaddingRight(), row.getPaddingTop());
        }
        if (info.hasFax()) {
        	String fax = info.getFax();
        	View row = inflater.inflate(R.layout.tablerow_europcar_data, table, false);
        	TextView title_tv = (TextView) row.findViewById(R.id.tv_title);
        	TextView data_tv = (TextView) row.findViewById(R.id.tv_data);
        	title_tv.setText(R.string.km_europcar_fax);
        	data_tv.setText(fax);
        	table.addView(row);
        }
        if (days.length > 0) {
        	addTitleRow(inflater, table, getContext().getText(R.string.km_europcar_openings));
        }
        // Filled by formatTimes with every annotation index a time part references, so the footer
        // lists only those.
        Set<Integer> neededAnnotations = new HashSet<Integer>();
        for (final KmOpening day : days) {
        	ViewGroup row = (ViewGroup) inflater.inflate(R.layout.tablerow_europcar_opening, table, false);
        	TextView days_tv = (TextView) row.findViewById(R.id.tv_days);
        	TextView times_tv = (TextView) row.findViewById(R.id.tv_times);
            days_tv.setText(formatDays(ctx, day));
            times_tv.setText(formatTimes(day, neededAnnotations));

            table.addView(row);
        }

        Integer[] annotationIndices = neededAnnotations.toArray(new Integer[0]);
        final String[] annotations = oh.getAnnotations();

        // Sorted so footnotes appear in ascending order; indices with no matching annotation text
        // are skipped below.
        Arrays.sort(annotationIndices);
        final int annotationCount = annotations.length;

        for (final int index : annotationIndices) {
        	if (index >= annotationCount || index < 0) continue;
        	ViewGroup row = (ViewGroup) inflater.inflate(R.layout.tablerow_europcar_annotation, table, false);
        	TextView annotation_tv = (TextView) row.findViewById(R.id.tv_annotation);
        	// Index 0 is marked with an asterisk and the others with their number, matching the
        	// markers formatTimes appended; for example, index 2 gives " (2) " followed by
        	// annotations[2].
        	annotation_tv.setText((index == 0 ? " * " : (" (" + index + ") ")) + annotations[index]);
        	table.addView(row);
        }
    }

    private static View addTitleRow(final LayoutInflater li, final ViewGroup table, final CharSequence title) {
    	View row = li.inflate(R.layout.tablerow_europcar_opening_title, table, false);
        ((TextView) row.findViewById(R.id.tv_title)).setText(title);
        table.addView(row);
        return row;
    }

    /**
     * Renders each part as HH:MM-HH:MM on its own line, followed by its annotation markers; for
     * example, a part from 480 to 720 with indices 0 and 2 gives "08:00-12:00* (2)". As a side
     * effect it records each index in neededAnnotations.
     */
    private static String formatTimes(final KmOpening day, final Set<Integer> neededAnnotations) {
    	final StringBuilder res = new StringBuilder();
    	
    	boolean first = true;
    	for (final KmOpeningPart part: day.getParts()) {
    		if (!first) res.append('\n');
    		appendTime(res, part.getBegin());
    		res.append('-');
    		appendTime(res, part.getEnd());
    		for (final int annot: part.getAnnotationIndices()) {
    			neededAnnotations.add(annot);
    			if (annot == 0) res.append('*');
    			else {
	    			res.append(" (");
	    			res.append(annot);
	    			res.append(')');
    			}
    		}
    		
    		first = false;
    	}
    	
    	return res.toString();
    }

    /**
     * Collapses the day numbers into comma-separated runs of consecutive days and ends with a
     * colon. Trace for 1,2,3,5: days 1 to 3 continue the run, 5 breaks it, so name(1)-name(3) is
     * written; after the loop name(5) is added, giving name(1)-name(3),name(5):. An empty list
     * yields just ":".
     */
    private static String formatDays(final Context context, final KmOpening day) {
    	final StringBuilder res = new StringBuilder();
    	
    	int prevEntry = -1;
		int block = -1;
		boolean first = true;
    	for (int entry: day.getDays()) {
    		if (entry > 0 && entry <= 7) {
    			if (block == -1) block = entry;
    			if (prevEntry != -1 && prevEntry != entry -1) {
    				// start a new sequence
        			appendDayRange(context, res, prevEntry, block, first);
    				block = entry;
    				first = false;
    			}
    		} else entry = prevEntry;
    		prevEntry = entry;
    	}
    	
		if (prevEntry != -1) {
			appendDayRange(context, res, prevEntry, block, first);
		}
    	
    	res.append(':');
    	
    	return res.toString();
    }

	private static void appendDayRange(final Context context, final StringBuilder res, final int lastDay, final int firstDay, boolean first) {
		if(!first) {
			res.append(',');
		}
		if(lastDay <= firstDay) {
			res.append(getDayName(firstDay, context));
		} else {
			res.append(getDayName(firstDay, context))
			   .append('-').append(getDayName(lastDay, context));
		}
	}

    /**
     * Formats a minute count as zero-padded hours and minutes; for example, 545 gives 09:05 and
     * 1440 gives 24:00.
     */
    private static void appendTime(final StringBuilder sb, final int minutes) {
    	final int hours = minutes / 60;
    	final int mins = minutes % 60;
    	if (hours < 10) sb.append('0');
    	sb.append(hours);
    	sb.append(':');
    	if (mins < 10) sb.append('0');
    	sb.append(mins);
    }
    
    private static String getDayName(final int day, final Context context) {
        // Looks up the string resource km_opening_day_<day> in the package given by
        // ResourceLookup; getIdentifier returns 0 when none exists, and then the bare number is
        // shown.
        int resId = context.getResources().getIdentifier("km_opening_day_" + day, "string", ResourceLookup.getResourcePackageName(context));
        return resId != 0 ? context.getString(resId) : Integer.toString(day);
    }

    public void setOnButtonClickListener(final View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

	@Override
	public void onClick(View v) {
		if (v == mainButton) {
			if (clickListener != null) clickListener.onClick(this);
		} else if (v == phoneButton) {
			if (phoneNumber != null) {
	    		// ACTION_DIAL opens the dialer with the number filled in but does not place the
	    		// call; if no app handles it, a toast is shown instead of a crash.
	    		final Intent i = new Intent(Intent.ACTION_DIAL,
	    				Uri.fromParts("tel", phoneNumber, null));
	    		try {
	    			getContext().startActivity(i);
	    		} catch (ActivityNotFoundException e) {
	    	        Toast.makeText(getContext(), R.string.appstart_fail_toast, Toast.LENGTH_SHORT).show();
	    		}
			}
		}
	}

	public void setButtonVisible(boolean visible) {
		// Updates a button that already exists and also sets the flag that a later setInfo call
		// reads.
		if (mainButton != null) mainButton.setVisibility(visible ? VISIBLE : GONE);
		this.buttonVisible = visible;
	}

}
