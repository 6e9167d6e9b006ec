/*
 * Holds redirect data for a payment step: a redirect URL with its own parameters, done and cancel
 * URLs, a type string, and a further parameter object from which a PayPal token can be read. It is
 * Parcelable, writing the four strings first and the two JSON objects last.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import app.storage.GsonProvider;
import app.storage.JsonParcelUtils;

public class PaymentRedirect implements Parcelable {

    public static final Parcelable.Creator<PaymentRedirect> CREATOR = new PaymentRedirectCreator();
    private String redirect_url;
    private String type;
    private String done_url;
    private String cancel_url;
    private JsonObject redirect_parameters;
    private JsonObject parameters;

    public PaymentRedirect() {

    }
    public final String getType() {
        return this.type;
    }

    public final String getDoneUrl() {
        return this.done_url;
    }

    public final String getRedirectUrl() {
        return this.redirect_url;
    }

    public final String getCancelUrl() {
        return this.cancel_url;
    }

    public final JsonObject getRedirectParameters() {
        return this.redirect_parameters;
    }

    /**
     * Returns paypal_token as a string only when it is a JSON primitive. A missing parameters
     * object, a missing key, a JSON null or a nested object all give null, and a number comes back
     * in its string form.
     */
    public final String getPaypalToken() {
        String paypalToken = null;

        if (this.parameters != null) {
            final JsonElement element = this.parameters.get("paypal_token");

            if (element instanceof JsonPrimitive) {
                paypalToken = element.getAsString();
            }
        }

        return paypalToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is type, redirect, done, cancel, then the two JSON objects; the Parcel
        // constructor reads in the same order, which differs from the field declaration order.
        dest.writeString(this.type);
        dest.writeString(this.redirect_url);
        dest.writeString(this.done_url);
        dest.writeString(this.cancel_url);
        JsonParcelUtils.writeJsonElement(this.redirect_parameters, dest);
        JsonParcelUtils.writeJsonElement(this.parameters, dest);
    }

    PaymentRedirect(final Parcel source) {
        this.type = source.readString();
        this.redirect_url = source.readString();
        this.done_url = source.readString();
        this.cancel_url = source.readString();
        // The JSON elements read from the Parcel are narrowed back to JsonObject by
        // GsonProvider.getAsJsonObjectOrNull.
        this.redirect_parameters = GsonProvider.getAsJsonObjectOrNull(JsonParcelUtils.readJsonElement(source));
        this.parameters = GsonProvider.getAsJsonObjectOrNull(JsonParcelUtils.readJsonElement(source));
    }

}
