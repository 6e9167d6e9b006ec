/*
 * Pairs a transaction key with the Cart it applies to, so both can be passed between Android
 * components as a Parcelable. A new transaction starts with a null key and a fresh empty Cart, and
 * setTransactionKey attaches the key later. Equality and hash both use the cart and the key
 * together, so two transactions with equal carts but different keys are not equal.
 */
package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the transaction key and the cart to process.
 */
public class Transaction implements Parcelable, Cloneable {
    public static final Creator<Transaction> CREATOR = new TransactionCreator();

    private String transaction_key;
    private Cart cart;

    /**
     * Creates an empty transaction.
     */
    public Transaction() {
        this(new Cart());
    }

    /**
     * Constructs a new transaction.
     *
     * @param cart which offers all necessary information for the transaction.
     */
    public Transaction(Cart cart) {
        // A null transaction key marks a new transaction.
        this.transaction_key = null;
        // The cart is kept by reference, not copied, so later changes to the caller's Cart also
        // show up here.
        this.cart = cart;
    }

    public final String getTransactionKey() {
        return transaction_key;
    }

    public final void setTransactionKey(String transactionKey) {
        transaction_key = transactionKey;
    }

    public final Cart getCart() {
        return cart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the cart because the Parcel constructor reads them back in
        // exactly this order.
        dest.writeString(transaction_key);
        dest.writeParcelable(cart, flags);
    }

    protected Transaction(Parcel in) {
        transaction_key = in.readString();
        cart = in.readParcelable(Cart.class.getClassLoader());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cart == null) ? 0 : cart.hashCode());
        result = prime * result + ((transaction_key == null) ? 0 : transaction_key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Transaction other = (Transaction) obj;
        if (cart == null) {
            if (other.cart != null)
                return false;
        } else if (!cart.equals(other.cart))
            return false;
        if (transaction_key == null) {
            if (other.transaction_key != null)
                return false;
        } else if (!transaction_key.equals(other.transaction_key))
            return false;
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone gets the same key string and shares the
        // same Cart instance.
        return super.clone();
    }
}
