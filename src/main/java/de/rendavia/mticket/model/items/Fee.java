/*
 * Holds a fee's total price, hint text, an extra quick_checkout string and a list of layout
 * blocks, and moves them across Android Parcels. The Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them: price, hint text, quick_checkout, then a presence
 * byte followed by the block list. The has* methods turn the raw fields into yes/no checks for
 * callers. getLayoutBlocks and getLayoutBlockList return the same list.
 */
package de.rendavia.mticket.model.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import app.storage.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Fee implements Parcelable {

    private BigDecimal total_price;
    private String hint_text;
    private String quick_checkout;
    private List<LayoutBlock> layout_blocks;

    public final BigDecimal getTotalPrice() {
        return total_price;
    }

    public final boolean hasTotalPrice() {
        return total_price != null;
    }

    public final String getHintText() {
        return hint_text;
    }

    public final boolean hasHintText() {
        // TextUtils.isGraphic is true only when at least one character is printable, so null, ""
        // and "   " all give false.
        return hint_text != null && TextUtils.isGraphic(hint_text);
    }

    public final List<LayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    public final List<LayoutBlock> getLayoutBlockList() {
        return layout_blocks;
    }

    public final boolean hasLayoutBlocks() {
        return !ListUtils.allHaveEmptyChildren(layout_blocks);
    }

    protected Fee(Parcel in) {
        total_price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        hint_text = in.readString();
        quick_checkout = in.readString();
        // A byte of 0x01 marks a list that was present when written, and 0x00 restores null rather
        // than an empty list.
        if (in.readByte() == 0x01) {
            layout_blocks = new ArrayList<>();
            in.readList(layout_blocks, LayoutBlock.class.getClassLoader());
        } else {
            layout_blocks = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(total_price);
        dest.writeString(hint_text);
        dest.writeString(quick_checkout);
        if (layout_blocks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(layout_blocks);
        }
    }

    public static final Creator<Fee> CREATOR = new FeeCreator();
}
