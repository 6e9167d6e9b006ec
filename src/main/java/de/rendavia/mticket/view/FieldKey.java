/*
 * Identifies a form field by product id, request block and field name. It is parcelable so it can
 * travel inside an intent, and as a FieldReference it is matched by FieldManager.findField against
 * the manager's block-and-name index. Equality and hashing use all three values and handle nulls,
 * and the parcel writes and reads them in the same fixed order.
 */
package de.rendavia.mticket.view;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.correction.FieldReference;

/**
 * A key which can be put into an intent by implementor of field to identify their origin
 */
public class FieldKey implements Parcelable, FieldReference {

    public static final Creator<FieldKey> CREATOR = new FieldKeyCreator();
    /**
     * Id of the product for which this field was configured
     */
    private final int productId;
    /**
     * Block key in the mapping for this value
     */
    private final String requestBlock;
    /**
     * Field key below its block
     */
    private final String fieldName;

    public FieldKey(LayoutFieldView fieldView) {
        // The product id here is the sort index of the field's LayoutBlock, reached through its
        // FieldBlockView; the request block and name come from the field model.
        this(fieldView.getBlock().getBlock().getSortIndex(), fieldView.getFieldModel().getRequestBlock(), fieldView.getFieldModel().getName());
    }

    public FieldKey(int productId, String block, String field) {
        this.productId = productId;
        this.requestBlock = block;
        this.fieldName = field;
    }

    @Override
    public final int getProductId() {
        return productId;
    }

    @Override
    public final String getRequestBlock() {
        return requestBlock;
    }

    @Override
    public final String getFieldName() {
        return fieldName;
    }

    @Override
    public String toString() {
        return FieldKey.class.getSimpleName() + "{id=" + productId + " block=" + requestBlock + " field=" + fieldName + "}";
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the three values with null counted as 0; for example,
        // id 2 with both strings null gives ((31+2)*31)*31 = 31713.
        final int prime = 31;
        int result = 1;
        result = prime * result + productId;
        result = prime * result + (requestBlock == null ? 0 : requestBlock.hashCode());
        result = prime * result + (fieldName == null ? 0 : fieldName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        // Compares the id first, then the field name, then the request block; two null names or
        // two null blocks count as equal.
        FieldKey other = (FieldKey) obj;
        if (productId != other.productId) {
            return false;
        } else if (fieldName == null) {
            if (other.fieldName != null) {
                return false;
            }
        } else if (!fieldName.equals(other.fieldName)) {
            return false;
        }

        if (requestBlock == null) {
            if (other.requestBlock != null) {
                return false;
            }
        } else if (!requestBlock.equals(other.requestBlock)) {
            return false;
        }
        return true;

    }

    /**
     * Reads an int, a string and a string in exactly the order writeToParcel writes them; changing
     * one side without the other corrupts the key.
     */
    public FieldKey(Parcel in) {
        productId = in.readInt();
        requestBlock = in.readString();
        fieldName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(productId);
        dst.writeString(requestBlock);
        dst.writeString(fieldName);
    }
}
