/*
 * Holds one fare offer: its prices, tariff level and zones, currency, the station and destination
 * points, a purchasable flag and a background-calculation flag. writeToParcel and the Parcel
 * constructor move the fields in one fixed order, so any field added to one must be added at the
 * same position in the other. formatCurrency turns an amount into German currency text for
 * display.
 */
package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class fiTicket implements Parcelable {
	private String ticketId;
	private String name;
	private BigDecimal fare; // Preis
	private BigDecimal mobileFare; // Mobilepreis, falls vorhanden
	private String	tariffLevel; // Tarifstufe
	private String	tariffLevelDescription; // Tarifstufenbenennung
	private List<String>	tariffZones; // Tarifzonen
	private String currency; // Währung
	private String comfortLevel;
	/**
	 * Stays false unless setPurchasable or the parcel constructor sets it.
	 */
	private boolean purchasable = false;

	public fiTicket() {
		// Starts with an empty, mutable zone list, so getTariffZones returns a list on a fresh
		// ticket.
		tariffZones = new ArrayList<String>();
	}

	public final String getName()
	{
		return name;
	}
	public final String getTicketId()
	{
		return ticketId;
	}

	public final BigDecimal getFare()
	{
		return fare;
	}

	public final BigDecimal getMobileFare()
	{
		return mobileFare;
	}

	public final boolean hasMobileFare()
	{
		// A null mobileFare means there is no separate mobile price, and getMobileFare then
		// returns null.
		return mobileFare != null;
	}

	public final String getTariffLevel()
	{
		return tariffLevel;
	}

	public final String getTariffLevelDescription()
	{
		// Returns an empty string in place of null, so callers can show the result without a null
		// check.
		return tariffLevelDescription != null ? tariffLevelDescription : "";
	}
	
	public final List<String> getTariffZones()
	{
		return tariffZones;
	}

	public final void setStationPoint(fiPoint stationPoint)
	{
		this.stationPoint = stationPoint;
	}

	public final fiPoint getStationPoint()
	{
		return stationPoint;
	}

	public final void setDestPoint(fiPoint destPoint)
	{
		this.destPoint = destPoint;
	}

	public final fiPoint getDestPoint()
	{
		return destPoint;
	}

	public final void setTime(long time)
	{
		this.time = time;
	}

	public final void setPurchasable(boolean b)
	{
		this.purchasable = b;
	}

	public final boolean isPurchasable()
	{
		return purchasable;
	}

	public final String getComfortLevel()
	{
		return comfortLevel;
	}
	
	public static String formatCurrency(BigDecimal amount) {
		// The currency instance for Locale.GERMANY puts the euro sign after the number and uses a
		// comma as the decimal separator, so 2.50 formats as 2,50 €. The ticket's own currency
		// field plays no part here.
		NumberFormat	nf = NumberFormat.getCurrencyInstance(Locale.GERMANY);

		return nf.format(amount);
	}
	
	private fiPoint stationPoint;
	private fiPoint destPoint;
	private String startStationPoint;
	private long time;
	/**
	 * Only markBackgroundCalculationsDone and the parcel constructor assign this flag, and the
	 * mark method only ever sets it to true.
	 */
	private boolean mBackgroudCalculationsDone = false;
	
	public final boolean isBackgroundCalculationsDone()
	{
		return mBackgroudCalculationsDone;
	}
	
	public final void markBackgroundCalculationsDone()
	{
		this.mBackgroudCalculationsDone = true;
	}


	
	
	////////////////////////////////////////////////////////////////////////////////
	// parcelable stuff
	public fiTicket(android.os.Parcel in) {
		purchasable = false;
		mBackgroudCalculationsDone = false;
		
		ParcelHelper.checkNotNull(in);

		this.name = in.readString();
		this.ticketId = in.readString();
		// BigDecimal is not Parcelable, so both prices travel as Serializable and are cast back
		// here. A null price written on the other side comes back as null.
		this.fare = (BigDecimal)in.readSerializable();
		this.mobileFare = (BigDecimal)in.readSerializable();
		this.currency = in.readString();
		this.tariffLevel = in.readString();
		this.comfortLevel = in.readString();
		this.stationPoint = in.readParcelable(fiPoint.class.getClassLoader());
		this.destPoint = in.readParcelable(fiPoint.class.getClassLoader());
		// A null list written with writeStringList comes back as null here, not as the empty list
		// the no-argument constructor gives.
		this.tariffZones = in.createStringArrayList();
		this.time = in.readLong();
		this.tariffLevelDescription = in.readString();
		// Booleans travel as ints, 1 for true and 0 for false, and any non-zero value reads back
		// as true.
		this.purchasable = in.readInt() != 0;
		this.mBackgroudCalculationsDone = in.readInt() != 0;
	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		// The write order must match the read order in the Parcel constructor field by field,
		// because a Parcel carries no field names.
		out.writeString(this.name);
		out.writeString(this.ticketId);
		out.writeSerializable(this.fare);
		out.writeSerializable(this.mobileFare);
		out.writeString(this.currency);
		out.writeString(this.tariffLevel);
		out.writeString(this.comfortLevel);
		out.writeParcelable(this.stationPoint, flags);
		out.writeParcelable(this.destPoint, flags);
		out.writeStringList(this.tariffZones);
		out.writeLong(this.time);
		out.writeString(this.tariffLevelDescription);
		out.writeInt(this.purchasable?1:0);
		out.writeInt(this.mBackgroudCalculationsDone?1:0);
	}
	public static final Parcelable.Creator<fiTicket> CREATOR = new TicketCreator();
}
