package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.model.items.PaymentMethod;

/**
 * Buying tickets: two products of the catalog, each priced by the stand-in backend for the
 * choices made in its form, go into the cart; with the account's payment method picked and the
 * purchase confirmed by password, the billing stand-in answers unpaid and the app says so.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProductFragmentTest {

    @Test
    public void twoProductsArePricedForTheirChoicesAndTheUnpaidPurchaseIsShown() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final JsonObject prices = TestShop.stubData("prices.json").getAsJsonObject("products");
        final JsonObject account = TestShop.stubData("account.json");

        // two adults on a day ticket, twice
        ProductFragment form = TestShop.openProduct(shop, "Day ticket");
        TestShop.choose(TestShop.field(form.getView(), "passenger_type"), "Two adults");
        TestShop.choose(TestShop.field(form.getView(), "quantity"), "2");
        final BigDecimal day = new BigDecimal(prices.getAsJsonObject("201").getAsJsonObject("choices")
                .getAsJsonObject("passenger_type").get("two_adults").getAsString()).multiply(BigDecimal.valueOf(2));
        assertEquals(CurrencyFormatter.format(day, "EUR"), price(form));

        // into the cart, which asks for the account first
        TestShop.addToCart(shop, form);

        // a 7-day ticket for zones 1 and 2
        form = TestShop.openProduct(shop, "7-day ticket");
        enterZones(form, "1", "2");
        final JsonObject week = prices.getAsJsonObject("202");
        final BigDecimal weekly = new BigDecimal(week.get("price").getAsString()).add(new BigDecimal(week.get("per_zone").getAsString()));
        assertEquals(CurrencyFormatter.format(weekly, "EUR"), price(form));

        // the cart holds both at their prices
        final CartSummaryFragment cart = TestShop.addToCart(shop, form);
        final List<String> shown = TestShop.texts(cart.getView());
        assertTrue(shown.toString(), shown.contains("Day ticket") && shown.contains("7-day ticket"));
        assertTrue(shown.toString(), shown.contains(CurrencyFormatter.format(weekly, "EUR")));
        assertTrue(shown.toString(), shown.contains(CurrencyFormatter.format(day.add(weekly), "EUR")));

        // paid by the account's payment method, bought, confirmed by password
        TestShop.field(cart.getView(), "payment_choice").getViewType().getRootView().performClick();
        final PaymentListFragment methods = TestDevice.waitFor(() -> TestShop.visible(shop, PaymentListFragment.class));
        final View invoice = tagged(methods.getView());
        assertEquals(account.getAsJsonArray("payment_methods").get(0).getAsJsonObject().get("id").getAsString(),
                ((PaymentMethod) invoice.getTag()).getId());
        invoice.performClick();
        TestDevice.waitFor(() -> TestShop.visible(shop, CartSummaryFragment.class));
        shop.findViewById(R.id.tickeos_navigation_button).performClick();
        final ConfirmPurchaseFragment confirm = TestDevice.waitFor(() -> TestShop.visible(shop, ConfirmPurchaseFragment.class));
        TestShop.logIn(confirm.getView(), null, account.get("password").getAsString());

        // the billing stand-in's answer: not paid
        TestDevice.waitFor(() -> TestShop.visible(shop, ConfirmPurchaseFragment.class) == null ? Boolean.TRUE : null);
        assertEquals("The payment was not made.", TestShop.dialogMessage());
    }

    @Test
    public void aRequiredFieldLeftEmptyGetsTheFormsMessage() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final ProductFragment form = TestShop.openProduct(shop, "7-day ticket");
        form.continueButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TestShop.texts(TestShop.field(form.getView(), "zones")).contains(shop.getString(R.string.validator_zone)));
        assertTrue(form.isVisible());
    }

    @Test
    public void aPastedZoneIsCutToTheLengthTheFieldAllows() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final ProductFragment form = TestShop.openProduct(shop, "7-day ticket");
        // the catalog's zone inputs take at most two digits
        enterZones(form, "123");
        final List<String> shown = TestShop.texts(TestShop.field(form.getView(), "zones"));
        assertTrue(shown.toString(), shown.contains("12"));
    }

    @Test
    public void aProductReferenceShowsTheCatalogProductItRefersTo() throws Exception {
        final TickeosActivity shop = TestShop.open();
        // the library's public call, as the shop's debug page "Show product" makes it
        TickeosLibrary.showProduct(shop, new DebugProductParams("EZ", "tickets/single"));
        final ProductFragment form = TestDevice.waitFor(() -> TestShop.visible(shop, ProductFragment.class));
        assertEquals("Single ticket", form.product.getTicketName());
        assertTrue(form.continueButton.isEnabled());

        TickeosLibrary.showProduct(shop, new DebugProductParams("EZ", "tickets/other"));
        final ProductFragment unknown = TestDevice.waitFor(() -> {
            final ProductFragment shown = TestShop.visible(shop, ProductFragment.class);
            return shown != form ? shown : null;
        });
        assertEquals(shop.getString(StringResources.error_not_found), unknown.emptyView.getText().toString());
    }

    /** Types the zones into the zone field's dialog. */
    private static void enterZones(ProductFragment form, String... zones) {
        TestShop.field(form.getView(), "zones").getViewType().getRootView().performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog dialog = (AlertDialog) TestShop.dialog();
        final List<EditText> inputs = TestShop.all(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < zones.length; i++) {
            inputs.get(i).setText(zones[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The price the form shows once the stand-in has priced its choices. */
    private static String price(ProductFragment form) throws InterruptedException {
        return TestDevice.waitFor(() -> {
            ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
            return form.priceView.getVisibility() == View.VISIBLE && form.priceView.length() > 0 ? form.priceView.getText().toString() : null;
        });
    }

    /** The first row of the payment list (its tag is the payment method). */
    private static View tagged(View v) {
        if (v.getTag() instanceof PaymentMethod) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                final View found = tagged(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
