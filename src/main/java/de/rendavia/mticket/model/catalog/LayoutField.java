package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.model.JsonModel;

import app.storage.GsonProvider;
import app.storage.JsonParcelUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A field of a {@link LayoutBlock} with its JSON content.
 */
public class LayoutField extends JsonModel implements Parcelable
{
	private int layout_field_id = -1;
	private String type;
	private String label;
	private String description;
	private String name;
	private String request_block;
	private Object value;
	private int layout_block_id;
	/**
	 * Starts as an empty object so that has and get calls on content work for fields built without
	 * content.
	 */
	private JsonObject content = new JsonObject();

	private transient LayoutBlock layoutBlock;

	private static String className = LayoutField.class.getSimpleName();

	//PARCELABLE
	public static final Parcelable.Creator<LayoutField> CREATOR = new ElementCreator();

	// called by the ElementCreator
	LayoutField(Parcel in, byte unused)
	{
		// The byte parameter only separates this package-visible constructor, used by
		// ElementCreator, from the private one.
		this(in);
	}

	private LayoutField(Parcel in)
	{
		this.type = in.readString();
		this.label = in.readString();
		this.description = in.readString();
		this.name = in.readString();
		this.request_block = in.readString();
		// Strings come first, then the two ids, then content. The order must match writeToParcel.
		this.layout_field_id = in.readInt();
		this.layout_block_id = in.readInt();
		// getAsJsonObject throws if the parcelled element is not a JSON object. The layoutBlock
		// back-reference is restored later by LayoutBlock.getFields.
		this.content = JsonParcelUtils.readJsonElement(in).getAsJsonObject();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.type);
		dest.writeString(this.label);
		dest.writeString(this.description);
		dest.writeString(this.name);
		dest.writeString(this.request_block);
		dest.writeInt(this.layout_field_id);
		dest.writeInt(this.layout_block_id);

		JsonParcelUtils.writeJsonElement(this.content, dest);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	//PARCELABLE END

	public LayoutField()
	{
	}

	/**
	 * @return the type of this field.
	 */
	public final String getType()
	{
		return this.type;
	}

	/**
	 * @return the label of this field.
	 */
	public final String getLabel()
	{
		return this.label;
	}

	/**
	 * @return the description of this field.
	 */
	public final String getDescription()
	{
		return this.description;
	}

	/**
	 * @return the name of this field.
	 */
	public final String getName()
	{
		return this.name;
	}

	/**
	 * @return the request_block where to read the field.
	 */
	public final String getRequestBlock()
	{
		return this.request_block;
	}

	/**
	 * @return a JSON object with more specific properties about the current {@link LayoutField}
	 */
	public final JsonObject getContent()
	{
		return this.content;
	}

	/**
	 * @param lb the {@link LayoutBlock} containing this {@link LayoutField}.
	 */
	public final void setLayoutBlock(LayoutBlock lb)
	{
		this.layoutBlock = lb;
	}

	public final LayoutBlock getLayoutBlock()
	{
		return this.layoutBlock;
	}

	/**
	 * @return <code>true</code> if the current {@link LayoutField} is a subproduct.
	 */
	public final boolean isSubproduct()
	{
		// Requires both the type "subproduct" and a subproduct_list key in content. type must be
		// non-null here.
		return this.type.equals("subproduct") && this.content.has("subproduct_list");
	}

	/**
	 * @return {@link Integer}s collected from the <code>subproduct_list</code>.
	 */
	public final List<Integer> getSubproductIds()
	{
		List<Integer> ret = new ArrayList<>();
		// A missing or non-array list yields an empty result. Each item must be a JSON object, and
		// every value in it is taken as an int in entry order, so {"a":3,"b":5} adds 3, then 5.
		if (this.content.has("subproduct_list") && this.content.get("subproduct_list").isJsonArray())
		{
			for (JsonElement subproductItem : this.content.get("subproduct_list").getAsJsonArray())
			{
				for (Map.Entry<String, JsonElement> entry : subproductItem.getAsJsonObject().entrySet())
				{
					ret.add(entry.getValue().getAsInt());
				}
			}
		}
		return ret;
	}

	/**
	 * @return the type of the changeability condition, or {@code null} if none is set.
	 */
	public final String getChangeableIfType()
	{
		// getAsJsonObject casts, so a changeableif value that is neither null nor an object throws.
		JsonElement changeable = this.content.get("changeableif");
		if (GsonProvider.isJsonNull(changeable) == false)
		{
			JsonElement type = changeable.getAsJsonObject().get("type");
			if (type != null)
			{
				return type.getAsString();
			}
		}
		return null;
	}

    /**
     * @return the type of the visibility condition, or {@code null} if none is set.
     */
	public final String getVisibleIfType()
	{
		JsonElement visible = this.content.get("visibleif");
		if (GsonProvider.isJsonNull(visible) == false)
		{
			JsonElement type = visible.getAsJsonObject().get("type");
			if (type != null)
			{
				return type.getAsString();
			}
		}
		return null;
	}

    /**
     * @return the ticket role of this {@link LayoutField}, or {@code null} if none is set.
     */
	public final String getTicketRole()
	{
		JsonElement info = this.content.get("ticket_role");
		// Only a primitive ticket_role is returned as a string. Objects or arrays give null.
		if (GsonProvider.isJsonNull(info) == false && info.isJsonPrimitive())
		{
			return info.getAsString();
		}

		return null;
	}

	@Override
	public String toString()
	{
		// Shows the first non-null of label, name and type, e.g. "LayoutField (Zone)".
		String ret = className + " (";
		if (this.label != null)
		{
			ret += this.label;
		}
		else if (this.name != null)
		{
			ret += this.name;
		}
		else
		{
			ret += this.type;
		}
		ret += ")";
		return ret;
	}
}
