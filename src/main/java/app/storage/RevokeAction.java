/*
 * Confirms a revoke with a dialog and marks the next JSON write. onClick shows a confirm/cancel
 * dialog whose listeners set the shared revoking flag. After confirmation, the next putJsonValue
 * call adds the revoke value once and clears the flag.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;

import com.google.gson.JsonObject;

public class RevokeAction extends FieldAction {
    /**
     * Package-private so the two dialog listeners can set it. It is true only between a confirm
     * and the next putJsonValue.
     */
    boolean revoking;

    @Override
    public final void onClick(FormField viewType) {
        StringBuilder sb = new StringBuilder("onClick(): viewType=");
        sb.append(viewType);
        AlertDialog.Builder builder = new AlertDialog.Builder(viewType.getContext());
        builder.setMessage(R.string.tickeos_tconnect_revoke_confirmation);
        builder.setPositiveButton(R.string.dialog_delete, new RevokeConfirmListener(this, viewType));
        builder.setNegativeButton(R.string.dialog_cancel, new RevokeCancelListener(this));
        builder.create().show();
    }

    @Override
    public final void putJsonValue(FormField viewType, JsonObject json, boolean ignoreLocalErrors, boolean forFavourite) {
        StringBuilder sb = new StringBuilder("putJsonValue(): viewType=");
        sb.append(viewType);
        sb.append(" json=");
        sb.append(json);
        sb.append(" ignoreLocalErrors");
        sb.append(ignoreLocalErrors);
        sb.append(" forFavourite=");
        sb.append(forFavourite);
        StringBuilder sb2 = new StringBuilder("putJsonValue() mRevoking=");
        sb2.append(this.revoking);
        // Reset after use, so a later save does not send revoke again without a new confirmation.
        if (this.revoking) {
            viewType.putJsonValue(json, "revoke");
            this.revoking = false;
        }
    }
}
