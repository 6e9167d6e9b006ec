/*
 * Callbacks NetworkErrorDialog uses to report network errors, other statuses, and the user's retry
 * or cancel choice.
 */
package app.storage;

import de.rendavia.mticket.request.HttpResponseStatus;

public interface DialogListener
{
    void onNetworkError();
    void onStatusError(HttpResponseStatus status);
    void onRetry();
    void onCancel();
}
