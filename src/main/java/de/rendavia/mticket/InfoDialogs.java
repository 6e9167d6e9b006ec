/*
 * Provides the info dialog builder: BaseDialog's builder with its neutral button, titled with the
 * info string.
 */
package de.rendavia.mticket;

import android.app.AlertDialog;
import android.content.Context;

import app.storage.StringResources;

/**
 * Builders for info dialogs.
 */
public final class InfoDialogs {

    public static AlertDialog.Builder createInfoBuilder(final Context context) {
        return BaseDialog.createBuilder(context).setTitle(StringResources.info);
    }
}
