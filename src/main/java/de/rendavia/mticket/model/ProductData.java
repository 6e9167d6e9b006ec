/*
 * Holds a product name and an ordered map of labelled values, and builds them from a favorite's
 * summary JSON, which comes in two shapes. fromResponse first lets Gson map the summary onto the
 * fields. When that fails with a syntax error it falls back to parseLegacy for the older shape;
 * other failures are logged and yield null. A LinkedHashMap keeps insertion order in both text
 * forms and across a Parcel.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import app.storage.GsonProvider;
import app.storage.LogUtils;

import de.rendavia.mticket.model.catalog.Favorite;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProductData implements Parcelable {

    private static final String LOG_TAG = ProductData.class.getSimpleName();
    public static final Parcelable.Creator<ProductData> CREATOR = new ProductDataCreator();
    private String product_name;
    private LinkedHashMap<String, String> product_values;

    public ProductData(final String name, final LinkedHashMap<String, String> values) {
        this.product_name = name;
        this.product_values = values;
    }

    public final void setProductName(final String name) {
        this.product_name = name;
    }

    public final Map<String, String> getProductValues() {
        return this.product_values;
    }

    /**
     * One "key: value" line per entry and no name, e.g. "Zone: A\nFare: Adult\n"; toDisplayString
     * puts the name first on a single line, e.g. "Day pass, Zone: A, Fare: Adult".
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<String, String> p : this.product_values.entrySet()) {
            builder.append(p.getKey()).append(": ").append(p.getValue()).append("\n");
        }
        return builder.toString();
    }

    public final String toDisplayString() {
        final StringBuilder builder = new StringBuilder().append(this.product_name);

        for (final Map.Entry<String, String> p : this.product_values.entrySet()) {
            builder.append(", ").append(p.getKey()).append(": ").append(p.getValue());
        }

        return builder.toString();
    }

    public static ProductData fromResponse(final Favorite response) {
        final ProductData productData;
        try {
            final Gson gson = GsonProvider.getGson();
            // In the current shape product_values is a JSON object. If it is an array, Gson cannot
            // bind it to the map and throws JsonSyntaxException, which starts the legacy path. A
            // null summary makes Gson return null.
            productData = gson.fromJson(response.getFavoriteFieldSummary(), ProductData.class);
        } catch (JsonSyntaxException e) {
            return parseLegacy(response.getFavoriteFieldSummary());
        } catch (Exception e) {
            LogUtils.logThrowable(LOG_TAG, e);
            return null;
        }
        return productData;
    }

    private static ProductData parseLegacy(final String productSummary) {
        final ProductData productData;
        try {
            // Format with "product_values" as an array of single-entry objects
            final JsonObject summary = new JsonParser().parse(productSummary).getAsJsonObject();
            final LinkedHashMap<String, String> values = new LinkedHashMap<>();
            final JsonArray summaryValues = summary.get("product_values").getAsJsonArray();
            for (int i = 0; i < summaryValues.size(); ++i) {
                final JsonObject pair = summaryValues.get(i).getAsJsonObject();
                for (final Map.Entry<String, JsonElement> entry : pair.entrySet()) {
                    values.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            final JsonElement name_ = summary.get("product_name");
            // A missing or JSON-null product_name gives a null name instead of failing.
            final String name = GsonProvider.isJsonNull(name_) ? null : name_.getAsString();
            productData = new ProductData(name, values);
        } catch (UnsupportedOperationException | IllegalStateException | JsonParseException | NullPointerException e) {
            LogUtils.logThrowable(LOG_TAG, e);
            return null;
        }

        return productData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.product_name);
        // writeMap writes entries in iteration order, and the Parcel constructor refills a fresh
        // LinkedHashMap, so the order survives the round trip.
        dest.writeMap(this.product_values);
    }

    ProductData(final Parcel source) {
        this.product_name = source.readString();
        this.product_values = new LinkedHashMap<>();
        source.readMap(this.product_values, getClass().getClassLoader());
    }

}
