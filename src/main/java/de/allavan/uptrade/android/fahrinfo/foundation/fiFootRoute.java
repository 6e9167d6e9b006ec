/*
 * Models a walking route with type 0 and label "foot". It has no geo path, and both stop ids are
 * -1. It always reports itself as accessible, direct and valid, and never as cancelable. Its name,
 * description, colour and icons come from app resources, through the given Resources or the
 * EosApplication instance. Parceling is left to fiRoute.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.PersonalTimetableTab;
import app.storage.RouteTab;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class fiFootRoute extends fiRoute {
    
    public fiFootRoute() {
        // The cast selects the fiGeoPath overload of the fiRoute constructor, so the route starts
        // with a null path.
        super((fiGeoPath) null);
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final boolean isAccessible() {
        return true;
    }

    @Override
    public final RouteTab getStops() {
        // Builds a new PersonalTimetableTab on each call, so no two callers share one tab.
        return new PersonalTimetableTab();
    }
    
    @Override
	public final boolean isValid() {
		return true;
	}
    
    @Override
    public final int getStartId() {
        // A walk has no stop ids; both ends report -1.
        return -1;
    }

    @Override
    public final int getEndId() {
        return -1;
    }
    
    @Override
    public final String getLabel() {
        return "foot";
    }

    @Override
    public final String getDescription(final int timetableId, final Resources resources) {
        // The timetable id is ignored; every foot route gets the same title.
        return resources.getString(R.string.PersonalTimetable_graphicoverview_title_footroute);
    }

    @Override
    public final int getColor(final int timetableId) {
        return EosApplication.getInstance().getResources().getColor(R.color.route_footway);
    }

    @Override
    public final int getRank() {
        return EosApplication.getInstance().getResources().getColor(R.color.route_footway_text);
    }

    @Override
    public final boolean isDirect() {
        return true;
    }
    
    @Override
    public final boolean isCancelable() {
        return false;
    }
    
    @Override
    public final String getName() {
        return EosApplication.getInstance().getResources().getString(R.string.PersonalTimetable_detail_label_footroute);
    }           

    @Override
    public final Drawable getIcon(final int tabType, final boolean greyed) {
        // The greyed flag picks the grey icon; the tab type is ignored.
        return greyed
            ? EosApplication.getInstance().getResources().getDrawable(R.drawable.ic_footroute_grey)
            : EosApplication.getInstance().getResources().getDrawable(R.drawable.ic_footroute);
    }
    
    @Override
    public final boolean isAccessibleAt(final int timetableId) {
        // Accessible at every timetable, whatever id is passed.
        return true;
    }

    
    //----------------------- Parcelable (Always at the bottom!)
    
    public fiFootRoute(final Parcel in) {
        super(in);
    }
    
    public static final Parcelable.Creator<fiFootRoute> CREATOR = new FiFootRouteCreator();
}
