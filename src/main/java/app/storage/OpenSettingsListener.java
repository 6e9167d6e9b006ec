/*
 * Dialog button listener that opens the Wi-Fi network picker through DialogUtils and then
 * dismisses the dialog.
 */
package app.storage;

import android.content.Context;
import android.content.DialogInterface;

final class OpenSettingsListener implements DialogInterface.OnClickListener
{
	/**
	 * Kept so that the picker can be started when the button is clicked.
	 */
	private Context context;

    OpenSettingsListener(Context aContext) {
		this.context = aContext;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogUtils.openWifiSettings(context);
		dialog.dismiss();
	}
}
