/*
 * Holds the state of one ticket purchase: the price request, the priced response, the chosen
 * payment method, the auth type and a login-accepted flag. The class is Parcelable. Setting a new
 * price response or new payment options re-resolves the chosen payment against the response's list
 * by id, so the selection never refers to an option the current response lacks. Setting a response
 * also writes or removes the cart's last change time in the preferences. The write order in
 * writeToParcel and the read order in the Parcel constructor must stay identical.
 */
package de.rendavia.mticket.fragment.context;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.model.cart.TransactionResult;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import app.storage.AppPrefs;
import app.storage.ParcelUtils;
import app.storage.SyncManager;

import java.util.List;

/**
 * Context object containing data used during ticket purchase.
 */
public class CartContext implements Parcelable
{
    /**
     * Android finds the Parcel factory through this public static field named CREATOR. The factory
     * builds instances with the Parcel constructor below.
     */
    public static final Parcelable.Creator<CartContext> CREATOR;
    private static final String TAG;

    static
    {
        CREATOR = new CartContextCreator();

        TAG = CartContext.class.getSimpleName();
    }

    private Transaction mCartPriceRequestBody;
    private TransactionResult mCartPriceResponse;
    private PaymentMethod mPayment;
    private MobileShopAuthType mAuthType;
    private boolean mAcceptedLogin;

    public CartContext()
    {
        super();
    }

    public final Transaction getCartPriceRequestBody()
    {
        // Creates an empty body on first use, so callers always get a non-null body to fill in.
        // This also holds after clear() or after a Parcel round trip that carried none.
        if (mCartPriceRequestBody == null)
        {
            mCartPriceRequestBody = new Transaction();
        }
        return mCartPriceRequestBody;
    }

    public final void setCartPriceRequestBody(Transaction cartPriceRequestBody)
    {
        mCartPriceRequestBody = cartPriceRequestBody;
    }

    public final TransactionResult getCartPriceResponse()
    {
        return mCartPriceResponse;
    }

    public final void setCartPriceResponse(TransactionResult cartPriceResponse, Context context)
    {
        mCartPriceResponse = cartPriceResponse;
        // Runs before the preference update so the chosen payment is matched against the new
        // response's methods. A null response drops any selection.
        updateSelectedPayment();
        // With no response, or no cart in it, the stored change time is left as it was.
        if (cartPriceResponse != null && cartPriceResponse.getCart() != null)
        {
            if (cartPriceResponse.getCart().hasProducts() || cartPriceResponse.getCart().hasVouchers())
            {
                // A cart with at least one product or voucher records the change time from
                // SyncManager's server clock, not the device clock.
                AppPrefs.putLong(context, MobileShopPrefKey.CART_LAST_CHANGE_DATE, Long.valueOf(SyncManager.getServerTimeMillis(context)));
            }
            else
            {
                // An empty cart removes the stored change time.
                AppPrefs.remove(context, MobileShopPrefKey.CART_LAST_CHANGE_DATE);
            }
        }
    }

    public final boolean hasCartItems()
    {
        // True only when a response is present and lists at least one payment method. Products in
        // the cart are not checked here.
        return mCartPriceResponse != null
               && mCartPriceResponse.getPaymentMethods() != null
               && mCartPriceResponse.getPaymentMethods().size() > 0;
    }

    public final void setPaymentOptions(List<PaymentMethod> paymentOptions)
    {
        // Without a response the given options are dropped and the current selection stays
        // unchanged.
        if (mCartPriceResponse != null)
        {
            mCartPriceResponse.setPaymentMethods(paymentOptions);
            updateSelectedPayment();
        }
    }

    /** Sets {@link #mPayment} to point to the equal payment option in mCartPriceResponse, or to {@code null} if there is none. */
    private void updateSelectedPayment()
    {
        // With nothing selected there is nothing to re-resolve, and mPayment stays null.
        if (mPayment != null)
        {
            String paymentId = mPayment.getId();
            PaymentMethod selectedPayment = null;
            if (mCartPriceResponse != null && mCartPriceResponse.getPaymentMethods() != null)
            {
                for (PaymentMethod paymentMethod : mCartPriceResponse.getPaymentMethods())
                {
                    // Ids are compared with equals, so every option in the list needs a non-null
                    // id, and the first match wins. For example, selected id B against the list
                    // [A, B] yields the list's B instance, while against [A] it yields null.
                    if (paymentMethod.getId().equals(paymentId))
                    {
                        selectedPayment = paymentMethod;
                        break;
                    }
                }
            }
            mPayment = selectedPayment;
        }
    }

    public final PaymentMethod getPayment()
    {
        return mPayment;
    }

    public final void setPayment(PaymentMethod payment)
    {
        // Stored as given, without checking it against the response's payment methods.
        mPayment = payment;
    }

    public final MobileShopAuthType getAuthType()
    {
        return mAuthType;
    }

    public final void setAuthType(MobileShopAuthType authType)
    {
        mAuthType = authType;
    }

    public final boolean isAcceptedLogin()
    {
        return mAcceptedLogin;
    }

    public final void setAcceptedLogin(boolean acceptedLogin)
    {
        mAcceptedLogin = acceptedLogin;
    }

    public final void clear()
    {
        // The next getCartPriceRequestBody() call creates a fresh body.
        mCartPriceRequestBody = null;
        mCartPriceResponse = null;
        mPayment = null;
        mAuthType = null;
    }

    public final CartContext copy()
    {
        CartContext copy = new CartContext();

        // One Parcel serves all three field copies and is recycled only after the last of them, so
        // it must not be touched after recycle().
        Parcel writer = Parcel.obtain();

        copy.mCartPriceRequestBody = ParcelUtils.copyParcelable(writer, mCartPriceRequestBody, Transaction.class.getClassLoader());
        copy.mCartPriceResponse = ParcelUtils.copyParcelable(writer, mCartPriceResponse, TransactionResult.class.getClassLoader());
        copy.mPayment = ParcelUtils.copyParcelable(writer, mPayment, PaymentMethod.class.getClassLoader());
        // The auth type is assigned directly, so the copy shares this reference with the original.
        copy.mAuthType = mAuthType;

        writer.recycle();

        return copy;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The order here must match the Parcel constructor: request, response, payment, then the
        // auth type as Serializable.
        out.writeParcelable(mCartPriceRequestBody, flags);
        out.writeParcelable(mCartPriceResponse, flags);
        out.writeParcelable(mPayment, flags);
        out.writeSerializable(mAuthType);
    }

    public CartContext(Parcel in)
    {
        // The model classes' class loaders let the Parcel find these types when reading.
        mCartPriceRequestBody = in.readParcelable(Transaction.class.getClassLoader());
        mCartPriceResponse = in.readParcelable(TransactionResult.class.getClassLoader());
        mPayment = in.readParcelable(PaymentMethod.class.getClassLoader());
        mAuthType = (MobileShopAuthType) in.readSerializable();
    }
}
