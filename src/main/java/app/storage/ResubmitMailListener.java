/*
 * Dialog action that DialogActionListener creates for the resubmit-registration-mail action name.
 * On click it builds credentials from the stored username and sends a SubmitRequest through a
 * ServiceClient. ResubmitCallback receives the result and ignores it.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.model.credentials.Credentials;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.ticketkauf.service.ServiceClient;

public class ResubmitMailListener extends DialogActionListener
{
    static final String RESUBMIT_MAIL = "resubmit-registration-mail";
    static final String TAG = ResubmitMailListener.class.getSimpleName();

    ResubmitMailListener(Context context)
    {
        super(context);
    }

    @Override
    protected final void performAction()
    {
        // If the username is missing, MissingUsernameException leaves the block before any request
        // is sent, and only an error is logged.
        try
        {
            Credentials credentials = new Credentials(MobileShopSession.getUsername(getContext()));

            SubmitRequest request = new SubmitRequest(getContext(), credentials);
            ServiceClient<Void> client = new ServiceClient<>(getContext(), new ResubmitCallback());
            client.execute(request);
        }
        catch(MissingUsernameException e)
        {
            LogUtils.logErrorMessage(TAG, "onClick: no username");
        }
    }
}
