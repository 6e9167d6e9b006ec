/*
 * Parcelable value pairing a field key with an integer code, compared by both parts. equals and
 * hashCode treat a null key as a value in its own right. writeToParcel writes the key and then the
 * code, and the parcel constructor must read them back in that same order.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.view.FieldKey;

public class ProductIdentCode implements Parcelable {
    public static final Creator<ProductIdentCode> CREATOR = new ProductIdentCodeCreator();
    private final int code;
    private final FieldKey ident;

    public ProductIdentCode(FieldKey ident, int code) {
        this.ident = ident;
        this.code = code;
    }

    public final FieldKey getIdent() {
        return ident;
    }

    public final int getCode() {
        return code;
    }

    public String toString() {
        return ProductIdentCode.class.getSimpleName() + "{ident=" + this.ident + " code=" + this.code + "}";
    }

    /**
     * 31-multiplier hash over code, then key, so equal objects get equal hashes; code 2 with a
     * null key gives (1*31+2)*31 = 1023.
     */
    public int hashCode() {
        int h = 1;
        h = h * 31 + this.code;
        h = h * 31 + (this.ident == null ? 0 : this.ident.hashCode());

        return h;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            ProductIdentCode other = (ProductIdentCode)o;
            if (this.code != other.code) {
                return false;
            } else {
                if (this.ident == null) {
                    if (other.ident != null) {
                        return false;
                    }
                } else if (!this.ident.equals(other.ident)) {
                    return false;
                }

                return true;
            }
        }
    }

    public ProductIdentCode(Parcel src) {
        this.ident = src.readParcelable(FieldKey.class.getClassLoader());
        this.code = src.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.ident, flags);
        dest.writeInt(this.code);
    }
}
