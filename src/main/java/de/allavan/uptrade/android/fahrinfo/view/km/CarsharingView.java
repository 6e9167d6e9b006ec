/*
 * Shows a carsharing offer with two buttons, an info text line and a grid of InfoItem cells fed by
 * CarsharingInfoAdapter. The adapter is built over infoList itself, so addInfo and clear change
 * that list in place and then call notifyDataSetChanged to redraw the grid. Text setters go
 * through applyText, which pairs visibility with content so that a hidden view never keeps old
 * text.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarsharingView extends FrameLayout {
    @SuppressWarnings("unused")
    private final static String TAG = CarsharingView.class.getSimpleName();

	private Button selButton, appButton;
    private TextView infoText, infoTextSub;

    private GridView vehicleGrid;
    private CarsharingInfoAdapter adapter;
    /**
     * Backing list handed to the adapter in the constructor; it holds at most one entry per id as
     * long as items arrive only through addInfo.
     */
    private List<InfoItem> infoList = new ArrayList<InfoItem>();

    public CarsharingView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_carsharing, this);

        selButton = (Button) findViewById(R.id.btn_select);
        appButton = (Button) findViewById(R.id.btn_start_app);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoTextSub = (TextView) findViewById(R.id.tv_info_sub);
        vehicleGrid = (GridView) findViewById(R.id.container_vehicleinfo);

        adapter = new CarsharingInfoAdapter(getContext(), infoList);
        vehicleGrid.setAdapter(adapter);
    }
    
    public TextView getInfoTextSub() {
        return infoTextSub;
    }
    
    public final void setSelButton(String title) {
    	applyText(selButton, false, title);
    }
    
    public final void setAppButton(String title) {
    	applyText(appButton, false, title);
    }

    public final void showInfo(boolean visible, String title, String description) {
    	if(visible) {
    		// Merges title and description into the km_carsharing_info_text format string; when
    		// hidden, the text is emptied instead.
    		description = getContext().getString(R.string.km_carsharing_info_text, title, description);
    	} else {
    		description = "";
    	}
    	applyText(infoText, visible, description);
    }

    private static void applyText(TextView tv, boolean visible, String text) {
    	if(visible) {
    		tv.setVisibility(VISIBLE);
    		tv.setText(text);
    	} else {
    		tv.setVisibility(GONE);
    		tv.setText("");
    	}
    }

    /**
     * Both buttons get the same handler, so it must tell them apart by the clicked View; getButton
     * returns the select button.
     */
    public void setOnButtonClickListener(final View.OnClickListener handler) {
        selButton.setOnClickListener(handler);
        appButton.setOnClickListener(handler);
    }

    @SuppressWarnings("deprecation")
	public final void addInfo(InfoItem info) {
    	boolean alreadyPresent = false;
    	String id = info.id;
    	// Removes any earlier item with the same id so the new one replaces it and is appended at
    	// the end; finding a second match throws IllegalStateException, since the list must never
    	// hold two items with one id.
    	for(Iterator<InfoItem> it = infoList.iterator(); it.hasNext();) {
    		if(id.equals(it.next().id)) {
    			if(alreadyPresent) {
    				throw new IllegalStateException();
    			}
    			alreadyPresent = true;
    			it.remove();
    		}
    	}
    	adapter.notifyDataSetChanged();
    	infoList.add(info);
    	adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
	public final void clear() {
    	// Hides both buttons and the info text, then empties the grid.
    	setAppButton(null);
    	setSelButton(null);
    	showInfo(false, null, null);
    	infoList.clear();
    	adapter.notifyDataSetChanged();
    }

	public Button getButton() {
		return selButton;
	}

}
