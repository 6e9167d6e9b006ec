package de.rendavia.mticket.model.productdetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable product-detail model. It carries no fields of its own, so its parcel is empty.
 */
public class ProductDetail implements Parcelable {

    public static final Parcelable.Creator<ProductDetail> CREATOR = new ProductDetailCreator();

    public ProductDetail() {
    }

    ProductDetail(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
