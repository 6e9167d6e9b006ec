package de.rendavia.mticket.fragment.context;

import android.support.v4.app.Fragment;

/**
 * Fragment containing a CartContext object.
 */
public interface CartContextProvider
{
    /** Returns the fragment implementing this interface. */
    Fragment getFragment();

    /** Returns the contained CartContext object for reading and modification. */
    CartContext getCartContext();

    /** Clears the contained CartContext object. */
    void clearCart();
}
