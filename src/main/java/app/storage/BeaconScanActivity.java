/*
 * Fragment that needs no authentication and exposes a log tag plus a scan-result action name built
 * from its class name.
 */
package app.storage;

import de.rendavia.mticket.BaseTickeosFragment;

public class BeaconScanActivity extends BaseTickeosFragment {

    public static final String TAG = BeaconScanActivity.class.getSimpleName();

    public static final String ACTION_SCAN_RESULT = BeaconScanActivity.class.getName() + ".SCAN_RESULT";

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }

}
