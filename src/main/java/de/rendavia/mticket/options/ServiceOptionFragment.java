/*
 * Shows the service options screen. It sets the services headline as title, loads its option
 * structure by the fallback file name and drops the services entry from the options menu.
 */
package de.rendavia.mticket.options;

import android.view.Menu;
import android.view.MenuInflater;

import de.rendavia.mticket.backend.BackendManager;

import app.storage.StringResources;
import app.storage.ViewIds2;

/**
 * Option fragment showing the service options.
 */
public class ServiceOptionFragment extends BaseOptionFragment {

    public static final String TAG = ServiceOptionFragment.class.getSimpleName();

    private static final String FALLBACK_FILE_NAME = "service_options";

    @Override
    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(this.mActivity.getResources().getString(StringResources.headline_services));
    }

    @Override
    protected OptionStructure getOptionStructure() {
        // The return value of this call is not used.
        BackendManager.getActiveBackend();
        // No main file name is passed, only the fallback name "service_options".
        return super.readOptionFile(null, FALLBACK_FILE_NAME);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The services entry is removed because this screen already shows the services.
        menu.removeItem(ViewIds2.tickeos_main_menu_services);
    }

    @Override
    public boolean isAuthenticationRequired() {
        return false;
    }
}
