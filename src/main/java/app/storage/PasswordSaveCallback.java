/*
 * Handles the server's answer to a credentials save from PasswordChangeFragment. While the
 * fragment is visible, it closes the wait dialog, re-enables the save button and picks one
 * outcome. The outcome is a success dialog whose button pops the fragment off the back stack,
 * per-field errors shown through passwordForm, or an error dialog for the HTTP status. A success
 * that carries a valid username also stores that username in the session.
 */
package app.storage;

import de.rendavia.mticket.BaseDialog;
import de.rendavia.mticket.InfoDialogs;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.model.response.CredentialsValidation;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.sharedprefs.MobileShopSession;
import de.rendavia.ticketkauf.service.ServiceCallback;
import de.rendavia.ticketkauf.service.ServiceResult;
import java.net.HttpURLConnection;

final class PasswordSaveCallback implements ServiceCallback<CredentialsValidation> {
    /**
     * Package-private so PopBackStackListener can reach the fragment when the success dialog is
     * confirmed.
     */
    final PasswordChangeFragment fragment;


    PasswordSaveCallback(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(ServiceResult<CredentialsValidation> result) {
        if (fragment.isVisible()) {
            fragment.getNavigationController().setMenuVisible(false);
            fragment.waitDialog.dismiss();
            fragment.getNavigationController().setNavButtonEnabled(true);

            // A null response is only logged and no dialog appears, but the button is already
            // re-enabled so the user can try again.
            if (result.getResponse() == null) {
                LogUtils.logErrorMessage(PasswordChangeFragment.TAG, "onRequestResult: password change reponse is null");
            } else {
                HttpResponseStatus status = result.getResponse().getStatus();

                // Without parsed data, the HTTP status alone decides the error dialog.
                if (result.getData() == null) {
                    ErrorDialog.createForStatus(fragment.mActivity, status).show();
                } else {
                    CredentialsValidation credentialVal = result.getData();
                    // Success needs both HTTP 200 and no validation errors; for example, a 200
                    // that carries field errors falls through to the next branch.
                    if (status.getStatusCode() == HttpURLConnection.HTTP_OK && !credentialVal.hasErrors()) {
                        String validationMsg = fragment.getString(StringResources.passwordchange_saved_successful_msg);
                        // The server's own message replaces the default success text only when it
                        // is reported as valid.
                        if (credentialVal.isMessageValid()) {
                            validationMsg = credentialVal.getMessage();
                        }

                        if(credentialVal.isUsernameValid()) {
                            MobileShopSession.setUsername(fragment.mActivity, credentialVal.getUsername());
                        }

                        credentialVal.isPasswordValid();

                        BaseDialog.withNeutralButton(InfoDialogs.createInfoBuilder(fragment.mActivity).setMessage(validationMsg).setTitle(null), StringResources.dialog_set, new PopBackStackListener(this)).show();
                    } else if (fragment.passwordForm != null && credentialVal.hasErrors()) {
                        fragment.passwordForm.showErrors(credentialVal.getErrors());
                    } else {
                        ErrorDialog.createForStatus(fragment.mActivity, status).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onCancelled() {
    }
}
