/*
 * Stores a saved product favorite: its id, backend key, name, product id, product path and
 * reference, and the saved field values with a summary, and passes them through Android parcels.
 * getProductId fulfils the ProductIdentity contract from favorite_product_id. The Parcel
 * constructor reads the eight values in the order writeToParcel writes them, with product_ref
 * before product_path, unlike the declaration order. Changing one side alone shifts every later
 * field.
 */
package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonModel;

/**
 * A saved favorite of a product with its field values.
 */
public class Favorite extends JsonModel implements Parcelable, ProductIdentity
{
	/**
	 * Stays -1 until setFavoriteId or parsing assigns an id.
	 */
	private int favorite_id = -1;

	private String backend_key;
	private String favorite_name;
	private int favorite_product_id;
	private String product_path;
	private String product_ref;

	private String favorite_field_values;
	private String favorite_field_summary;

	public static final Parcelable.Creator<Favorite> CREATOR;


    static
    {
        // The creator hands each parcel to the public Parcel constructor.
        CREATOR = new FavoriteCreator();
    }

    public Favorite()
	{
	}

	// PARCELABLE
	public Favorite(Parcel in)
	{
		this.favorite_id = in.readInt();
		this.backend_key = in.readString();
		this.favorite_name = in.readString();
		this.favorite_product_id = in.readInt();
		// Reference comes before path here and in writeToParcel, and both orders must stay
		// identical.
		this.product_ref = in.readString();
		this.product_path = in.readString();
		this.favorite_field_values = in.readString();
		this.favorite_field_summary = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.favorite_id);
		dest.writeString(this.backend_key);
		dest.writeString(this.favorite_name);
		dest.writeInt(this.favorite_product_id);
		dest.writeString(this.product_ref);
		dest.writeString(this.product_path);
		dest.writeString(this.favorite_field_values);
		dest.writeString(this.favorite_field_summary);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	// PARCELABLE END

	public final int getFavoriteId()
	{
		return this.favorite_id;
	}

	public final void setFavoriteId(int value)
	{
		this.favorite_id = value;
	}

	public final String getBackendKey()
	{
		return this.backend_key;
	}

	public final void setBackendKey(String value)
	{
		this.backend_key = value;
	}

	public final String getFavoriteName()
	{
		return this.favorite_name;
	}

	public final void setFavoriteName(String value)
	{
		this.favorite_name = value;
	}

	/**
	 * Exposes the favorite's product id under the shared ProductIdentity getter.
	 */
	@Override
	public final int getProductId()
	{
		return this.favorite_product_id;
	}

	public final void setFavoriteProductId(int product_id)
	{
		this.favorite_product_id = product_id;
	}

	public final String getProductRef()
	{
		return this.product_ref;
	}

	public final void setProductRef(String productRef)
	{
		this.product_ref = productRef;
	}

	public final String getProductPath()
	{
		return this.product_path;
	}

	public final void setProductPath(String productPath)
	{
		this.product_path = productPath;
	}

	public final boolean hasProductRefAndPath()
	{
		// True only when both strings are non-null and non-empty. For example, ref "A1" with an
		// empty path gives false, as does a null ref with any path.
		return (this.product_ref != null && this.product_ref.length() > 0) && (this.product_path != null && this.product_path.length() > 0);
	}

	public final String getFavoriteFieldValues()
	{
		return this.favorite_field_values;
	}

	public final void setFavoriteFieldValues(String value)
	{
		this.favorite_field_values = value;
	}

	public final String getFavoriteFieldSummary()
	{
		return this.favorite_field_summary;
	}

	public final void setFavoriteFieldSummary(String value)
	{
		this.favorite_field_summary = value;
	}
}
