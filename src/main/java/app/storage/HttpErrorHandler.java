/*
 * Shows an error dialog when a response has HTTP status 404. handleNotFound returns true only
 * after it shows that dialog; a null status or any other code returns false and shows nothing. The
 * dialog's neutral button gets a NotFoundClickListener bound to this handler, which reads the
 * handler's package-private navigator and contextHolder fields.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.Context;

import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.FragmentNavigator;
import de.rendavia.mticket.fragment.context.CartContextProvider;
import de.rendavia.mticket.request.HttpResponseStatus;

import java.net.HttpURLConnection;

public class HttpErrorHandler {

    private Context context;
    /**
     * Package-private so NotFoundClickListener can reach them through its owner reference.
     */
    FragmentNavigator navigator;
    CartContextProvider contextHolder;

    public HttpErrorHandler(Context ctx, FragmentNavigator fragmentNavigator, CartContextProvider cartContextProvider) {
        this.context = ctx;
        this.navigator = fragmentNavigator;
        this.contextHolder  = cartContextProvider;
    }

    public final boolean handleNotFound(HttpResponseStatus status) {
        boolean badCache = false;

        if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            AlertDialog.Builder builder = ErrorDialog.createTitledBuilder(this.context);
            String msg;

            if (status.hasServerMessage()) {
                // A message from the server takes priority over the local not-found string.
                msg = status.getServerMessage();

            } else {
                msg = this.context.getString(StringResources.error_not_found);
            }

            builder.setMessage(msg);
            builder.setNeutralButton(StringResources.dialog_set, new NotFoundClickListener(this));

            builder.create().show();

            return true;
        }

        return badCache;
    }
}
