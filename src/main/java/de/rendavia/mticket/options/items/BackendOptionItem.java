/*
 * Option item for switching the active backend. Its description shows the active backend's name,
 * and a click opens a list of backends. Picking one other than the active backend asks for
 * confirmation before a BackendSwitchTask switches to it. isVisible returns false for every
 * authentication type.
 */
package de.rendavia.mticket.options.items;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.BackendSwitchTask;
import app.storage.StringResources;

public class BackendOptionItem extends BaseOptionItem {

    public BackendOptionItem(final Context context) {
        super(context, context.getString(StringResources.tickeos_option_backend), null);
    }

    @Override
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        return false;
    }

    /**
     * @return can be a object which can be converted into a string or a string.
     */
    @Override
    public CharSequence getDescription() {
        // The name is read on each call, so the text follows whichever backend is active at that
        // moment, for example after a switch.
        return BackendManager.getActiveBackend().getDisplayName();
    }

    /**
     * * This is called on item click.
     *
     * @param baseOptionFragment BaseOptionFragment
     */
    @Override
    public void onAction(final BaseOptionFragment baseOptionFragment) {
        // The dialogs need a TickeosActivity; any other host throws IllegalStateException before
        // anything is shown.
        if (!(baseOptionFragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("Activity must be a intsance of " + TickeosActivity.class.getSimpleName());
        }

        final TickeosActivity activity = (TickeosActivity) baseOptionFragment.getActivity();
        final Dialog dialog = BackendManager.createBackendDialog(activity,
                activity.getString(StringResources.dialog_backend_choice), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The tapped position indexes BackendManager.getBackends(), so the
                        // dialog's entries must be in that list's order: with backends [A, B],
                        // tapping the second entry picks B.
                        final Backend backendChoice = BackendManager.getBackends().get(which);

                        // Choosing the active backend again skips the confirmation and only closes
                        // the list.
                        if (!backendChoice.equals(BackendManager.getActiveBackend())) {
                            final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setTitle(StringResources.backend);
                            alert.setMessage(StringResources.dialog_backend_change_confirm);
                            // Not cancelable, so the confirmation ends only through the set or
                            // cancel button.
                            alert.setCancelable(false);
                            alert.setPositiveButton(StringResources.dialog_set, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int whichButton) {
                                    final BackendSwitchTask task = new BackendSwitchTask(activity);
                                    task.execute(backendChoice);
                                    dialog.dismiss();
                                }
                            });
                            alert.setNegativeButton(StringResources.dialog_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert.create().show();
                        }
                        // The list dialog closes in both cases, while any confirmation dialog
                        // opened above stays on screen.
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
