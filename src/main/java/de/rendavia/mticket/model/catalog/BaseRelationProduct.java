package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelUtils;

import de.rendavia.mticket.model.JsonModel;
import de.rendavia.mticket.model.correction.ValidationError;

import java.util.List;

/**
 * This class declares a product list element that relates a product
 * to its own layout blocks and errors.
 *
 * @see BaseProduct
 */
public class BaseRelationProduct extends JsonModel implements BlockContainer, Parcelable {

    /**
     * Android finds this factory by the field name CREATOR.
     */
    public static final Creator<BaseRelationProduct> CREATOR = new RelationProductCreator();

    /**
     * This is the product the relation belongs to. It may be null, and the id-based methods here
     * check for that.
     */
    private BaseProduct product;
    // Stores a list of layout blocks that contain fields to display product related information.
    private List<LayoutBlock> layout_blocks;
    // Stores a list of errors that may be relevant for this relation only.
    private List<ValidationError> errors;
    // Whether the layout blocks have already been bound to the product id.
    private transient boolean blocksBound = false;

    public BaseRelationProduct() {
    }

    /**
     * The read order product, blocks, errors must mirror writeToParcel.
     */
    protected BaseRelationProduct(Parcel in) {
        product = in.readParcelable(BaseProduct.class.getClassLoader());
        layout_blocks = ParcelUtils.readParcelableList(in, LayoutBlock.class.getClassLoader());
        errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "BaseRelationProduct{" +
                ", product_id=" + getProductId() +
                ", mtBlocksBound=" + blocksBound +
                '}';
    }
    /**
     * This method returns the ID of this product.
     *
     * @return The ID of this product or -1 if no product is set.
     */
    @Override
    public final int getProductId() {
        // -1 matches the default id of a BaseProduct that has none set.
        return product != null ? product.getProductId() : -1;
    }

    /**
     * This method returns the available layout blocks for the product.
     * On the first call the blocks are bound to the product id.
     *
     * @return The list of blocks to show with this product.
     */
    @Override
    public final List<LayoutBlock> getLayoutBlocks() {
        // Binding happens once per list. If no product is set, the flag is still consumed and no
        // sort index is assigned.
        if (!this.blocksBound) {
            this.blocksBound = true;
            for (LayoutBlock block : layout_blocks) {
                if (this.product != null) {
                    block.setSortIndex(this.product.getProductId());
                }
            }
        }
        return layout_blocks;
    }

    public final BaseProduct getProduct() {
        return product;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The product is written as a nested Parcelable, which includes its class name, so
        // readParcelable can pick BaseProduct's CREATOR.
        dest.writeParcelable(product, flags);
        ParcelUtils.writeParcelableList(dest, layout_blocks, flags);
        ParcelUtils.writeParcelableList(dest, errors, flags);
    }
}
