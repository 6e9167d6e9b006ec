/*
 * An Invocation stored with type 1 whose only change in behavior is a short argument line naming
 * the product. Rows and parcels use the base class layout unchanged, since its describeContents
 * and writeToParcel overrides only delegate.
 */
package de.rendavia.mticket.invocationlog;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;

public final class ProductInvocation extends Invocation {

    public static final Parcelable.Creator<ProductInvocation> CREATOR = new ProductInvocationCreator();

    public ProductInvocation(final int kind, final String method, final JsonElement args,
                             final JsonElement result, final Throwable t) {
        super(kind, method, t, args, result);
    }

    public ProductInvocation(final Cursor cursor) {
        super(cursor);
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final CharSequence getArgumentsText(final int flags) {

        // Bit 2 is the same bit as the base class's TRIMMED_SUMMARY flag. When it is set and args
        // has the shape {"productData":{"productIdentifier":X}} with X a primitive, the line
        // becomes "Product: X", e.g. "Product: 42". Any other shape, or flags without bit 2, fall
        // back to the full labelled JSON.
        if ((flags & 2) == 2) {
            final JsonElement args = getArguments();
            if ((args != null) && args.isJsonObject()) {
                final JsonElement params = args.getAsJsonObject().get("productData");
                if ((params != null) && params.isJsonObject()) {
                    final JsonElement identifier = params.getAsJsonObject().get("productIdentifier");
                    if ((identifier != null) && identifier.isJsonPrimitive()) {
                        return "Product: " + identifier.getAsString();
                    }
                }
            }
        }
        return super.getArgumentsText(flags);
    }

    @Override
    public final int describeContents() {
        return super.describeContents();
    }

    public ProductInvocation(final Parcel source) {
        super(source);
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

}
