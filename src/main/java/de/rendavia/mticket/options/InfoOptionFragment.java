/*
 * Information screen that builds its option structure in code rather than reading a file. It
 * always has an account group with the login item, and adds management and location groups only
 * when the active backend supports them. The structure is rebuilt on each refreshList of the base
 * class. The screen also drops its own info menu entry and stores the username returned by a
 * successful customer-data child screen.
 */
package de.rendavia.mticket.options;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.options.items.CredentialsChangeOptionItem;
import de.rendavia.mticket.options.items.CustomerDataOptionItem;
import de.rendavia.mticket.options.items.GeolocationOptionItem;
import de.rendavia.mticket.options.items.LoginOptionItem;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.StringResources;

public class InfoOptionFragment extends BaseOptionFragment {
    private static final String FALLBACK_FILE_NAME = "info_options";
    public static final String TAG = InfoOptionFragment.class.getSimpleName();

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes the menu entry that leads to this same screen.
        menu.removeItem(R.id.tickeos_main_menu_info);
    }

    protected void setupNavigation() {
        super.setupNavigation();
        getNavigationController().setTitle(this.mActivity.getResources().getString(StringResources.headline_information));
    }

    protected OptionStructure getOptionStructure() {
        OptionStructure optionStructure = new OptionStructure();
        Backend backend = BackendManager.getActiveBackend();
        OptionGroup accountGroup = new OptionGroup(getString(StringResources.tickeos_option_group_account));
        accountGroup.addItem(new LoginOptionItem(getContext(), this));
        optionStructure.addOptionGroup(accountGroup);
        // The group is always created but added only if it gets an item. For example, an
        // offline-capable backend without custom login gives one row, customer data.
        OptionGroup dataManagment = new OptionGroup(getString(StringResources.tickeos_option_group_managment));
        if (backend.isOfflineCapable()) {
            dataManagment.addItem(new CustomerDataOptionItem(getContext()));
        }
        if (backend.usesCustomLogin()) {
            dataManagment.addItem(new CredentialsChangeOptionItem(getContext()));
        }
        if (dataManagment.getItems().size() > 0) {
            optionStructure.addOptionGroup(dataManagment);
        }
        // The location group depends on hasSeparateCart, not on any location check.
        if (backend.hasSeparateCart()) {
            OptionGroup locationAccess = new OptionGroup(getString(StringResources.tickeos_option_group_gps_location));
            locationAccess.addItem(new GeolocationOptionItem(getContext(), this));
            optionStructure.addOptionGroup(locationAccess);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            FingerprintManagerCompat.from(getContext());
        }
        BackendManager.getActiveBackend();
        return optionStructure;
    }

    public boolean isAuthenticationRequired() {
        // Opening the screen needs no login, since it holds the login item itself.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a non-OK result, goes to the base class, which handles the
        // fingerprint password result. The username is stored only when it is non-null and has a
        // visible character.
        if (requestCode != CustomerDataOptionItem.REQUEST_CODE_INFO_CHILD || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (data.getStringExtra("customerUsername") != null && TextUtils.isGraphic(data.getStringExtra("customerUsername"))) {
            MobileShopSession.setUsername(getActivity(), data.getStringExtra("customerUsername"));
        }
    }
}
