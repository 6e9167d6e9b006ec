/*
 * Holds a cart's layout blocks together with any validation errors, and lets Android move both
 * lists as a Parcel. The parcel constructor reads the two lists in the same order writeToParcel
 * writes them, blocks first and errors second. CartLayoutCreator calls that constructor through
 * CREATOR.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.correction.ValidationError;

import app.storage.ListUtils;
import app.storage.ParcelUtils;

import java.util.List;

public class CartLayout implements Parcelable {

    public static final Creator<CartLayout> CREATOR = new CartLayoutCreator();

    public final List<LayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    private List<LayoutBlock> layout_blocks;

    private List<ValidationError> errors;

    public final boolean hasErrors() {
        // An absent list and an empty list both count as having no errors.
        return !ListUtils.isEmpty(errors);
    }

    public final List<ValidationError> getErrors() {
        return errors;
    }

    protected CartLayout(Parcel in) {
        // Must read in the same order writeToParcel writes; swapping these two reads would misread
        // both lists.
        layout_blocks = ParcelUtils.readParcelableList(in, LayoutBlock.class.getClassLoader());
        errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableList(dest, layout_blocks, flags);
        ParcelUtils.writeParcelableList(dest, errors, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
