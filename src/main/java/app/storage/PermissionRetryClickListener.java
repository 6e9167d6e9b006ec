/*
 * Positive button of the storage-permission rationale dialog. It puts the image URI back into the
 * field's pendingUri and asks the activity host to request READ_EXTERNAL_STORAGE, so that
 * markShown can load that URI later.
 */
package app.storage;

import android.Manifest;
import android.content.DialogInterface;
import android.net.Uri;

final class PermissionRetryClickListener implements DialogInterface.OnClickListener {
    private ProfileImageField owner;
    private Uri uri;

    PermissionRetryClickListener(ProfileImageField owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.pendingUri = uri;
        owner.getActivityHost().notifyFieldPermissionRequired(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
