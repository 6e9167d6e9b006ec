/*
 * Adds an integer corrected subproduct value to the common Correction data and parcels it after
 * the inherited fields.
 */
package de.rendavia.mticket.model.correction;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Correction} for subproduct fields.
 */
public class SubProductCorrection extends Correction
{
	private int corrected_value;

	public static final Parcelable.Creator<SubProductCorrection> CREATOR = new SubProductCorrectionCreator();

	public SubProductCorrection()
	{
		super();
	}

	@SuppressLint("ParcelClassLoader")
    public SubProductCorrection(Parcel in)
	{
		super();
		// readFromParcel reads the inherited fields first and then the int, in the order
		// writeToParcel writes them.
		this.readFromParcel(in);
	}

	/**
	 * @return corrected number of the wanted subproduct.
	 */
	public final int getCorrectedValue()
	{
		return this.corrected_value;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	protected final void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);
		// Must stay readInt to match the writeInt in writeToParcel; the value defaults to 0 when
		// built with the no-argument constructor.
		this.corrected_value = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(this.corrected_value);
	}

	@Override
	public String toString()
	{
		return "SubProductCorrection [" +
				super.toString() + ", " +
				"corrected_value=" + this.corrected_value +
				"]";
	}
}
