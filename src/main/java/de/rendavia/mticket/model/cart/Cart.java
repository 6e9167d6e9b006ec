package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils;
import app.storage.ParcelUtils;

import de.rendavia.mticket.model.correction.ValidationError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cart model. confirmedAnonymous is transient for Java serialization but is still written to the
 * parcel. equals and hashCode ignore it.
 */
public class Cart implements Parcelable {
    private static final String TAG = Cart.class.getSimpleName();

    public static final Parcelable.Creator<Cart> CREATOR = new CartCreator();

    /**
     * The total price of all products.
     */
    private BigDecimal total_price;
    /**
     * The currency of the total price
     */
    private String currency;
    /**
     * A list of validation errors
     */
    private List<ValidationError> errors;
    /**
     * A list of products
     */
    private List<CartProduct> products;
    /**
     * A list of vouchers
     */
    private List<ProductGroup> vouchers = new ArrayList<>();

    private CartLayout summary;

    private transient boolean confirmedAnonymous;

    /**
     * Creates an empty cart
     */
    public Cart() {
    }

    /**
     * Read order: price, errors, products, vouchers, summary, anonymous flag, currency. It must
     * mirror writeToParcel.
     */
    protected Cart(Parcel in) {
        total_price = (BigDecimal) in.readSerializable();
        errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
        products = ParcelUtils.readParcelableList(in, CartProduct.class.getClassLoader());
        vouchers = ParcelUtils.readParcelableList(in, ProductGroup.class.getClassLoader());
        summary = in.readParcelable(CartLayout.class.getClassLoader());
        // The boolean travels as an int: 1 for true, 0 for false.
        confirmedAnonymous = in.readInt() != 0;
        currency = in.readString();
    }

    /**
     * @return returns the total price as BigDecimal.
     */
    public final BigDecimal getTotalPrice() {
        return total_price;
    }

    /**
     * @return the currency of total price.
     */
    public final String getCurrency() {
        return currency;
    }

    /**
     * @return true if there are errors.
     */
    public final boolean hasErrors() {
        return ListUtils.nullToEmpty(errors).size() > 0;
    }

    /**
     * @return List of ValidationErrors.
     */
    public final List<ValidationError> getErrors() {
        return ListUtils.nullToEmpty(errors);
    }

    /**
     * @return true if there are products in the cart.
     */
    public final boolean hasProducts() {
        return products != null && products.size() > 0;
    }

    /**
     * @return a list of CartProducts.
     */
    public final List<CartProduct> getProducts() {
        // Creates and stores the list on first access, so items added through the returned list
        // are kept in the cart.
        if (products == null) {
            products = new ArrayList<>();
        }
        return products;
    }

