/*
 * Puts a day ticket into the cart, then redeems a code through redeem, which opens the voucher
 * screen from the cart's voucher field, enters the code, proceeds and waits for the price request
 * to finish. For the known code, the voucher's name, its negated amount and the reduced total are
 * checked against prices.json. An unknown code leaves the voucher screen open with the backend's
 * message.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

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

/**
 * Redeeming a voucher: the cart's voucher entry opens the voucher screen, the stand-in prices
 * the code from its data and the cart shows the voucher's amount off its ticket; a code the
 * stand-in does not know gets its message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProductVoucherFragmentTest {

    @Test
    public void aVoucherIsPricedInTheCart() throws Exception {
        final TickeosActivity shop = TestShop.open();
        CartSummaryFragment cart = TestShop.addToCart(shop, TestShop.openProduct(shop, "Day ticket"));
        redeem(shop, cart, "DAY-GIFT-26");

        // After redeeming, the visible cart fragment is looked up again before its texts are read.
        cart = TestDevice.waitFor(() -> TestShop.visible(shop, CartSummaryFragment.class));
        final JsonObject prices = TestShop.stubData("prices.json");
        final JsonObject voucher = prices.getAsJsonObject("vouchers").getAsJsonObject("DAY-GIFT-26");
        final BigDecimal amount = new BigDecimal(voucher.get("amount").getAsString());
        final BigDecimal day = new BigDecimal(prices.getAsJsonObject("products").getAsJsonObject("201").get("price").getAsString());
        final List<String> shown = TestShop.texts(cart.getView());
        assertTrue(shown.toString(), shown.contains(voucher.get("name").getAsString()));
        // For instance, with a day price of 9.00 and a voucher amount of 2.00, the cart must show
        // -2.00 as the voucher line and 7.00 as the total, each formatted by CurrencyFormatter in
        // EUR.
        assertTrue(shown.toString(), shown.contains(CurrencyFormatter.format(amount.negate(), "EUR")));
        assertTrue(shown.toString(), shown.contains(CurrencyFormatter.format(day.subtract(amount), "EUR")));
    }

    @Test
    public void anUnknownCodeGetsTheBackendsMessage() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final CartSummaryFragment cart = TestShop.addToCart(shop, TestShop.openProduct(shop, "Day ticket"));
        final ProductVoucherFragment screen = redeem(shop, cart, "NO-SUCH-CODE");
        assertEquals("The voucher code NO-SUCH-CODE is not known.", TestShop.dialogMessage());
        // The voucher screen stays visible after the refused code.
        assertTrue(screen.isVisible());
    }

    private static ProductVoucherFragment redeem(TickeosActivity shop, CartSummaryFragment cart, String code) throws InterruptedException {
        TestShop.field(cart.getView(), "voucher").getViewType().getRootView().performClick();
        final ProductVoucherFragment screen = TestDevice.waitFor(() -> TestShop.visible(shop, ProductVoucherFragment.class));
        ((EditText) screen.getView().findViewById(R.id.tickeos_product_voucher_edittext)).setText(code);
        screen.getView().findViewById(R.id.button_product_voucher_button_proceed).performClick();
        // cartPriceTask going back to null marks the end of the price request; idling then lets
        // its result reach the screen.
        TestDevice.waitFor(() -> screen.cartPriceTask == null ? Boolean.TRUE : null);
        ShadowLooper.idleMainLooper();
        return screen;
    }
}
