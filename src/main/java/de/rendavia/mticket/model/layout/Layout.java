/*
 * Holds an ordered list of LayoutBlock items and moves it through Android parcels as a count
 * followed by each block's own data. LayoutCreator calls the package-private Parcel constructor.
 */
package de.rendavia.mticket.model.layout;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.ArrayList;
import java.util.List;

public class Layout implements Parcelable {
    public static final Parcelable.Creator<Layout> CREATOR = new LayoutCreator();
    private List<LayoutBlock> layout_blocks;

    /**
     * Starts with an empty list, so getLayoutBlocks does not return null for instances built here.
     */
    private Layout() {
        this.layout_blocks = new ArrayList<>();
    }

    Layout(Parcel in) {
        int size = in.readInt();
        this.layout_blocks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            this.layout_blocks.add(LayoutBlock.CREATOR.createFromParcel(in));
        }
    }

    public final List<LayoutBlock> getLayoutBlocks() {
        return this.layout_blocks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.layout_blocks.size());
        for (LayoutBlock block : this.layout_blocks) {
            block.writeToParcel(dest, flags);
        }
    }
}
