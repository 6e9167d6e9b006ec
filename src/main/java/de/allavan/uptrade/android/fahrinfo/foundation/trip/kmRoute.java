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
import app.storage.RouteTab;
import app.storage.SurroundingTab;

/**
 * Route leg made with a mobility vehicle. It is never direct and always cancelable.
 */
public abstract class kmRoute extends fiRoute
{
    private kmVehicle vehicle;

    protected abstract String getIconName(boolean large);

    /**
     * True for legs run by a mobility provider.
     */
    public abstract boolean isProviderRoute();

    /**
     * The surroundings view for this leg, or null if it has none.
     */
    public abstract SurroundingTab createSurroundingTab();

    public abstract int getRouteColor(int locale);

    /**
     * Colour for highlights; the route colour unless the provider has its own.
     */
    public int getAccentColor()
    {
        return getRouteColor(0);
    }

    public abstract int getProviderId();

    public abstract int getCategory();

    public abstract int getTextColor();

    public abstract String getProviderName();

    public abstract boolean isSupported(int index);

    @Override
    public final String getName()
    {
        return getProviderName();
    }

    /**
     * Tapping a provider leg opens its surroundings; legs without any give null.
     */
    @Override
    public final RouteTab getStops()
    {
        return createSurroundingTab();
    }

    @Override
    public final boolean isAccessible()
    {
        return isProviderRoute();
    }

    @Override
    public final boolean isAccessibleAt(int index)
    {
        return isSupported(index);
    }

    /**
     * The provider id is the domain code (2 car sharing, 3 taxi, 4 car rental).
     */
    @Override
    public final int getStartId()
    {
        return getProviderId();
    }

    /**
     * The category is the provider code within the domain.
     */
    @Override
    public final int getEndId()
    {
        return getCategory();
    }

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
    public final Drawable getIcon(int index, boolean large)
    {
        // The subclass chooses the icon name from the large flag. The index is not used.
        return new BitmapDrawable(ResourceManager.getInstance().loadBitmap(getIconName(large)));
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
        vehicle = parcel.readParcelable(kmVehicle.class.getClassLoader());
    }

    public kmRoute(byte b)
    {
        super((fiGeoPath)null);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(vehicle, flags);
    }

}
