/*
 * Builds a checkout request from a Cart. Products are keyed by their guid and vouchers are taken
 * over from the cart, while the payment method entries, total price and transaction key are set
 * separately. The Parcel constructor and writeToParcel must keep the same field order, because the
 * parcel carries no field names.
 */
package de.rendavia.mticket.model.checkout;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils;

import de.rendavia.mticket.model.cart.Cart;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.cart.ProductGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Checkout implements Parcelable {
    private static final String TAG = Checkout.class.getSimpleName();
    public static final Creator<Checkout> CREATOR = new CheckoutCreator();

    private String transaction_key;
    private BigDecimal total_price;
    private Map<String, CartProduct> products = new HashMap<>();
    private Map<String, String> payment_method = new HashMap<>();
    private Map<String, String> customer_consent = new HashMap<>();
    private Map<String, String> customer = new HashMap<>();
    private List<ProductGroup> vouchers = new ArrayList<>();

    public Checkout() {
    }

    /**
     * Each map and the voucher list is replaced by a fresh container before filling, in the same
     * order that writeToParcel uses.
     */
    public Checkout(Parcel in) {
        transaction_key = in.readString();
        total_price = (BigDecimal) in.readSerializable();

        products = new HashMap<>();
        in.readMap(products, CartProduct.class.getClassLoader());
        payment_method = new HashMap<>();
        in.readMap(payment_method, String.class.getClassLoader());
        customer_consent = new HashMap<>();
        in.readMap(customer_consent, String.class.getClassLoader());
        customer = new HashMap<>();
        in.readMap(customer, String.class.getClassLoader());
        vouchers = new ArrayList<>();
        in.readList(vouchers, ProductGroup.class.getClassLoader());
    }

    /**
     * Fills the products and vouchers from the given Cart.
     *
     * @param cart filling with data from the Cart.
     */
    public final void fillFromCart(Cart cart) {
        // A null cart leaves products and vouchers as they are. Otherwise products are cleared and
        // refilled. If two products share a guid, the later one in the cart's list wins: products
        // with guids A, B, A leave two entries.
        if (cart != null) {
            List<CartProduct> cartProducts = cart.getProducts();
            products.clear();
            for (CartProduct product : cartProducts) {
                products.put(product.getGuid(), product);
            }
            // This is the cart's own list, not a copy, so adding or removing vouchers here also
            // changes the cart.
            vouchers = cart.getVouchers();
        }
    }

    public final void setTransactionKey(String transactionKey) {
        transaction_key = transactionKey;
    }

    public final BigDecimal getTotalPrice() {
        return total_price;
    }

    public final void setTotalPrice(BigDecimal totalPrice) {
        total_price = totalPrice;
    }

    public final Map<String, CartProduct> getProducts() {
        return products;
    }

    /**
     * @return a List of the products.
     */
    public final List<CartProduct> getProductList() {
        // Returns a new list, but its order follows HashMap iteration, not the order of the cart's
        // product list.
        return new ArrayList<>(products.values());
    }

    public final void putPaymentMethod(String key, String value) {
        if (payment_method == null) {
            payment_method = new HashMap<>();
        }
        payment_method.put(key, value);
    }

    public final void putAllPaymentMethods(final Map<String, String> paymentMethodsMap) {
        payment_method.putAll(paymentMethodsMap);
    }

    /**
     * @return the uri, linked in the payment methods. Null, if not provided.
     */
    public final Uri getDoneUrl() {
        // The redirect target comes from the "done_url" entry of the payment method map, so it is
        // only available after that entry has been put.
        final String wwwDoneUrl = payment_method.get("done_url");
        return wwwDoneUrl != null ? Uri.parse(wwwDoneUrl) : null;
    }

    public final boolean hasVouchers() {
        return !ListUtils.isEmpty(vouchers);
    }

    public final List<ProductGroup> getVouchers() {
        return vouchers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transaction_key);
        dest.writeSerializable(total_price);

        dest.writeMap(products);

        dest.writeMap(payment_method);
        dest.writeMap(customer_consent);
        dest.writeMap(customer);
        dest.writeList(vouchers);
    }
}
