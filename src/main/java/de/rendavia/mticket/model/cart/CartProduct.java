/*
 * Models one product in the shopping cart and moves it between Android components as a Parcel.
 * Only the guid decides equals and hashCode. Journey details such as location, via stops,
 * destination, zones, quantity, origin and validation date are entries of the fields JSON object:
 * setters write them through Gson, and the private getters parse them again on each call. The
 * parcel constructor must read values in exactly the order writeToParcel writes them, and
 * CartProductCreator reaches it through CREATOR.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.catalog.ProductIdentity;
import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.correction.ValidationError;

import app.storage.GsonProvider;
import app.storage.JsonParcelUtils;
import app.storage.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CartProduct implements Parcelable, ProductIdentity {
    private static final String TAG = CartProduct.class.getSimpleName();

    public final String getGuid() {
        return guid;
    }

    public final void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public final int getProductId() {
        return product_id;
    }

    public final void setProductId(int product_id) {
        this.product_id = product_id;
    }

    public final HashMap<String, String> getParams() {
        return params;
    }

    public final void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    /**
     * True only when params maps "ref" to a non-empty string; a missing key and an empty value
     * both give false. params must not be null here.
     */
    public final boolean hasRef() {
        return params.get("ref") != null && params.get("ref").length() > 0;
    }

    /**
     * Stores the time as text: the ISO date (%tF), a space, then 24-hour hours:minutes:seconds
     * (%tT), in the Calendar's own time zone. Locale.US keeps the digits ASCII on any device.
     */
    public final void setValidationDate(Calendar time) {
        fields.addProperty("validation_date", String.format(Locale.US, "%tF %tT", time, time));
    }

    /**
     * Parses the stored JSON anew on each call, so each call returns a new object; Gson returns
     * null when there is no "location" entry.
     */
    private de.rendavia.mticket.model.location.Location2 getLocation() {
        return GsonProvider.getGson().fromJson(fields.get("location"), de.rendavia.mticket.model.location.Location2.class);
    }

    public final void setLocation(de.rendavia.mticket.model.location.Location2 location) {
        fields.add("location", GsonProvider.getGson().toJsonTree(location));
    }

    /**
     * The TypeToken subclass carries the full ArrayList of Location2 type, so Gson builds
     * Location2 elements rather than generic maps. Returns null when there is no "via" entry.
     */
    private List<de.rendavia.mticket.model.location.Location2> getVia() {
        return GsonProvider.getGson().fromJson(fields.get("via"), new LocationListTypeToken(this).getType());
    }

    public final void setVia(List<de.rendavia.mticket.model.location.Location2> via) {
        fields.add("via", GsonProvider.getGson().toJsonTree(via));
    }

    private de.rendavia.mticket.model.location.Location2 getDestination() {
        return GsonProvider.getGson().fromJson(fields.get("destination"), de.rendavia.mticket.model.location.Location2.class);
    }

    public final void setDestination(de.rendavia.mticket.model.location.Location2 destination) {
        fields.add("destination", GsonProvider.getGson().toJsonTree(destination));
    }

    /**
     * Returns all locations of this model (including Location, via and destination)
     */
    public final List<de.rendavia.mticket.model.location.Location2> getLocations() {
        // Order is location, then destination, then each via stop, so via stops come last. Each
        // getter runs twice and parses its JSON each time. With nothing set, the result is an
        // empty list, not null.
        List<de.rendavia.mticket.model.location.Location2> result = new ArrayList<>();
        if (getLocation() != null) {
            result.add(getLocation());
        }
        if (getDestination() != null) {
            result.add(getDestination());
        }
        if (getVia() != null && getVia().size() > 0) {
            result.addAll(getVia());
        }
        return result;
    }

    /**
     * Gson turns a null list into a JSON null and getAsJsonArray then throws, so zones must not be
     * null; an empty list stores [].
     */
    public final void setZones(List<String> zones) {
        fields.add("zones", GsonProvider.getGson().toJsonTree(zones).getAsJsonArray());
    }

    public final void setQuantity(int count) {
        fields.addProperty("quantity", count);
    }

    public final void setOrigin(String origin) {
        fields.addProperty("origin", origin);
    }

    public final JsonObject getSubproducts() {
        return subproducts;
    }

    /**
     * Each map key becomes a member of the subproducts object. A null map becomes a JSON null,
     * which the cast rejects, so the map must not be null.
     */
    public final void setSubproducts(Map<String, JsonObject> subproducts) {
        this.subproducts = (JsonObject) GsonProvider.getGson().toJsonTree(subproducts);
    }

    public final boolean hasErrors() {
        return !ListUtils.isEmpty(errors);
    }

    public final List<ValidationError> getErrors() {
        return errors;
    }

    public final boolean hasCorrections() {
        return !ListUtils.isEmpty(corrections);
    }

    public final List<Correction> getCorrections() {
        return corrections;
    }

    public final boolean isSimilarPurchase() {
        return similar_purchase;
    }

    /**
     * The similar-purchase flags can only be switched on here, and both survive parceling.
     */
    public final void markSimilarPurchase() {
        this.similar_purchase = true;
    }

    public final boolean isSimilarPurchaseConfirmed() {
        return similar_purchase_confirmed;
    }

    public final void markSimilarPurchaseConfirmed() {
        this.similar_purchase_confirmed = true;
    }

    public final BigDecimal getPrice() {
        return price;
    }

    public final void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Forgets the price, so the next price request prices the product anew.
     */
    public final void resetPrice() {
        this.price = null;
    }

    public final String getCurrency() {
        return currency;
    }

    /**
     * Only a null credit_amount counts as absent; an empty string still gives true.
     */
    public final boolean hasCreditAmount() {
        return credit_amount != null;
    }

    public final String getCreditAmount() {
        return credit_amount;
    }

    public final boolean isPurchaseableAnonymous() {
        return purchaseableAnonymous;
    }

    public final void setPurchaseableAnonymous(boolean purchaseableAnonymous) {
        this.purchaseableAnonymous = purchaseableAnonymous;
    }

    /**
     * Hashes only the guid, to match equals; a null guid gives 31*1 + 0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((guid == null) ? 0 : guid.hashCode());
        return result;
    }

    /**
     * Equal when the classes match and the guids are equal or both null. Price, fields and the
     * rest are ignored, so a HashSet keeps one product per guid.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CartProduct other = (CartProduct) obj;
        if (guid == null) {
            if (other.guid != null) {
                return false;
            }
        } else if (!guid.equals(other.guid)) {
            return false;
        }
        return true;
    }


    // Parcelable implementations
    public static final Creator<CartProduct> CREATOR = new CartProductCreator();

    /**
     * Reads guid, product id, the three JSON objects, errors, corrections, price, both
     * similar-purchase flags, credit amount, the anonymous flag, currency and params. This order
     * must stay the same as in writeToParcel.
     */
    protected CartProduct(Parcel in) {
        guid = in.readString();
        product_id = in.readInt();
        fields = GsonProvider.getAsJsonObjectOrNull(JsonParcelUtils.readJsonElement(in));
        personalization = GsonProvider.getAsJsonObjectOrNull(JsonParcelUtils.readJsonElement(in));
        subproducts = GsonProvider.getAsJsonObjectOrNull(JsonParcelUtils.readJsonElement(in));
        // A marker byte of 1 means a list follows; any other value leaves the field null. This
        // keeps null and empty lists distinct across the parcel.
        if (in.readByte() == 0x01) {
            errors = new ArrayList<>();
            in.readList(errors, ValidationError.class.getClassLoader());
        } else {
            errors = null;
        }
        if (in.readByte() == 0x01) {
            corrections = new ArrayList<>();
            in.readList(corrections, Correction.class.getClassLoader());
        } else {
            corrections = null;
        }
        // readValue pairs with writeValue, which records the value's kind, so a null price comes
        // back as null.
        price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        similar_purchase = in.readByte() != 0;
        similar_purchase_confirmed = in.readByte() != 0;
        credit_amount = in.readString();
        purchaseableAnonymous = in.readByte() != 0;
        currency = in.readString();
        // After unparceling, params is always a new map filled from the written entries.
        params = new HashMap<>();
        in.readMap(params, HashMap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(guid);
        out.writeInt(product_id);
        JsonParcelUtils.writeJsonElement(fields, out);
        JsonParcelUtils.writeJsonElement(personalization, out);
        JsonParcelUtils.writeJsonElement(subproducts, out);
        if (errors == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(errors);
        }
        if (corrections == null) {
            out.writeByte((byte) 0x00);
        } else {
            out.writeByte((byte) 0x01);
            out.writeList(corrections);
        }
        out.writeValue(price);
        out.writeByte((byte) (similar_purchase ? 0x01 : 0x00));
        out.writeByte((byte) (similar_purchase_confirmed ? 0x01 : 0x00));
        out.writeString(credit_amount);
        out.writeByte((byte) (purchaseableAnonymous ? 0x01 : 0x00));
        out.writeString(currency);
        out.writeMap(params);
    }

    @Override
    public String toString() {
        return "CartProduct{" +
                "guid='" + guid + '\'' +
                ", product_id=" + product_id +
                ", fields=" + fields +
                ", personalization=" + personalization +
                ", subproducts=" + subproducts +
                ", errors=" + errors +
                ", corrections=" + corrections +
                ", similar_purchase=" + similar_purchase +
                ", similar_purchase_confirmed=" + similar_purchase_confirmed +
                ", price=" + price +
                ", credit_amount='" + credit_amount + '\'' +
                ", purchaseableAnonymous=" + purchaseableAnonymous +
                ", currency='" + currency + '\'' +
                ", params=" + params +
                ", currency=" + currency +
                '}';
    }

    /**
     * Starts with empty fields and params, so the JSON setters and hasRef work at once; guid,
     * price and the lists stay null.
     */
    public CartProduct() {
        super();
        fields = new JsonObject();
        params = new HashMap<String, String>();
    }

    private String guid;
    private int product_id;
    /**
     * Keys written by this class are validation_date, location, via, destination, zones, quantity
     * and origin.
     */
    private JsonObject fields = new JsonObject();
    private JsonObject personalization;
    private JsonObject subproducts;
    private List<ValidationError> errors;
    private List<Correction> corrections;
    private boolean similar_purchase;
    private boolean similar_purchase_confirmed;
    private BigDecimal price;
    private String credit_amount;
    private HashMap<String, String> params = new HashMap<String, String>();
    private String currency;
    /**
     * transient keeps this flag out of Java serialization and, under Gson's default rules, out of
     * JSON. writeToParcel still carries it.
     */
    private transient boolean purchaseableAnonymous;
}
