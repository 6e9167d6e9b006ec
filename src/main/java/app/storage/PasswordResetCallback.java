/*
 * Receives the password reset result. It always dismisses the fragment's progress dialog first,
 * then shows the server message if there is one, or else logs an error.
 */
package app.storage;

import de.rendavia.mticket.model.response.MessageResponse;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;

/**
 * This callback receives the eventual response of the {@link UsernameLookupRequest}.
 */
final class PasswordResetCallback implements ServiceCallback<MessageResponse> {

    private AbstractLoginFragment fragment;

    PasswordResetCallback(final AbstractLoginFragment loginFragment) {
        fragment = loginFragment;
    }

    @Override
    public final void onResult(final ServiceResult<MessageResponse> result) {
        // Dismissed before any checks, so the dialog closes even when the result or its message is
        // missing.
        fragment.mProgressDialog.dismiss();
        if (result != null) {
            // The dialog is shown only for data with a message; a missing data object and an empty
            // message are both logged under the fragment's tag.
            if (result.getData() != null && result.getData().hasMessage()) {
                fragment.showForgotPasswordMessageDialog(result.getData().getMessage());
            } else {
                LogUtils.logErrorMessage(AbstractLoginFragment.TAG, "Password reset response has no message");
            }
        } else {
            LogUtils.logErrorMessage(AbstractLoginFragment.TAG, "Password reset response is null");
        }
    }

    @Override
    public final void onCancelled() {
        // Nothing needed here
    }
}
