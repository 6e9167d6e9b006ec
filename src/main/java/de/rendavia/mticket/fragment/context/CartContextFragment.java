/*
 * Keeps one CartContext alive across the fragment's lifecycle. onAttach restores it from a JSON
 * string in the preferences, or starts with an empty one, and registers for session changes.
 * onStop writes it back as JSON, and onDetach unregisters. A logout clears both the context and
 * its stored preference keys. getCartContext() returns null until onAttach has run.
 */
package de.rendavia.mticket.fragment.context;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;

import app.storage.AppPrefs;
import app.storage.GsonProvider;
import app.storage.LogUtils;

/**
 * Fragment providing a {@link CartContext} via {@link #getCartContext()}, stored in the preferences when stopped.
 */
public class CartContextFragment extends Fragment implements CartContextProvider, OnSessionChangedListener
{
    private static final String TAG = CartContextFragment.class.getSimpleName();

    private CartContext mCartContext;

    public CartContextFragment()
    {
        super();
    }

    @Override
    public void onStop()
    {
        // Gson writes the fields reflectively, so whatever is stored here must also be readable by
        // GsonProvider's Gson in onAttach.
        String storedValue = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create().toJson(mCartContext);

        AppPrefs.putString(getContext(), MobileShopPrefKey.CART_CONTEXT, storedValue);

        super.onStop();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (AppPrefs.hasPreference(getContext(), MobileShopPrefKey.CART_CONTEXT))
        {
            // there is already a value stored in prefs that we want to read
            String cartContextGson = AppPrefs.getString(getContext(), MobileShopPrefKey.CART_CONTEXT, null);
            try
            {
                // If parsing fails, the error is logged and an empty context is used instead of
                // failing the attach.
                mCartContext = GsonProvider.getGson().fromJson(cartContextGson, CartContext.class);
            }
            catch (JsonSyntaxException e)
            {
                LogUtils.logErrorMessage(TAG, "onAttach: read CartContext from Prefs failed after update. Exception: " + e.toString());
                mCartContext = new CartContext();
            }
        }
        else
        {
            mCartContext = new CartContext();
        }

        // Paired with the removal in onDetach, so a detached fragment receives no logout
        // callbacks.
        MobileShopSession.addSessionListener(this);
    }

    @Override
    public void onDetach()
    {
        MobileShopSession.removeSessionListener(this);
        super.onDetach();
    }

    @Override
    public final Fragment getFragment()
    {
        return this;
    }

    @Override
    public final CartContext getCartContext()
    {
        return mCartContext;
    }

    @Override
    public final void clearCart()
    {
        // The fields are cleared in place, so anyone holding this same CartContext sees the empty
        // state. The stored JSON and the change time are removed too, so a restart does not
        // restore the old cart. This must run while the fragment is attached, because it uses
        // getContext().
        mCartContext.clear();
        AppPrefs.remove(getContext(), MobileShopPrefKey.CART_CONTEXT);
        AppPrefs.remove(getContext(), MobileShopPrefKey.CART_LAST_CHANGE_DATE);
    }

    /**
     * Logging in keeps the current cart.
     */
    @Override
    public void onUserLoggedIn()
    {
    }

    @Override
    public void onUserLoggedOut()
    {
        clearCart();
    }
}
