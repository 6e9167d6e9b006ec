/*
 * Opens the phone dialer with a stored number when a button is clicked, using the owning TaxiView
 * only for its context.
 */
package app.storage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

final class PhoneDialListener implements View.OnClickListener {
    private String phoneNumber;
    private TaxiView owner;
    
    PhoneDialListener(TaxiView owner, String phoneNumber) {
        this.owner = owner;
        this.phoneNumber = phoneNumber;
    }

    @Override
    final public void onClick(View v) {
        // Dial the given number
        final Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", phoneNumber, null));
        // ACTION_DIAL only prefills the number and the user still starts the call; without an app
        // to handle it, a short toast is shown instead.
        try {
            owner.getContext().startActivity(dialIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.getContext(), R.string.appstart_fail_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
