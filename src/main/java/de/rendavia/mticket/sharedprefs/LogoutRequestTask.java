package de.rendavia.mticket.sharedprefs;

import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.ticketkauf.service.ServiceResult;

import app.storage.LogoutOnUnauthorizedRequest;

/**
 * A task for sending a {@link LogoutOnUnauthorizedRequest}. The session is cleared in every
 * outcome.
 */
final class LogoutRequestTask extends ServiceRequestTask<Void> {
    private Context appContext;
    /**
     * Create a task for the given context.
     * @param context       the host context
     * @param appContext    the context used for clearing the session
     */
    LogoutRequestTask( final Context context, final Context appContext ) {
        super(context, null, null);
        this.appContext = appContext;
    }

    /**
     * Each of the three callbacks clears the session, so whichever of them the base task invokes,
     * the session ends cleared.
     */
    @Override
    protected final void onSuccess(final Void response) {
        MobileShopSession.clearSession( appContext );
    }

    @Override
    protected final void onFailure( final ServiceResult result) {
        MobileShopSession.clearSession( appContext );
    }

    @Override
    protected final void onFinished() {
        MobileShopSession.clearSession( appContext );
    }
}
