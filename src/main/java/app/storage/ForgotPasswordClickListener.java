package app.storage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Listens on the click on the Forgot Password button and execute a Forgot Password request
 * for the current username.
 */
final class ForgotPasswordClickListener implements View.OnClickListener {

    private AbstractLoginFragment fragment;

    private EditText usernameField;

    private AlertDialog dialog;

    /**
     * Construct a new instance of a ForgotPasswordClickListener combined to the {@link AbstractLoginFragment}
     * to launch the request on it.
     *
     * @param loginFragment  the login fragment that launches the {@link UsernameLookupRequest}
     * @param usernameEditText  the EditText containing the username to request a password to
     * @param forgotPasswordDialog  the instance of the forgot password dialog just displayed
     */
    ForgotPasswordClickListener(final AbstractLoginFragment loginFragment, final EditText usernameEditText, final AlertDialog forgotPasswordDialog) {
        fragment = loginFragment;
        usernameField = usernameEditText;
        dialog = forgotPasswordDialog;
    }

    @Override
    public final void onClick(final View view) {
        // With no username field the click does nothing and the dialog stays open.
        if (usernameField != null) {
            final String username = usernameField.getText().toString();
            // An empty name keeps the dialog open with an error on the field. This is why the
            // default auto-dismissing listener is replaced.
            if (username.length() > 0) {
                dialog.dismiss();
                fragment.executeForgotPasswordRequest(username);
            } else {
                usernameField.setError(fragment.getString(StringResources.field_required));
            }
        }
    }
}
