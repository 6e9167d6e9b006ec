/*
 * Option list entry that shows "login" or "logout" depending on the session and hands the click to
 * a listener. Its description combines the signed-in user's name, looked up per authentication
 * type, with a fixed text.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.StringResources;

public class LoginOptionItem extends BaseOptionItem {

    /**
     * May be null, in which case onAction() does nothing.
     */
    private LoginOptionItemListener mListener;

    public LoginOptionItem(Context context, LoginOptionItemListener listener) {
        super(context, context.getString(StringResources.tickeos_option_login), null);
        mListener = listener;
    }

    @Override
    public CharSequence getDescription() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        MobileShopAuthType authType = MobileShopSession.getAuthType(getContext());
        String description = getContext().getString(StringResources.tickeos_options_login_description);

        // Stays null when not logged in or for any other auth type, so only the fixed text is
        // shown then.
        String name = null;

        if (MobileShopSession.isLoggedIn(getContext())) {
            if ((authType == MobileShopAuthType.USER_PASSWORD) || (authType == MobileShopAuthType.AUTHORIZATION)) {
                name = MobileShopSession.getStoredUsername(getContext());
            } else if (authType == MobileShopAuthType.TCONNECT) {
                name = MobileShopSession.getTConnectUsername(getContext());
            }
        }

        if (name != null) {
            builder.append(name);
        }

        // Joins the parts with a blank line: a username and text "X" give "name\n\nX"; an empty
        // text leaves only the name, and both empty give an empty result.
        if (description.length() > 0) {
            if (builder.length() > 0) {
                builder.append("\n\n");
            }

            builder.append(description);
        }

        return builder;
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setLoginItemListener(LoginOptionItemListener listener) {
        mListener = listener;
    }

    @Override
    public String getName() {
        MobileShopSession.getAuthType(getContext());

        // Shows logout only when the session is both authenticated and logged in; either check
        // failing yields login.
        if (!MobileShopSession.isUserAuthenticated(getContext()) || !MobileShopSession.isLoggedIn(getContext())) {
            return getContext().getString(StringResources.login);
        } else {
            return getContext().getString(StringResources.logout);
        }
    }

    @Override
    public void onAction(BaseOptionFragment fragment) {
        if (mListener == null) {
            return;
        }

        // Uses the same condition as getName(), so the action always matches the label shown.
        if (!MobileShopSession.isUserAuthenticated(getContext()) || !MobileShopSession.isLoggedIn(getContext())) {
            mListener.loginUser();
        } else {
            mListener.logoutUser();
        }
    }

    public interface LoginOptionItemListener {
        void loginUser();
        void logoutUser();
    }
}
