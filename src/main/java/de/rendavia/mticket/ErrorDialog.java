/*
 * Builds error alert dialogs, each starting from BaseDialog's builder with its neutral "set"
 * button and the error title. createForStatus maps a response status code to a title and message
 * resource, then lets the status's server message and, after it, the response's own dialog
 * override the message and add action buttons. Callers receive the builder and show it themselves.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import de.rendavia.mticket.model.dialog.Action;
import de.rendavia.mticket.model.dialog.Dialog;
import de.rendavia.mticket.request.HttpResponseStatus;

import app.storage.DialogActionListener;
import app.storage.GraphicTextChecker;
import app.storage.StringResources;

import java.util.List;

/**
 * Builders for error dialogs.
 */
public class ErrorDialog extends BaseDialog {

    @SuppressWarnings("unused")
    private static final String TAG = ErrorDialog.class.getSimpleName();

    public ErrorDialog(final Context context) {
        super(context);
    }

    /**
     * Base builder for every method here; createForStatus later replaces the title with the
     * status-specific one.
     */
    public static AlertDialog.Builder createTitledBuilder(final Context context) {
        return BaseDialog.createBuilder(context).setTitle(StringResources.error);
    }

    /**
     * Create from erroneous response. The title and message are chosen by the request status,
     * a server message or error dialog from the response takes precedence.
     */
    public static AlertDialog.Builder createForStatus(final Context context, final HttpResponseStatus status) {
        final AlertDialog.Builder builder = createTitledBuilder(context);
        final int titleId;
        final int messageId;
        boolean showOptions = false;

        // Codes without a case fall to the generic unknown-error texts; each path assigns both
        // titleId and messageId, so both are definite after the switch.
        switch (status.getStatusCode()) {
            default:
                titleId = StringResources.error_unknown_error_occured_title;
                messageId = StringResources.error_unknown_error_occured;
                break;

            case HttpResponseStatus.BAD_REQUEST:
                titleId = StringResources.error_unknown_error_occured_title;
                messageId = StringResources.error_request_structure_wrong;
                break;

            case HttpResponseStatus.UNAUTHORIZED:
                titleId = StringResources.error_wrong_auth_title;
                messageId = StringResources.error_wrong_auth;
                break;

            case HttpResponseStatus.NOT_FOUND:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_not_found;
                break;

            case HttpResponseStatus.INTERNAL_SERVER_ERROR:
                titleId = StringResources.error_internal_server_error_title;
                messageId = StringResources.error_internal_server_error;
                break;

            // Codes 0 to 5 describe local connection failures.
            case HttpResponseStatus.NETWORK_UNREACHABLE:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_network_unreachable;
                break;

            case HttpResponseStatus.NETWORK_NO_HTTP_RESPONSE:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_network_no_http_response;
                break;

            case HttpResponseStatus.NETWORK_CONNECTION_TIMEOUT:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_network_connection_timeout;
                break;

            case HttpResponseStatus.NETWORK_SOCKET_TIMEOUT:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_network_socket_timeout;
                break;

            case HttpResponseStatus.NETWORK_NO_INTERNET:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_network_no_internet;
                // Only this case adds an extra button, which opens the Wi-Fi settings through
                // WifiSettingsClickListener.
                showOptions = true;
                break;

            case HttpResponseStatus.INVALID_SIGNATURE:
                titleId = StringResources.error_network_unreachable_title;
                messageId = StringResources.error_invalid_signature;
                break;

            case HttpResponseStatus.OUTDATED_APP_VERSION:
                titleId = StringResources.error_app_version_outdated_title;
                messageId = StringResources.error_app_version_outdated;
                break;

            case HttpResponseStatus.OUTDATED_OS_VERSION:
                titleId = StringResources.error_app_version_outdated_title;
                messageId = StringResources.error_os_version_outdated;
                break;

            case HttpResponseStatus.SYSTEM_MAINTENANCE:
                titleId = StringResources.error_system_maintenance_title;
                messageId = StringResources.error_system_maintenance;
                break;
        }

        // Set defaults otherwise overridden by custom behavior.
        if (builder != null) {
            builder.setTitle(titleId);

            if (showOptions) {
                // This positive button can still be replaced below when the response dialog has
                // two or three actions.
                builder.setPositiveButton(StringResources.dialog_settings, new WifiSettingsClickListener(context));
            }
        }
        CharSequence message = context.getText(messageId);

        // Prefer the message sent by the server.
        if (GraphicTextChecker.isGraphic(status.getServerMessage())) {
            // A server message replaces the local resource text only when
            // GraphicTextChecker.isGraphic accepts it; otherwise the default text stays.
            message = status.getServerMessage();
        }

        // Always prefer to use the dialog from response.
        if (status.getErrorDialog() != null) {
            final Dialog dialog = status.getErrorDialog();
            // The dialog's message wins over both the resource text and the server message; a null
            // dialog message keeps whichever of those was chosen.
            if (dialog.getMessage() != null) {
                message = dialog.getMessage();
            }

            final List<Action> actions = dialog.getActions();
            // The row of BUTTON_LAYOUTS is the action count capped at 3: two actions give neutral
            // then positive, three give negative, neutral, positive, and with five actions only
            // the first three get buttons. With no actions the empty row adds nothing and the
            // default neutral button stays.
            int[] buttons = BUTTON_LAYOUTS[Math.min(actions.size(), BUTTON_LAYOUTS.length - 1)];
            int actionIndex = 0;
            for (final int button : buttons) {
                // actionIndex walks the actions in step with the button positions, so the i-th
                // action goes to the i-th position of the chosen row.
                final Action action = actions.get(actionIndex);
                final String buttonText = action.getLabel();
                OnClickListener listener = null;

                // Action is defined to display a screen to continue processing.
                if ("action".equals(action.getType())) {
                    // The identifier from the action content selects the listener; any other type,
                    // including cancel, keeps a null listener, and that button then only dismisses
                    // the dialog.
                    final String identifier = (String) action.getContent().get("identifier");
                    listener = DialogActionListener.createListener(context, identifier);
                } else if ("cancel".equals(action.getType())) {
                    // Close, nothing todo
                }

                switch (button) {
                    case AlertDialog.BUTTON_NEUTRAL:
                        // Setting the neutral button here replaces the default "set" button from
                        // createBuilder.
                        builder.setNeutralButton(buttonText, listener);
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        builder.setNegativeButton(buttonText, listener);
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        builder.setPositiveButton(buttonText, listener);
                        break;
                }

                actionIndex++;
            }
        }

        // Set last so every override above is already applied.
        builder.setMessage(message);

        return builder;
    }

    /**
     * For callers that already have the message text; title and neutral button come from
     * createTitledBuilder.
     */
    public static AlertDialog.Builder createWithMessage(final Context context, final CharSequence message) {
        final AlertDialog.Builder builder = createTitledBuilder(context);
        builder.setMessage(message);
        return builder;
    }

    /**
     * Same as createWithMessage but takes a string resource id.
     */
    public static AlertDialog.Builder createWithMessageResId(final Context context, final int message) {
        return createTitledBuilder(context).setMessage(message);
    }

    @Deprecated
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Delegates to BaseDialog.onCreate, which applies the stored title, message and positive
        // button before the framework setup.
        super.onCreate(savedInstanceState);
    }

    /**
     * Button positions for 0 to 3 actions of a response dialog.
     */
    private static final int[][] BUTTON_LAYOUTS = new int[][]{
            {}, {AlertDialog.BUTTON_NEUTRAL},
            {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE},
            {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE}
    };

}