    /**
     * Find a product in the cart, according to the given guid.
     *
     * @param guid needed to find the product
     * @return a CartProduct, or null, if not found.
     */
    public final CartProduct findProductById(final String guid) {
        // Each product must have a non-null guid, or the comparison throws. A null argument never
        // matches.
        for (final CartProduct product : getProducts()) {
            if (product.getGuid().equals(guid)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Put in a product into the cart.
     *
     * @param product to put in the cart.
     */
    public final void putProduct(final CartProduct product) {
        List<CartProduct> products = getProducts();
        // Matching uses CartProduct.equals. An equal product is replaced in place; otherwise the
        // product is appended at the end.
        int index = products.indexOf(product);
        if (index == -1) {
            products.add(product);
        } else {
            products.set(index, product);
        }
    }

    /**
     * Removes all products from the cart, exept the one, which was requested.
     *
     * @param guid to compare and find the wanted CartProduct.
     */
    public final void retainOnlyProduct(final String guid) {
        // A null product list stays null. Removing through the iterator avoids
        // ConcurrentModificationException during the loop.
        final Iterator<CartProduct> iterator = ListUtils.nullToEmpty(products).iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().getGuid().equals(guid)) {
                iterator.remove();
            }
        }
    }

    /**
     * @return a list of vouchers.
     */
    public final List<ProductGroup> getVouchers() {
        // Creates and stores the list on first access, like getProducts.
        if (vouchers == null) {
            vouchers = new ArrayList<>();
        }
        return vouchers;
    }

    /**
     * @return true, if there are vouchers in the cart.
     */
    public final boolean hasVouchers() {
        // Unlike getVouchers, this does not create the list.
        return vouchers != null && vouchers.size() > 0;
    }

    /**
     * Set a list of ProductGroups (vouchers) to the active cart.
     *
     * @param vouchers list of ProductGroups to add
     */
    public final void setVouchers(final List<ProductGroup> vouchers) {
        // Stores the given reference; null is allowed and is replaced by an empty list on the next
        // getVouchers call.
        this.vouchers = vouchers;
    }

    /**
     * Put in a voucher, means ProductGroup.
     *
     * @param vouchers list of ProductGroups to add
     */
    public final void addVouchers(List<ProductGroup> vouchers) {
        // Appends without removing duplicates. A null argument throws NullPointerException.
        getVouchers().addAll(vouchers);
    }

    /**
     * Removes vouchers whose code matches the given one, ignoring case.
     *
     * @param code The code of the voucher to remove.
     */
    public final void removeVoucher(String code) {
        Iterator<ProductGroup> iterator = getVouchers().iterator();
        while (iterator.hasNext()) {
            // Every matching voucher is removed, not just the first. A null code matches nothing.
            // A voucher with a null code throws.
            if (iterator.next().getCode().equalsIgnoreCase(code)) {
                iterator.remove();
            }
        }
    }

    public final void clearVouchers() {
        // Empties the existing list rather than replacing it, so holders of the same list also see
        // it empty, such as Checkout after fillFromCart.
        Iterator<ProductGroup> iterator = getVouchers().iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    public final CartLayout getSummary() {
        return summary;
    }

    public final boolean isConfirmedAnonymous() {
        return confirmedAnonymous;
    }

    public final void confirmAnonymous() {
        confirmedAnonymous = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Cart(Parcel).
        dest.writeSerializable(this.total_price);
        ParcelUtils.writeParcelableList(dest, errors, flags);
        ParcelUtils.writeParcelableList(dest, products, flags);
        ParcelUtils.writeParcelableList(dest, vouchers, flags);
        dest.writeParcelable(summary, flags);
        dest.writeInt(confirmedAnonymous ? 1 : 0);
        dest.writeString(currency);
    }

    /**
     * A null list and an empty list count as different. Carts that differ only in
     * confirmedAnonymous are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Cart cart = (Cart) o;

        if (currency != null ? !currency.equals(cart.currency) : cart.currency != null)
            return false;
        if (total_price != null ? !total_price.equals(cart.total_price) : cart.total_price != null)
            return false;
        if (errors != null ? !errors.equals(cart.errors) : cart.errors != null) return false;
        if (products != null ? !products.equals(cart.products) : cart.products != null)
            return false;
        if (vouchers != null ? !vouchers.equals(cart.vouchers) : cart.vouchers != null)
            return false;
        return summary != null ? summary.equals(cart.summary) : cart.summary == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping equal carts at equal hashes.
        int result = currency != null ? currency.hashCode() : 0;
        result = 31 * result + (total_price != null ? total_price.hashCode() : 0);
        result = 31 * result + (errors != null ? errors.hashCode() : 0);
        result = 31 * result + (products != null ? products.hashCode() : 0);
        result = 31 * result + (vouchers != null ? vouchers.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Cart{" +
                "total_price=" + total_price +
                ", errors=" + errors +
                ", products=" + products +
                ", vouchers=" + vouchers +
                ", summary=" + summary +
                ", confirmedAnonymous=" + confirmedAnonymous +
                ", currency=" + currency +
                '}';
    }
}
