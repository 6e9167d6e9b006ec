/*
 * Drives the shop's account screens by the texts they show. findText walks the visible view tree
 * for a label, clickRow clicks the nearest clickable ancestor, fieldValue reads the value beside a
 * label, editField fills a field's dialog, and latestDialog waits for the alert on top. The single
 * test tries a wrong password and then the right one, edits and reloads the first name, and reads
 * the credit. It then changes the password, logs in with the new one and sets the password back.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * The shop account with the stand-in's made-up account: logging in from the info screen (a
 * wrong password gives the app's own message), the personal data loaded, edited and shown again,
 * the credit, and a password change that the next login needs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShopAccountTest {

    @Test
    public void loginPersonalDataCreditAndPasswordChange() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();
        final JsonObject account = TestShop.stubData("account.json");
        final String user = account.get("username").getAsString(), password = account.get("password").getAsString();

        login(shop, user, "wrong");
        final AlertDialog refused = latestDialog();
        assertEquals(app.getString(R.string.error_wrong_auth), shadowOf(refused).getMessage().toString());
        // Dismissing matters because latestDialog only returns showing alerts, so a later call
        // cannot return this one.
        refused.dismiss();
        login(shop, user, password);
        TestDevice.waitFor(() -> MobileShopSession.isLoggedIn(app) ? Boolean.TRUE : null);

        // personal data: loaded from the account, edited, saved and shown again
        TestShop.select(shop, ViewIds2.tickeos_main_menu_services);
        clickRow(shop, app.getString(StringResources.tickeos_option_customer_data));
        // fieldValue gives null until the label is shown, so waitFor waits for the loaded form.
        assertEquals(account.get("first_name").getAsString(), TestDevice.waitFor(() -> fieldValue(shop, "First name")));
        editField(shop, "First name", "Erika Maria");
        shop.findViewById(R.id.tickeos_navigation_button).performClick();
        // The form counts as closed once its fragment, looked up by TAG, is gone. Reopening it
        // then reads the saved data.
        TestDevice.waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag(CustomerDataFragment.TAG) == null ? Boolean.TRUE : null);
        clickRow(shop, app.getString(StringResources.tickeos_option_customer_data));
        assertEquals("Erika Maria", TestDevice.waitFor(() -> fieldValue(shop, "First name")));
        shop.onBackPressed();
        ShadowLooper.idleMainLooper();

        // credit: the account's credit per product
        clickRow(shop, app.getString(StringResources.tickeos_option_customer_credit));
        final JsonObject credit = TestShop.stubData("tickets.json").getAsJsonArray("credits").get(0).getAsJsonObject();
        final String product = TestShop.stubData("products.json").getAsJsonObject("products")
                .getAsJsonObject(credit.get("product").getAsString()).get("ticket_name").getAsString();
        assertEquals(credit.get("credit").getAsString(), TestDevice.waitFor(() -> fieldValue(shop, product)));
        shop.onBackPressed();
        ShadowLooper.idleMainLooper();

        // password change: the next login needs the new password
        final String changed = "Tickets-2027";
        clickRow(shop, app.getString(StringResources.tickeos_option_credentials));
        // The returned value is not used; the wait only lets the password form appear before it is
        // edited.
        TestDevice.waitFor(() -> fieldValue(shop, "Current password"));
        editField(shop, "Current password", password);
        editField(shop, "New password", changed);
        editField(shop, "Repeat the new password", changed);
        shop.findViewById(R.id.tickeos_navigation_button).performClick();
        final AlertDialog saved = latestDialog();
        assertEquals(app.getString(StringResources.passwordchange_saved_successful_msg), shadowOf(saved).getMessage().toString());
        saved.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        try {
            TestShop.select(shop, ViewIds2.tickeos_main_menu_info);
            clickRow(shop, app.getString(StringResources.logout));
            // The logout is complete once isLoggedIn turns false, and the alert it leaves is then
            // dismissed.
            TestDevice.waitFor(() -> MobileShopSession.isLoggedIn(app) ? null : Boolean.TRUE);
            latestDialog().dismiss();
            login(shop, user, password);
            // The old password is now refused with the same message as the wrong one at the start.
            assertEquals(app.getString(R.string.error_wrong_auth), shadowOf(latestDialog()).getMessage().toString());
            latestDialog().dismiss();
            login(shop, user, changed);
            TestDevice.waitFor(() -> MobileShopSession.isLoggedIn(app) ? Boolean.TRUE : null);
        } finally {
            // the stand-in keeps the password for the run, and other tests log in with the first
            if (MobileShopSession.isLoggedIn(app)) {
                // The reset swaps the two passwords in a credentials object and sends it with
                // LoginCredentialsSaveRequest. It is built only when a session is logged in, so
                // nothing is sent when the last login failed.
                final JsonObject back = new JsonObject();
                back.add("credentials", new JsonObject());
                back.getAsJsonObject("credentials").addProperty("password", changed);
                back.getAsJsonObject("credentials").addProperty("new_password", password);
                back.getAsJsonObject("credentials").addProperty("new_password_repeat", password);
                new LoginCredentialsSaveRequest(app, back).execute();
            }
        }
    }

    /** Logs in through the info screen's login row and the login screen it opens. */
    public static void login(TickeosActivity shop, String user, String password) {
        TestShop.select(shop, ViewIds2.tickeos_main_menu_info);
        clickRow(shop, shop.getString(StringResources.login));
        // The login form is looked up under the activity's whole window.
        TestShop.logIn(shop.getWindow().getDecorView(), user, password);
    }

    /** Clicks the shown row (option, form field) that holds this text. */
    public static void clickRow(TickeosActivity shop, String text) {
        View row = findText(shop.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        // Labels sit inside clickable rows, so the walk goes up the parents to the first view with
        // a click listener.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findText(View view, String text) {
        // The search is depth-first and the first match wins. Only shown TextViews whose text
        // equals the string exactly count, so views hidden in the same window are passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The value the form field with this label shows, null while there is none. */
    private static String fieldValue(TickeosActivity shop, String label) {
        final View name = findText(shop.getWindow().getDecorView(), label);
        // The value view is looked up under the label's parent, the field's row, and
        // String.valueOf turns its text into a String.
        return name == null ? null
                : String.valueOf(((TextView) ((View) name.getParent()).findViewById(R.id.tickeos_layout_field_value)).getText());
    }

    /** Opens the form field's dialog, enters the text and confirms it. */
    private static void editField(TickeosActivity shop, String label, String text) throws InterruptedException {
        clickRow(shop, label);
        final AlertDialog dialog = latestDialog();
        // The dialog's title must equal the label, which shows that the right field was opened;
        // the dialog's first EditText then takes the text.
        assertEquals(label, shadowOf(dialog).getTitle().toString());
        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The alert that shows last (not a progress dialog), once it is there. */
    public static AlertDialog latestDialog() throws InterruptedException {
        return TestDevice.waitFor(() -> {
            final Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is a subclass of AlertDialog and is excluded, and dismissed dialogs
            // are skipped through isShowing, so the wait ends at an alert that is on screen.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
        });
    }
}
