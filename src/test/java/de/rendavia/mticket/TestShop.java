package de.rendavia.mticket;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.view.LayoutFieldView;

import app.storage.CartSummaryFragment;
import app.storage.ProductDao;
import app.storage.ProductFragment;
import app.storage.ProductListFragment;
import app.storage.SimpleLoginFragment;
import app.storage.TicketDatabase;
import app.storage.ViewIds2;

/**
 * The shop as the user reaches it: opened from the journey planner's drawer, its catalog synced
 * from the stand-in backend; and the few gestures its screens take (menu items, dialog items, the
 * fields of a form).
 */
public final class TestShop {

    private TestShop() {
    }

    /** Starts the app, opens the shop from the drawer and runs the catalog sync it starts. */
    public static TickeosActivity open() throws Exception {
        final ActivityController<? extends Activity> launcher = TestDevice.launchWithContent();
        final Application app = RuntimeEnvironment.getApplication();
        final ListView drawer = (ListView) launcher.get().findViewById(R.id.drawer_listview);
        int entry = 0;
        while (!"mticket".equals(((TabItem) drawer.getItemAtPosition(entry)).tabId)) {
            entry++;
        }
        drawer.performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
        // the tab's intent clears the top: Android closes the launcher's instance for a new one
        launcher.pause().stop().destroy();
        TestDevice.start(shadowOf(app).getNextStartedActivity());
        final TickeosActivity shop = (TickeosActivity) TestDevice.start(shadowOf(app).getNextStartedActivity()).get();
        TestDevice.runStartedService(ManifestSyncService.class);
        final ProductDao products = new ProductDao(app, TicketDatabase.getInstance(app));
        TestDevice.waitFor(() -> products.getProductById(101));
        return shop;
    }

    /** Opens the product of that name from the shop's product list (menu "buy"). */
    public static ProductFragment openProduct(TickeosActivity shop, String name) throws InterruptedException {
        select(shop, ViewIds2.tickeos_main_menu_buy);
        final ProductListFragment list = TestDevice.waitFor(() -> visible(shop, ProductListFragment.class));
        final ListView products = TestDevice.waitFor(() -> all(list.getView(), ListView.class).stream()
                .filter(l -> l.getCount() > 0).findFirst().orElse(null));
        for (int i = 0; i < products.getCount(); i++) {
            final Object item = products.getItemAtPosition(i);
            if (item instanceof BaseProduct && name.equals(((BaseProduct) item).getTicketName())) {
                products.performItemClick(null, i, i);
                return TestDevice.waitFor(() -> visible(shop, ProductFragment.class));
            }
        }
        throw new AssertionError("no product " + name);
    }

    /**
     * Puts the form's product into the cart ("continue"), signing in with the stand-in's account
     * when the shop asks for it; the cart.
     */
    public static CartSummaryFragment addToCart(TickeosActivity shop, ProductFragment form) throws Exception {
        final View next = form.getView().findViewById(R.id.btn_continue);
        next.performClick();
        ShadowLooper.idleMainLooper();
        final SimpleLoginFragment login = visible(shop, SimpleLoginFragment.class);
        if (login != null) {
            final JsonObject account = stubData("account.json");
            logIn(login.getView(), account.get("username").getAsString(), account.get("password").getAsString());
            TestDevice.waitFor(() -> visible(shop, ProductFragment.class)).getView().findViewById(R.id.btn_continue).performClick();
        }
        return TestDevice.waitFor(() -> visible(shop, CartSummaryFragment.class));
    }

    public static void select(Activity activity, int itemId) {
        assertTrue(shadowOf(activity).clickMenuItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /** The visible fragment of that type among the activity's fragments and their children. */
    public static <T extends Fragment> T visible(Activity activity, Class<T> type) {
        frame(activity);
        final List<Fragment> all = new ArrayList<>(((TickeosActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            final Fragment f = all.get(i);
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /**
     * Lays the window out as the device's next frame would: the host's windows are never drawn,
     * so a layout request left for the next frame (a pager that fills its pages on layout) would
     * wait for ever.
     */
    public static void frame(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();
    }

    /** The form field with that name in the view. */
    public static LayoutFieldView field(View root, String name) {
        if (root instanceof LayoutFieldView && name.equals(((LayoutFieldView) root).getFieldModel().getName())) {
            return (LayoutFieldView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                final LayoutFieldView found = field(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the field and picks the item of its choice dialog. */
    public static void choose(LayoutFieldView field, String item) {
        field.getViewType().getRootView().performClick();
        ShadowLooper.idleMainLooper();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.contentEquals(String.valueOf(items.getItemAtPosition(i)))) {
                shadowOf(items).performItemClick(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /**
     * Fills the user name (where it can be changed) and the password into the login form in
     * that view and presses its login button.
     */
    public static void logIn(View form, String user, String password) {
        System.setProperty("stubserver.shopSignIn", "true");
        final EditText name = (EditText) form.findViewById(R.id.tv_username);
        if (name.isEnabled()) {
            name.setText(user);
        }
        ((EditText) form.findViewById(R.id.tv_password)).setText(password);
        form.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A data file of the stand-in shop backend (stubserver/shop/). */
    public static JsonObject stubData(String name) throws Exception {
        try (InputStream in = TestShop.class.getResourceAsStream("/stubserver/shop/" + name)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The views of that type in the view tree. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts the view shows, in the order of the view tree. */
    public static List<String> texts(View root) {
        final List<String> texts = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The message of the latest alert dialog, if it shows. */
    public static String dialogMessage() {
        final Dialog d = dialog();
        return d == null ? null : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    /** The latest dialog, if it shows. */
    public static Dialog dialog() {
        final Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }
}
