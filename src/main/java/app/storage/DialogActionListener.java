package app.storage;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A base listener for arbitrary actions
 */
public abstract class DialogActionListener implements DialogInterface.OnClickListener
{
    private final Context context;

    /**
     * The context is kept so subclasses can build requests in performAction.
     */
    public DialogActionListener(Context context)
    {
        this.context = context;
    }

    public final Context getContext()
    {
        return context;
    }

    /**
     * Every button runs the same action, because which is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        performAction();
    }

    protected abstract void performAction();

    /**
     * A static factory method to create the listener for an action name.
     * @param action the name of the action, or {@code null}
     * @return the listener, or {@code null} for unknown actions
     */
    public static DialogActionListener createListener(Context context, String action)
    {
        // Only the resubmit-registration-mail name is known. Calling equals on the constant means
        // a null action gives null instead of throwing.
        if(ResubmitMailListener.RESUBMIT_MAIL.equals(action))
        {
            return new ResubmitMailListener(context);
        }
        return null;
    }
}
