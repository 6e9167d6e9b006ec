/*
 * Fetches the server configuration in a language-specific form through EncryptedRequest, without
 * login. createResponseHandler supplies StaticManifestItemRequest as the handler. Both classes
 * parse the body into ServerConfig with a Gson whose date format is yyyy-MM-dd, so date fields
 * must be plain year-month-day dates.
 */
package app.storage;

import android.content.Context;

import com.google.gson.GsonBuilder;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.EncryptedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class StaticManifestGroupRequest extends EncryptedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(response.getBody(), ServerConfig.class);
    }

    @Override
    public final AuthenticatedRequest createResponseHandler() {
        return new StaticManifestItemRequest(getContext());
    }

    @Override
    protected final String getRequestName() {
        return "TICKeosStaticManifestRequest";
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public StaticManifestGroupRequest(Context context) {
        // The customer language from the context selects the upload URL; the call runs inside
        // super(...), so it must be static.
        super(context, BackendManager.getActiveBackend().getManifestUploadUrl(getCustomerLanguage(context)));
    }
}
