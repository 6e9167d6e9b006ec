package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils;
import app.storage.ParcelUtils;

import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.model.items.PaymentMethod;

import java.util.List;

/**
 * Server result for a transaction. Unlike CheckoutContext, the list getters return the raw fields
 * and may return null; use the has* methods first.
 */
public class TransactionResult implements Parcelable {
    public static final Parcelable.Creator<TransactionResult> CREATOR = new TransactionResultCreator();

    private String transaction_key;
    private List<ValidationError> errors;
    private List<ValidationError> account_errors;
    private List<LayoutBlock> account_fields;
    private List<ValidationError> payment_errors;
    private List<PaymentMethod> payment_methods;
    private Cart cart;

    public final String getTransactionKey() {
        return transaction_key;
    }

    public final void setPaymentMethods(final List<PaymentMethod> paymentMethods) {
        payment_methods = paymentMethods;
    }

    public final void clearTransactionKey() {
        transaction_key = null;
    }

    //***********************************
    //*****        Validation      ******
    //***********************************

    /**
     * @return true, if there are errors. false, if the errors are null or empty.
     */
    public final boolean hasErrors() {
        return !ListUtils.isEmpty(errors);
    }

    /**
     * @return a List of ValidationErrors, to display in the UI.
     */
    public final List<ValidationError> getErrors() {
        return errors;
    }

    /**
     * @return true, if there are account errors, false if not.
     */
    public final boolean hasAccountErrors() {
        return !ListUtils.isEmpty(account_errors);
    }

    /**
     * @return a List of ValidationErrors, to display in the UI.
     */
    public final List<ValidationError> getAccountErrors() {
        return account_errors;
    }

    /**
     * @return a List of LayoutBlocks, to display in the UI.
     */
    public final List<LayoutBlock> getAccountFields() {
        return account_fields;
    }

    //***********************************
    //***** Payment methods/content *****
    //***********************************

    /**
     * @return true, if payment_method is set. Then you can get the payment_methods with
     * getPaymentMethods. Otherwise, false.
     */
    public final boolean hasPaymentMethods() {
        return !ListUtils.isEmpty(payment_methods);
    }

    /**
     * @return the payment_methods.
     */
    public final List<PaymentMethod> getPaymentMethods() {
        return payment_methods;
    }

    /**
     * @return the current default payment method
     */
    private PaymentMethod findDefaultPaymentMethod() {
        // Returns the first method flagged as default. There is no null check here; it is only
        // reached after hasPaymentMethods is true.
        for (final PaymentMethod paymentMethod : payment_methods) {
            if (paymentMethod.isDefaultMethod()) {
                return paymentMethod;
            }
        }
        return null;
    }

    /**
     * @return the only payment method, else the default one, or null if there is none
     */
    public final PaymentMethod getSelectedPaymentMethod() {
        // Selection rules: no methods gives null. Exactly one method is returned whatever its
        // default flag. With several, the first default-flagged method is returned, or null if
        // none is flagged.
        if (!hasPaymentMethods()) {
            return null;
        } else if (payment_methods.size() == 1) { // The only payment method is automatically selected
            return payment_methods.get(0);
        } else {
            return findDefaultPaymentMethod();
        }
    }

    public final Cart getCart() {
        return cart;
    }

    /**
     * Read order: key, errors, account errors, account fields, payment errors, payment methods,
     * cart. It must mirror writeToParcel.
     */
    protected TransactionResult(Parcel in) {
        transaction_key = in.readString();
        errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
        account_errors = ParcelUtils.readParcelableList(in, LayoutBlock.class.getClassLoader());
        account_fields = ParcelUtils.readParcelableList(in, LayoutBlock.class.getClassLoader());
        payment_errors = ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader());
        payment_methods = ParcelUtils.readParcelableList(in, PaymentMethod.class.getClassLoader());
        cart = in.readParcelable(Cart.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transaction_key);
        ParcelUtils.writeParcelableList(dest, errors, flags);
        ParcelUtils.writeParcelableList(dest, account_errors, flags);
        ParcelUtils.writeParcelableList(dest, account_fields, flags);
        ParcelUtils.writeParcelableList(dest, payment_errors, flags);
        ParcelUtils.writeParcelableList(dest, payment_methods, flags);
        dest.writeParcelable(cart, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
