/*
 * Drives the payment-methods list of the services screen through the shop activity: it logs in
 * with the account from the stub data, opens the list, then adds one method and removes it again,
 * checking the rows and the dialog text after each step. The helpers form a chain. rowViews walks
 * the view tree and collects the visible tagged rows. rows turns them into "name / hint" labels in
 * the same order, and row maps a label back to its view by index. Both lists must therefore come
 * from the same state of the tree.
 */
package de.rendavia.mticket.buyticket.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.storage.ShopAccountTest;
import app.storage.StringResources;
import app.storage.ViewIds2;
import de.allavan.uptrade.android.core.TestDevice;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

/**
 * The payment methods of the services screen: the list shows what the stand-in holds for the
 * account and what it offers to store; adding one stores it, removing it takes it away again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PaymentListFragmentTest {

    @Test
    public void listsTheHeldAndOfferedMethodsAndAddsAndRemovesOne() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();
        final JsonObject account = TestShop.stubData("account.json");
        ShopAccountTest.login(shop, account.get("username").getAsString(), account.get("password").getAsString());
        // Login finishes later, and waitFor keeps polling until the lambda returns non-null, so a
        // false session check is mapped to null rather than Boolean.FALSE.
        TestDevice.waitFor(() -> MobileShopSession.isLoggedIn(app) ? Boolean.TRUE : null);
        TestShop.select(shop, ViewIds2.tickeos_main_menu_services);
        ShopAccountTest.clickRow(shop, app.getString(StringResources.tickeos_option_payment_methods));

        final List<String> held = new ArrayList<>();
        // Expected labels use the same " / " joining as rows(): the account's held methods in file
        // order, then the offered methods from payment_methods.json.
        for (JsonElement m : account.getAsJsonArray("payment_methods")) {
            held.add(m.getAsJsonObject().get("name").getAsString() + " / " + m.getAsJsonObject().get("hint_text").getAsString());
        }
        final List<String> offered = new ArrayList<>();
        for (JsonElement m : TestShop.stubData("payment_methods.json").getAsJsonArray("offered")) {
            offered.add(m.getAsJsonObject().get("name").getAsString() + " / " + m.getAsJsonObject().get("hint_text").getAsString());
        }
        // Polls until at least one row is visible, so an empty list is never the value compared
        // below.
        final List<String> shown = TestDevice.waitFor(() -> rows(shop).isEmpty() ? null : rows(shop));
        final List<String> expected = new ArrayList<>(held);
        expected.addAll(offered);
        // Order matters here: every held method must come before every offered one.
        assertEquals(expected, shown);

        // add the first offered method: it is stored with its stored hint
        final JsonObject offer = TestShop.stubData("payment_methods.json").getAsJsonArray("offered").get(0).getAsJsonObject();
        // The confirmation is two string resources joined by one space: the first is formatted
        // with the name, the second with stored_hint_text rather than hint_text.
        row(shop, offered.get(0)).performClick();
        assertEquals(app.getString(StringResources.info_payment_method_added, offer.get("name").getAsString())
                        + " " + app.getString(StringResources.info_payment_method_added_details, offer.get("stored_hint_text").getAsString()),
                shadowOf(ShopAccountTest.latestDialog()).getMessage().toString());
        ShopAccountTest.latestDialog().dismiss();
        // The stored row shows the stored hint, so its label can differ from the offer it came
        // from. It appears after the held rows and before the offered ones, and the offer itself
        // stays listed.
        final String added = offer.get("name").getAsString() + " / " + offer.get("stored_hint_text").getAsString();
        final List<String> withAdded = new ArrayList<>(held);
        withAdded.add(added);
        withAdded.addAll(offered);
        assertEquals(withAdded, rows(shop));

        // remove it again from its context menu (as the window builds it on a long press)
        final ContextMenu menu = (ContextMenu) Class.forName("com.android.internal.view.menu.ContextMenuBuilder")
                .getConstructor(Context.class).newInstance(shop);
        // createContextMenu lets the row's own listener fill the menu without a long-press
        // gesture; the builder is a framework-internal class, hence the reflection above.
        row(shop, added).createContextMenu(menu);
        // The remove entry has item id 2, and its title is checked before it is selected.
        assertEquals(app.getString(StringResources.menu_remove), menu.findItem(2).getTitle().toString());
        // Selecting through the activity with FEATURE_CONTEXT_MENU takes the same path a shown
        // context menu uses; true means the selection was handled.
        assertTrue(shop.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.findItem(2)));
        assertEquals(app.getString(StringResources.info_payment_method_removed, offer.get("name").getAsString()),
                shadowOf(ShopAccountTest.latestDialog()).getMessage().toString());
        // Polls until the added label is gone; the list must then equal the initial
        // held-plus-offered list exactly.
        assertEquals(expected, TestDevice.waitFor(() -> rows(shop).contains(added) ? null : rows(shop)));
    }

    /** "name / hint" of each payment row shown, in order. */
    private static List<String> rows(TickeosActivity shop) {
        final List<String> rows = new ArrayList<>();
        // Each label reads the name and hint text views inside a row, in the order rowViews found
        // the rows.
        for (View row : rowViews(shop.findViewById(ViewIds2.tickeos_payments), new ArrayList<>())) {
            rows.add(((TextView) row.findViewById(ViewIds2.tickeos_payment_name)).getText() + " / "
                    + ((TextView) row.findViewById(ViewIds2.tickeos_payment_hint)).getText());
        }
        return rows;
    }

    /** The shown payment row with that "name / hint". */
    private static View row(TickeosActivity shop, String text) {
        // The views and the labels come from two separate walks of the tree, so the index only
        // matches while the list does not change between them.
        final List<View> views = rowViews(shop.findViewById(ViewIds2.tickeos_payments), new ArrayList<>());
        final int index = rows(shop).indexOf(text);
        // An absent label fails with the label itself as the message.
        assertTrue(text, index >= 0);
        return views.get(index);
    }

    /** The shown rows (each tagged with its method) below the view. */
    private static List<View> rowViews(View view, List<View> rows) {
        // Hidden subtrees are skipped whole, so rows that exist but are not shown never count.
        if (view != null && view.isShown()) {
            // A row is a tagged view that contains a name view. Its children are not searched once
            // it matches, so nothing inside a row is added a second time.
            if (view.getTag() != null && view.findViewById(ViewIds2.tickeos_payment_name) != null) {
                rows.add(view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    rowViews(((ViewGroup) view).getChildAt(i), rows);
                }
            }
        }
        return rows;
    }
}
