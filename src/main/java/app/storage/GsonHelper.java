/*
 * Holds one shared Gson with custom serializers for shop products, shop locations and Location.
 * Small helpers build JsonObjects that hold only a class name or a success flag.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import de.rendavia.mticket.MobileShopLocation;
import de.rendavia.mticket.MobileShopProduct;

/**
 *
 * Singleton of Gson.
 */
public final class GsonHelper
{
	private static final Gson gson;

	static
	{
		// Built once when the class loads; disableHtmlEscaping writes characters such as < > & =
		// literally instead of as Unicode escapes.
		gson = new GsonBuilder()
				.registerTypeAdapter(MobileShopProduct.class, new TmsTicketSerializer())
				.registerTypeAdapter(MobileShopLocation.class, new TmsStopSerializer())
				.registerTypeAdapter(Location.class, new LocationSerializer())
				.disableHtmlEscaping()
				.create();
	}


	public static Gson getGson()
	{
		return gson;
	}


	/**
	 * A null object is recorded as the string "null", so the property is always present.
	 */
	private static void addClassProperty(JsonObject json, String field, Object o)
	{
		String className = "null";
		if (o != null)
		{
			className = o.getClass().getName();
		}
		json.addProperty(field, className);
	}


	public static JsonObject contextToJson(Context c)
	{
		JsonObject json = new JsonObject();
		addClassProperty(json, "context", c);
		return json;
	}


	public static JsonObject activityToJson(Activity a)
	{
		JsonObject json = new JsonObject();
		addClassProperty(json, "activity", a);
		return json;
	}


	public static JsonObject booleanToJson(boolean b)
	{
		JsonObject json = new JsonObject();
		json.addProperty("success", b);
		return json;
	}


	/**
	 * Unlike addClassProperty, null maps to JsonNull; otherwise the result's only property,
	 * "--class--", holds the class name.
	 */
	public static JsonElement toJsonElement(Object o)
	{
		if (o == null)
			return JsonNull.INSTANCE;

		JsonObject json = new JsonObject();
		String className = o.getClass().getName();
		json.addProperty("--class--", className);
		return json;
	}

}
