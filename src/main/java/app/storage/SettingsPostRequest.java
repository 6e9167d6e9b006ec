/*
 * Posts serialized credentials to the active backend's login URL without requiring login and
 * parses the reply into a LoginResponse. Instances are made only through create, which looks up
 * the URL. The constructor applies the device identifier right after the base class is set up, so
 * every instance carries it.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.net.URL;

public final class SettingsPostRequest extends AuthenticatedRequest {

    private SettingsPostRequest(final Context context, final URL url,  final CredentialsHolder credentials) {
        super(context, url,
                GsonProvider.getGson().toJson(credentials));

        // Runs after super, as Java requires, and attaches the device identifier to this request
        // before anyone can send it.
        applyDeviceIdentifier();
    }

    public static SettingsPostRequest create(Context context, CredentialsHolder credentials) {
        URL url = BackendManager.getActiveBackend().getLoginUrl();

        return new SettingsPostRequest(context, url, credentials);
    }

    @Override
    protected boolean isLoginRequired() {
        // No login step is required, because the body itself carries the credentials that go to
        // the login URL.
        return false;
    }

    /**
     * Wir erwarten den Response, welches das Daten Object enthält geparst.
     */
    @Override
    protected Object parseResponse(final RequestResponse response) {
        final LoginResponse loginResponse = GsonProvider.getGson().fromJson(response.getBody(), LoginResponse.class);

        return loginResponse;
    }
}
