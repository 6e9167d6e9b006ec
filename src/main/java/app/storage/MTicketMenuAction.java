/*
 * A settings row that opens the mticket tab of the main screen, passing a bundle that asks for the
 * info screen. Its subtitle comes from a string resource, and it has no summary.
 */
package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.ScreenTarget;
import de.rendavia.mticket.TickeosIntentBuilder;

public final class MTicketMenuAction extends AdjustmentRow {

    private final Activity activity;

    public MTicketMenuAction(Activity context) {
        super(context, null);
        // The activity is kept because onClick needs it to start the intent.
        activity = context;
    }

    @Override
    public final void onClick(View view) {
        Bundle parameters = new TickeosIntentBuilder().withAction(ScreenTarget.SHOW_INFO_SCREEN).getBundle();
        Intent intent = MainTabActivity.createIntent("mticket", parameters, true);
        activity.startActivity(intent);
    }

    @Override
    public final String getSubtitle() {
        return getContext().getResources().getString(R.string.Settings_title_mTicket);
    }

    @Override
    public final CharSequence getSummary() {
        return null;
    }

}
