/*
 * Shows a car-rental point's details in a newly built EuropcarView for each selection. The choose
 * button appears only while the controller's settings extras carry a choose mode other than
 * "NONE". Clicks on it come back through CarRentalButtonListener to onChooseClicked. accepts takes
 * any point map item whose point is a kmCarrentalPoint.
 */
package app.storage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPointMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarrentalPoint;
import de.allavan.uptrade.android.fahrinfo.view.km.EuropcarView;

public class CarRentalMapItemView extends MapItemView {

	private static final String TAG = CarRentalMapItemView.class.getSimpleName();
	
	/**
	 * Key of the choose mode; the button for choosing a station is only displayed
	 * while a mode other than NONE is set.
	 */
	private static String CHOOSE_MODE_KEY = CarRentalMapItemView.class.getName() + ".CHOOSE_MODE";
	
	private EuropcarView europcarView;
	private kmCarrentalPoint carRentalPoint;
	
	public CarRentalMapItemView(Context context, SurroundingController controller) {
		super(context, controller);
		europcarView = null;
	}

	@Override
	public final View createView(Object _selectedItem, ViewGroup parent) {

		IMapItem selectedItem = (IMapItem)_selectedItem;
		kmCarrentalPoint point = (kmCarrentalPoint)((IPointMapItem)selectedItem).getPoint();
		carRentalPoint = point;

    	// A new view is created on every call, so getHeaderHeight always measures the most
    	// recently built one.
    	europcarView = new EuropcarView(getContext());
        String chooseType = getController().getSettings().getExtras().getString(CHOOSE_MODE_KEY);
        // A missing mode counts like "NONE": e.g. null or "NONE" hides the button, any other
        // string shows it.
        boolean probablyUsed = chooseType != null && ! "NONE".equals(chooseType);
        europcarView.setButtonVisible(probablyUsed);
        if(probablyUsed)
        	europcarView.setOnButtonClickListener(new CarRentalButtonListener(this));            
        europcarView.setInfo(point.getInformation());
		
		return europcarView;
	}
	
	/**
	 * Reads the mode again at click time instead of reusing the value from createView, and only
	 * logs when choosing is disabled.
	 */
	protected final void onChooseClicked() {
        String chooseType = getController().getSettings().getExtras().getString(CHOOSE_MODE_KEY);
        boolean probablyUsed = chooseType != null && ! "NONE".equals(chooseType);
        if(! probablyUsed)
        	AppLog.log(TAG, "onStationSelected: choose is disabled");
	}

	@Override
	public final boolean accepts(Object _selectedItem) {
		IMapItem selectedItem = (IMapItem)_selectedItem;

		if(! (selectedItem instanceof IPointMapItem))
			return false;
		else if(((IPointMapItem)selectedItem).getPoint() instanceof kmCarrentalPoint)
			return true;

		return false;
	}
	
	@Override
	public final void refresh() {
	}

	@Override
	public final int getHeaderHeight() {
		// Zero until createView has built a view.
		return europcarView == null ? 0 : europcarView.getHeight();
	}
}
