/*
 * Reacts to request statuses. Codes 1, 3 and 500 count as network errors: they notify the listener
 * and show a retry dialog that cannot be canceled. Any other code goes to the listener's
 * onStatusError. The dialog uses this object as its button handler, so a click dismisses it and
 * forwards retry or cancel to the listener. With a null listener the dialog is still shown and
 * dismissed, but no one is told.
 */
package app.storage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.request.HttpResponseStatus;

/**
 * Shows a retry dialog for network problems.
 */
public class NetworkErrorDialog implements DialogInterface.OnClickListener, ResponseStatusListener
{
    private final Context context;
    private final DialogListener listener;
    private AlertDialog dialog;
    /**
     * Set once the user picks retry and cleared when the next status arrives.
     */
    private boolean retryPending = false;

    public NetworkErrorDialog(Context context, DialogListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onStatus(HttpResponseStatus status)
    {
        if(retryPending)
        {
            // the retried request reports its own status, which is handled below
            retryPending = false;
        }

        // Every status reaches the listener, success codes included, since only the three listed
        // codes get the retry dialog.
        switch(status.getStatusCode())
        {
            case 1:
            case 3:
            case 500:
                if(listener != null)
                {
                    listener.onNetworkError();
                }
                showRetryDialog();
                break;
            default:
                // not a network error
                if(listener != null)
                {
                    listener.onStatusError(status);
                }
                break;
        }
    }

    private void showRetryDialog()
    {
        String title = context.getString(StringResources.error_network_unreachable_title);
        String message = context.getString(StringResources.error_network_buy_timeout);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.error_network_buy_timeout_retry, this);
        builder.setNegativeButton(StringResources.error_network_buy_timeout_cancel, this);
        builder.setCancelable(false);

        // The shown dialog is kept so that onClick can dismiss it and isDialogShowing can report
        // on it; each network error shows a new dialog and replaces this reference.
        dialog = builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.dialog.dismiss();

        if(listener != null)
        {
            switch(which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    retryPending = true;
                    listener.onRetry();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                // Any button other than the positive one, including the negative one, is treated
                // as cancel.
                default:
                    listener.onCancel();
            }
        }
    }

    public final boolean isDialogShowing()
    {
        return dialog != null && dialog.isShowing();
    }
}
