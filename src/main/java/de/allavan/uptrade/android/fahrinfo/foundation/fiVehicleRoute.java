package de.allavan.uptrade.android.fahrinfo.foundation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.RouteTab;
import app.storage.ResultSignal;
import app.storage.LineIconRenderer;
import app.storage.ObjectUtils;
import app.storage.PersonalTimetableTab;
import app.storage.ResourceManager;

import java.util.List;

/**
 * A public-transport route tied to a line, with optional intermediate stop events. It is
 * cancelable, not direct, and accessible only at index 0. Colour, rank and name come from the
 * line, which is replaced by fiLine.NULL when absent. getIcon loads a fixed bitmap for index 0 and
 * renders a line icon for any other index. Equality and parceling add the route id and line to the
 * base fields, and parceling also carries the intermediate events.
 */
public class fiVehicleRoute extends fiRoute
{
	private String routeId=null;
	private fiLine line=null;
	private fiIntermediateEvents intermediateEvents;

	public fiVehicleRoute()
	{
		super((fiGeoPath)null);
	}

	@Override
	public final boolean isAccessibleAt(final int which)
	{
		// Only index 0 is accessible.
		return which==0;
	}

	@Override
	public final boolean isAccessible()
	{
		return true;
	}

	@Override
	public final boolean isValid()
	{
		return true;
	}

	@Override
	public final String getDescription(int which, Resources resources)
	{
		// Only which 0 has a description text, and every other value returns null.
		String description=null;
		switch(which)
		{
			case 0:
				description=resources.getString(R.string.oepnv_name);
				break;
		}
		return description;
	}

	@Override
	public final RouteTab getStops()
	{
		// Each call creates a new PersonalTimetableTab.
		return new PersonalTimetableTab();
	}

	@Override
	public final int getType()
	{
		return 1;
	}

	@Override
	public final int getStartId()
	{
		return 1;
	}

	@Override
	public final int getEndId()
	{
		return 1;
	}

	@Override
	public final boolean isDirect()
	{
		return false;
	}

	@Override
	public final boolean isCancelable()
	{
		return true;
	}

	@Override
	public final String getName()
	{
		return getLine().getName();
	}

	@Override
	public final fiLine getLine()
	{
		return line!=null ? line : fiLine.NULL;
	}


	@Override
	public final List<fiEvent> getEvents()
	{
		// Without intermediate events this returns the event list of fiIntermediateEvents.EMPTY
		// instead of null.
		return (intermediateEvents==null ? fiIntermediateEvents.EMPTY : intermediateEvents).getEvents();
	}

	@Override
	public final int getDefaultColor()
	{
		final fiLine line=getLine();
		// getLine replaces a missing line with fiLine.NULL, so the colour comes from that object.
		return line!=null ? line.getColor() : super.getDefaultColor();
	}

	@Override
	public final int getColor(int which)
	{
		switch(which)
		{
			case 0:
				// Part 0 always uses this fixed opaque red ARGB value, and every other part uses
				// the line colour.
				return 0xffd4000d;
			default:
				return getDefaultColor();
		}
	}

	@Override
	public final int getRank()
	{
		final fiLine line=getLine();
		// The rank is the line's text colour, taken from fiLine.NULL when no line is set.
		return line!=null ? line.getTextColor() : super.getRank();
	}

	@Override
	public final Drawable getIcon(int which, boolean large)
	{
		if(which==0)
		{
			final Context context=EosApplication.getInstance();
			final Resources	res=context.getResources();
			// Part 0 loads a fixed bitmap, choosing the logos path when large is true and the
			// overview path otherwise.
			Bitmap b=ResourceManager.getInstance().loadBitmap(large ? "icons/logos/hvv" : "icons/overview/hvv");
			return new BitmapDrawable(res, b);
		}
		else
		{
			// Any other part renders an icon from the raw line field with LineIconRenderer,
			// registering the default ResultSignal as observer before building.
			fiLine line=this.line;
			final LineIconRenderer r=new LineIconRenderer(EosApplication.getInstance());
			r.addObserver(ResultSignal.getDefault());
			r.setLine(line);
			return r.build().getDrawable();
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj==this) {
			return true;
		}
		if(!super.equals(obj))
		{
			return false;
		}
		// The route id and line must match too, but intermediate events do not take part. hashCode
		// uses the same two fields.
		final fiVehicleRoute that=(fiVehicleRoute)obj;
		if(!ObjectUtils.equal(this.routeId, that.routeId))
		{
			return false;
		}
		if(!ObjectUtils.equal(this.line, that.line))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime=31;
		int result=super.hashCode();
		result=prime*result+((this.routeId==null)? 0:this.routeId.hashCode());
		result=prime*result+((this.line==null)? 0:this.line.hashCode());
		return result;
	}

	public fiVehicleRoute(android.os.Parcel in)
	{
		// Reads the base route first, then the route id, line and intermediate events. The order
		// must stay identical to writeToParcel.
		super(in);
		this.routeId=in.readString();
		this.line=in.readParcelable(fiLine.class.getClassLoader());
		this.intermediateEvents=in.readParcelable(fiIntermediateEvents.class.getClassLoader());
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags)
	{
		super.writeToParcel(out, flags);
		out.writeString(this.routeId);
		out.writeParcelable(this.line, flags);
		out.writeParcelable(this.intermediateEvents, flags);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Parcelable.Creator<fiVehicleRoute> CREATOR=new VehicleRouteCreator();
}
