/*
 * Tab that opens an Intent instead of a fragment: createIntent passes the given extras bundle to
 * TicketLauncher.createTicketListIntent and returns the result.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Intent;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.mobileshop.TicketLauncher;

final class MTicketTab extends IntentTab {

	MTicketTab(String tabId) {
		super(tabId);
	}

	@Override
	public final Intent createIntent(Bundle extra) {
		return TicketLauncher.createTicketListIntent( extra);
	}
}
