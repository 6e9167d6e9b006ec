/*
 * Holds a product category's id, name and sort key together with app-side index, level and depth
 * values, and carries them across Android parcels. The Parcel constructor, reached through
 * CategoryCreator, reads id, name, sort and index in exactly the order writeToParcel writes them,
 * so the two must be edited together.
 */
package de.rendavia.mticket.model.catalog;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonModel;

/**
 * A product category.
 */
public class Category extends JsonModel implements Parcelable
{
	/**
	 * Starts at -1 until a setter or parsing assigns an id.
	 */
	private int category_id = -1;
	private String category_name;
	private int category_sort;

	/**
	 * Marked transient, yet it is written to and read from parcels, so it survives parceling; it
	 * starts at -98 until setMtIndex is called.
	 */
	private transient int mtIndex = -98;

	/**
	 * Level and depth are not part of the parcel, so a category rebuilt from a Parcel has both at
	 * zero.
	 */
	private int mtCategoryLevel;
	private int mtDepth;

	public static final Parcelable.Creator<Category> CREATOR = new CategoryCreator();

	public Category()
	{
	}

	// PARCELABLE
	protected Category(Parcel in)
	{
		this.category_id = in.readInt();
		this.category_name = in.readString();
		this.category_sort = in.readInt();
		this.mtIndex = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.category_id);
		dest.writeString(this.category_name);
		dest.writeInt(this.category_sort);
		dest.writeInt(this.mtIndex);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	// PARCELABLE END

	public final int getCategoryId()
	{
		return this.category_id;
	}

	public final void setCategoryId(int value)
	{
		this.category_id = value;
	}

	public final String getCategoryName()
	{
		return this.category_name;
	}

	public final void setCategoryName(String value)
	{
		this.category_name = value;
	}

	public final int getCategorySort()
	{
		return this.category_sort;
	}

	public final void setCategorySort(int value)
	{
		this.category_sort = value;
	}

	//mt specific method
	public final int getMtIndex()
	{
		return this.mtIndex;
	}

	public final void setMtIndex(int value)
	{
		this.mtIndex = value;
	}

	/**
	 * @return numeric representation of category level
	 */
	public final int getMtCategoryLevel()
	{
		return this.mtCategoryLevel;
	}

	public final void setMtCategoryLevel(int value)
	{
		this.mtCategoryLevel = value;
	}

	public final int getMtDepth()
	{
		return this.mtDepth;
	}

	public final void setMtDepth(int value)
	{
		this.mtDepth = value;
	}
}
