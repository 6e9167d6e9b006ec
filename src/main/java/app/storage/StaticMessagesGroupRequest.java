/*
 * Requests the message texts for the customer's language through EncryptedRequest, without login,
 * and parses them into Messages. createResponseHandler returns a StaticMessagesRequest on the same
 * context, which reads from the plain messages URL and parses the same type.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.EncryptedRequest;
import de.rendavia.mticket.request.RequestResponse;

public final class StaticMessagesGroupRequest extends EncryptedRequest {
    @Override
    protected final Object parseResponse(RequestResponse response) {
        return GsonProvider.getGson().fromJson(response.getBody(), Messages.class);
    }

    @Override
    protected final String getRequestName() {
        return "TICKeosStaticMessagesRequest";
    }

    @Override
    protected final boolean isLoginRequired() {
        return false;
    }

    public StaticMessagesGroupRequest(Context context) {
        // getCustomerLanguage runs inside super(...), before the instance exists, so it must be a
        // static method.
        super(context, BackendManager.getActiveBackend().getMessagesUploadUrl(getCustomerLanguage(context)));
    }

    @Override
    public final AuthenticatedRequest<Messages> createResponseHandler() {
        return new StaticMessagesRequest(getContext());
    }
}
