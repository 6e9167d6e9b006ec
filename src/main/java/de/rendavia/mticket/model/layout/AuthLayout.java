/*
 * Holds an ordered list of LayoutBlock items and a flag telling whether authentication was used,
 * and moves both through Android parcels. Every constructor starts from a fresh empty list, so the
 * list is never null. In the parcel, a block count comes first, then each block's own data in
 * order, then the flag as one byte.
 */
package de.rendavia.mticket.model.layout;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.ArrayList;
import java.util.List;

public class AuthLayout implements Parcelable {
    public static final Parcelable.Creator<AuthLayout> CREATOR = new AuthLayoutCreator();
    private List<LayoutBlock> layout_blocks;
    private boolean usedAuthentication;

    public AuthLayout(List<LayoutBlock> layoutBlockList) {
        // Copies the given blocks into a new list, so later changes to the caller's list do not
        // reach this layout. A null argument leaves the list empty.
        this.layout_blocks = new ArrayList();
        if (layoutBlockList != null) {
            this.layout_blocks.addAll(layoutBlockList);
        }
    }

    public AuthLayout() {
        this((List<LayoutBlock>) null);
    }

    AuthLayout(Parcel in) {
        int size = in.readInt();
        this.layout_blocks = new ArrayList();
        for (int i = 0; i < size; i++) {
            // Each block reads its fields straight from the shared parcel, so blocks must be read
            // in the order writeToParcel wrote them.
            this.layout_blocks.add(LayoutBlock.CREATOR.createFromParcel(in));
        }
        this.usedAuthentication = in.readByte() != 0;
    }

    public final List<LayoutBlock> getLayoutBlocks() {
        return this.layout_blocks;
    }

    public final void setUsedAuthentication(boolean usedAuthentication) {
        this.usedAuthentication = usedAuthentication;
    }

    public final boolean getUsedAuthentication() {
        return this.usedAuthentication;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.layout_blocks.size());
        for (LayoutBlock layoutBlock : this.layout_blocks) {
            layoutBlock.writeToParcel(dest, flags);
        }
        dest.writeByte(this.usedAuthentication ? (byte) 1 : (byte) 0);
    }
}
