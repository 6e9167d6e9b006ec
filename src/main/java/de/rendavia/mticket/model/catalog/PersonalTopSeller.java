/*
 * Holds a customer's personal top seller entry: identifiers, name and ticket description, a
 * CartProduct of saved parameters with its hash, the product id and a weight, and moves them
 * across Android parcels. The Parcel constructor reads nine values in the same order writeToParcel
 * writes them. The weight travels as a generic value and is handed out only as its string form
 * through getPersonalTopSellerWeight.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonModel;
import de.rendavia.mticket.model.cart.CartProduct;

import java.math.BigDecimal;

/**
 * A personal top seller product.
 */
@SuppressWarnings("unused")
public class PersonalTopSeller extends JsonModel implements Parcelable, ProductIdentity
{
	/**
	 * Stays -1 unless parsing or parceling supplies an id.
	 */
	private int personal_top_seller_id = -1;

	private String backend_key;
	private String customer_code;
	private String personal_top_seller_name;
	private String personal_top_seller_ticket_description;
	private CartProduct personal_top_seller_parameters;
	private String personal_top_seller_parameters_hash;
	private int personal_top_seller_product_id;
	private BigDecimal personal_top_seller_weight;

	public static final Parcelable.Creator<PersonalTopSeller> CREATOR;

    static
    {
        CREATOR = new ItemCreator();
    }

    public PersonalTopSeller()
	{
	}

	// PARCELABLE
	public PersonalTopSeller(Parcel in)
	{
		this.personal_top_seller_id = in.readInt();
		this.backend_key = in.readString();
		this.customer_code = in.readString();
		this.personal_top_seller_name = in.readString();
		this.personal_top_seller_ticket_description = in.readString();
		// The CartProduct is read back with its own class loader so its creator can be found; a
		// null written by writeParcelable comes back as null.
		this.personal_top_seller_parameters = in.readParcelable(CartProduct.class.getClassLoader());
		this.personal_top_seller_parameters_hash = in.readString();
		this.personal_top_seller_product_id = in.readInt();
		// writeValue stores the BigDecimal as a Serializable, so readValue returns an Object that
		// is cast back; a null weight round-trips as null.
		this.personal_top_seller_weight = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.personal_top_seller_id);
		dest.writeString(this.backend_key);
		dest.writeString(this.customer_code);
		dest.writeString(this.personal_top_seller_name);
		dest.writeString(this.personal_top_seller_ticket_description);
		dest.writeParcelable(this.personal_top_seller_parameters, flags);
		dest.writeString(this.personal_top_seller_parameters_hash);
		dest.writeInt(this.personal_top_seller_product_id);
		dest.writeValue(this.personal_top_seller_weight);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	// PARCELABLE END

	public final int getPersonalTopSellerId()
	{
		return this.personal_top_seller_id;
	}

	public final String getBackendKey()
	{
		return this.backend_key;
	}

	public final String getCustomerCode()
	{
		return this.customer_code;
	}

	public final String getPersonalTopSellerName()
	{
		return this.personal_top_seller_name;
	}

	public final String getPersonalTopSellerTicketDescription()
	{
		return this.personal_top_seller_ticket_description;
	}

	public final CartProduct getPersonalTopSellerParameters()
	{
		return this.personal_top_seller_parameters;
	}

	public final String getPersonalTopSellerParametersHash()
	{
		return this.personal_top_seller_parameters_hash;
	}

	@Override
	public final int getProductId()
	{
		return this.personal_top_seller_product_id;
	}

	public final String getPersonalTopSellerWeight()
	{
		// Returns BigDecimal.toString, so a weight of 1.50 gives "1.50" with its scale kept, and a
		// null weight gives null.
		return this.personal_top_seller_weight == null ? null : this.personal_top_seller_weight.toString();
	}
}
