/*
 * Wraps a list of LayoutBlock objects and parcels it as a count followed by each block's own data,
 * with no type tag per element.
 */
package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.ArrayList;
import java.util.List;

public class LayoutBlocks implements Parcelable {

    private List<LayoutBlock> layout_blocks;

    private LayoutBlocks() {
        layout_blocks = new ArrayList<>();
    }

    LayoutBlocks(Parcel in) {
        // Reads the count that was written first, then hands the same Parcel to
        // LayoutBlock.CREATOR that many times. For example, a count of 2 consumes two blocks, and
        // a count of 0 leaves an empty list.
        int count = in.readInt();
        layout_blocks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            layout_blocks.add(LayoutBlock.CREATOR.createFromParcel(in));
        }
    }

    public final List<LayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Blocks are written inline through LayoutBlock.writeToParcel, so reading depends on
        // LayoutBlock.CREATOR consuming exactly what each call wrote.
        dest.writeInt(layout_blocks.size());
        for (LayoutBlock layoutBlock : layout_blocks) {
            layoutBlock.writeToParcel(dest, flags);
        }
    }

    public static final Creator<LayoutBlocks> CREATOR = new LayoutBlocksCreator();
}
