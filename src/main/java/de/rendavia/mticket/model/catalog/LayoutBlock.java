package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.storage.ListUtils;

import de.rendavia.mticket.model.JsonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of {@link LayoutField}s with an optional headline and hint text.
 */
public class LayoutBlock extends JsonModel implements Parcelable
{
	private int layout_block_id = -1;
	private String headline;
	private String hint_text;
	private List<LayoutField> fields;

	/**
	 * Set once getFields has pointed every field back at this block. setFields resets it so a new
	 * list is linked on next access.
	 */
	private transient boolean fieldsLinked = false;

	private transient int sortIndex;

	public static final Parcelable.Creator<LayoutBlock> CREATOR = new LayoutBlockCreator();

	// called by the LayoutBlockCreator
	LayoutBlock(Parcel in, byte unused)
	{
		// The byte argument only selects this package-visible overload, so LayoutBlockCreator can
		// reach the private Parcel constructor.
		this(in);
	}

	public LayoutBlock()
	{
	}

	private LayoutBlock(Parcel in)
	{
		this.layout_block_id = in.readInt();
		this.headline = in.readString();
		this.hint_text = in.readString();
		List<LayoutField> fields = new ArrayList<>();
		// readList fills the fresh list and uses LayoutField's class loader to rebuild the
		// elements.
		in.readList(fields, LayoutField.class.getClassLoader());
		// Goes through setFields so the unparcelled fields are linked back to this block on the
		// next getFields call.
		this.setFields(fields);
		this.sortIndex = in.readInt();
	}

	public final int getSortIndex()
	{
		return this.sortIndex;
	}

	public final void setSortIndex(int value)
	{
		this.sortIndex = value;
	}

	/**
	 * @return <code>true</code> if this {@link LayoutBlock} has a printable headline.
	 */
	public final boolean hasHeadline()
	{
		return this.headline != null && TextUtils.isGraphic(this.headline);
	}

	/**
	 * @return a headline String representative of the associated {@link LayoutBlock}
	 */
	public final String getHeadline()
	{
		return this.headline;
	}

	/**
	 * @return <code>true</code> if this {@link LayoutBlock} has a printable hint text.
	 */
	public final boolean hasHintText()
	{
		return this.hint_text != null && TextUtils.isGraphic(this.hint_text);
	}

	/**
	 * @return a hint text describing the {@link LayoutBlock}
	 */
	public final String getHintText()
	{
		return this.hint_text;
	}

	/**
	 * Replaces the fields associated to this {@link LayoutBlock}.
	 */
	public final void setFields(List<LayoutField> value)
	{
		this.fields = value;
		this.fieldsLinked = false;
	}

    /**
     * Get the fields associated to this {@link LayoutBlock}.
     * @see #setFields(List)
     * @return non-{@code null} {@link List} of {@link LayoutField}s.
     */
	public final List<LayoutField> getFields()
	{
		// Linking is lazy: back-references are set on the first access after the list changes.
		// Null entries are skipped for linking but stay in the returned list.
		if (this.fieldsLinked == false)
		{
			this.fieldsLinked = true;
			for (LayoutField lf : ListUtils.nullToEmpty(this.fields))
			{
				if (lf == null)
				{
					continue;
				}
				lf.setLayoutBlock(this);
			}
		}
		// Returns an empty list instead of null when no fields are set.
		return ListUtils.nullToEmpty(this.fields);
	}

	/**
	 * Get the {@link LayoutField} of this {@link LayoutBlock} with matching name.
	 * @param name is the name attribute of the {@link LayoutField}s.
	 * @return first {@link LayoutField} found containing a name identical to the given {@code name}.
	 */
	public final LayoutField findFieldByName(String name)
	{
		for (LayoutField lf : this.getFields())
		{
			// Fields with a null name never match, so a null argument finds nothing.
			if (lf.getName() != null && lf.getName().equals(name))
			{
				return lf;
			}
		}
		return null;
	}

	/**
	 * @return null safe {@link List} of {@link LayoutField} with subproduct content.
	 */
	public final List<LayoutField> getSubproductFields()
	{
		List<LayoutField> ret = new ArrayList<>();
		for (LayoutField field : this.getFields())
		{
			if (field.isSubproduct())
			{
				ret.add(field);
			}
		}
		return ret;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.layout_block_id);
		dest.writeString(this.headline);
		dest.writeString(this.hint_text);
		// Written in the same position that the Parcel constructor reads back with readList.
		dest.writeList(this.fields);
		dest.writeInt(this.sortIndex);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
