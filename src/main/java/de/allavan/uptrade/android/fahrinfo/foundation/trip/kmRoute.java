package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;

import app.storage.ObjectUtils;
import app.storage.ResourceManager;

/**
 * Route leg made with a mobility vehicle. It is never direct and always cancelable.
 */
public abstract class kmRoute extends fiRoute
{
    private kmVehicle vehicle;

    protected abstract String getIconName(boolean flag);

    @Override
    public final kmVehicle getVehicle()
    {
        // A missing vehicle falls back to NULL_VEHICLE, so callers never get null.
        if (vehicle == null)
            return kmVehicle.NULL_VEHICLE;

        return vehicle;
    }

    @Override
    public final String getDescription(int index, Resources resources)
    {
        return resources.getString(R.string.PersonalTimetable_graphicoverview_title_switchh);
    }

    @Override
    public final Drawable getIcon(int index, boolean reversed)
    {
        // The subclass chooses the icon name from the reversed flag. The index is not used.
        return new BitmapDrawable(ResourceManager.getInstance().loadBitmap(getIconName(reversed)));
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
    public boolean equals(Object obj)
    {
        // Compares the raw vehicle field, matching the null-as-0 case in hashCode.
        return obj == this || super.equals(obj) && ObjectUtils.equal(vehicle, ((kmRoute)obj).vehicle);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() * 31 + (vehicle != null ? vehicle.hashCode() : 0);
    }

    public kmRoute()
    {
        // Delegates to the byte constructor, which starts with no geo path.
        this((byte)0);
    }

    public kmRoute(Parcel parcel)
    {
        super(parcel);
        // Vehicle is read after the base fields, mirroring writeToParcel.
        vehicle = (kmVehicle) parcel.readParcelable(kmVehicle.class.getClassLoader());
    }

    public kmRoute(byte b)
    {
        super((fiGeoPath)null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int param)
    {
        super.writeToParcel(parcel, param);
        parcel.writeParcelable(vehicle, param);
    }

}
