/*
 * Places both widget providers through the AppWidgetManager shadow and rebuilds each widget's list
 * rows the way a host would. A list service factory is built for the widget id, and each of its
 * RemoteViews items is flagged as a collection child and applied to a real view. Expected product
 * rows come from products.json and prices.json. Expected ticket rows come from tickets.json after
 * TicketListFragment2Test.loginAndSync. tap fills the list's click template with a row's intent
 * and hands it to the provider. The product intent it captures is only started at the end.
 */
package de.rendavia.mticket.services.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import de.allavan.uptrade.android.core.ShadowLocalResultReceiver;
import de.allavan.uptrade.android.core.TestDevice;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.rendavia.mticket.TestShop;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2Test;
import de.rendavia.mticket.ticket.TickeosTicketActivity;

import app.storage.CurrencyFormatter;
import app.storage.ProductFragment;
import app.storage.ViewIds2;

/**
 * The shop's home-screen widgets placed as a launcher does: the products widget lists the shop's
 * top sellers priced by the stand-in's cartPrice, the tickets widget the valid tickets of the
 * signed-in account; a tap on a row opens the product screen or the ticket.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = ShadowLocalResultReceiver.class)
public class AppWidgetsTest {

    @Test
    public void placedWidgetsListPricedTopSellersAndValidTicketsAndOpenTheirScreens() throws Exception {
        final TickeosActivity shop = TestShop.open();
        final Application app = RuntimeEnvironment.getApplication();
        final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        final JsonObject products = TestShop.stubData("products.json").getAsJsonObject("products");
        final JsonObject prices = TestShop.stubData("prices.json").getAsJsonObject("products");

        // placing the products widget starts its update service, which prices each top seller
        final int productsWidget = shadowOf(widgets).createWidget(ProductsAppWidgetProvider.class, R.layout.tickeos_widget);
        // The service started by placing the widget is run now; the prices may arrive later, hence
        // the polling below.
        TestDevice.runStartedService(AppWidgetUpdateService.class);
        final List<String> expected = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : products.entrySet()) {
            final JsonObject p = e.getValue().getAsJsonObject();
            // Only top sellers are expected, in the order of products.json, and the assertion
            // compares that order.
            if (p.get("top_seller").getAsBoolean()) {
                // Each label is "name price", with the price string from prices.json parsed as
                // BigDecimal and formatted as EUR, so no float rounding enters.
                expected.add(p.get("ticket_name").getAsString() + " " + CurrencyFormatter.format(
                        new BigDecimal(prices.getAsJsonObject(p.get("product_id").getAsString()).get("price").getAsString()), "EUR"));
            }
        }
        final List<View> productRows = TestDevice.waitFor(() -> {
            final List<View> rows = rows(productsWidget);
            // Rows are rebuilt on each poll. They count only when all of them are present and the
            // last row's status text is non-empty, which shows its price has arrived.
            return rows.size() == expected.size() && !rows.isEmpty()
                    && ((TextView) rows.get(rows.size() - 1).findViewById(ViewIds2.tv_status)).length() > 0 ? rows : null;
        });
        assertEquals(expected, texts(productRows));

        // The intent the first product row starts is kept, and it is only started after the ticket
        // checks.
        tap(productsWidget, 0);
        final Intent product = shadowOf(app).getNextStartedActivity();

        // the tickets widget lists the valid tickets the sync stored
        TicketListFragment2Test.loginAndSync(shop);
        final int ticketsWidget = shadowOf(widgets).createWidget(TicketsAppWidgetProvider.class, R.layout.tickeos_widget);
        final List<String> valid = new ArrayList<>(), validIds = new ArrayList<>();
        for (JsonElement e : TestShop.stubData("tickets.json").getAsJsonArray("tickets")) {
            final JsonObject t = e.getAsJsonObject();
            // A ticket is valid when its valid hours exceed the hours since it started: 24 valid
            // hours from 3 hours ago is valid, 1 from 3 is expired.
            if (t.get("valid_hours").getAsInt() > t.get("valid_from_hours_ago").getAsInt()) {
                valid.add(products.getAsJsonObject(t.get("product").getAsString()).get("ticket_name").getAsString());
                validIds.add(t.get("purchase_id").getAsString());
            }
        }
        final List<String> titles = new ArrayList<>();
        // Ticket rows are read without polling, since loginAndSync has already waited for the
        // synced valid tickets.
        for (View row : rows(ticketsWidget)) {
            titles.add(((TextView) row.findViewById(ViewIds2.tv_title)).getText().toString());
        }
        // Both lists are sorted because the widget's ticket order is not compared.
        Collections.sort(valid);
        Collections.sort(titles);
        assertEquals(valid, titles);

        tap(ticketsWidget, 0);
        final Intent ticket = shadowOf(app).getNextStartedActivity();
        assertEquals(TickeosTicketActivity.class.getName(), ticket.getComponent().getClassName());
        // The intent's "ticket" extra must be the purchase id of one of the valid tickets.
        assertTrue(validIds.contains(ticket.getStringExtra("ticket")));

        // Starting the saved product intent must open a form for single_ticket, so the first
        // product row has to be that product.
        final TickeosActivity productScreen = (TickeosActivity) TestDevice.start(product).get();
        final ProductFragment form = TestDevice.waitFor(() -> TestShop.visible(productScreen, ProductFragment.class));
        assertEquals(products.getAsJsonObject("single_ticket").get("product_id").getAsLong(), form.getArguments().getLong("product_id"));
    }

    /** The list service's factory for that widget, as the launcher binds it. */
    private static RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
        // The adapter intent names the list service and carries the widget id, so the factory
        // serves that widget's rows.
        final Intent adapter = new Intent().setClassName(RuntimeEnvironment.getApplication(), AppWidgetListService.class.getName())
                .putExtra(AppWidgetListService.EXTRA_WIDGET_ID, widgetId);
        final AppWidgetListService service = Robolectric.buildService(AppWidgetListService.class, adapter).create().get();
        final RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(adapter);
        // onCreate and then onDataSetChanged are called before getCount and getViewAt, in the
        // order a host uses.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** The widget's list rows as the launcher shows them (collection items). */
    private static List<View> rows(int widgetId) {
        // A new factory is built on each call, so every call reflects the current data.
        final RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);
        final List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(row(factory.getViewAt(i)));
        }
        return rows;
    }

    private static View row(RemoteViews views) {
        // RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD, set by the launcher's list adapter
        ReflectionHelpers.callInstanceMethod(views, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
        final Application app = RuntimeEnvironment.getApplication();
        // The views are applied into a throwaway FrameLayout parent, and the result is the
        // inflated row.
        return views.apply(app, new FrameLayout(app));
    }

    private static List<String> texts(List<View> rows) {
        final List<String> texts = new ArrayList<>();
        for (View row : rows) {
            // Each label is the title and the status text joined by one space.
            texts.add(((TextView) row.findViewById(ViewIds2.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(ViewIds2.tv_status)).getText());
        }
        return texts;
    }

    /**
     * Taps the row as the launcher does: the row's fill-in intent completes the list's click
     * template, which is sent to the widget's provider.
     */
    private static void tap(int widgetId, int position) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        // The widget's own view holds the list's click template PendingIntent as the tag of the
        // list view.
        final PendingIntent template = (PendingIntent) widget.findViewById(ViewIds2.tickeos_listview).getTag();
        final View row = rows(widgetId).get(position);
        final int fillInTag = ReflectionHelpers.getStaticField(Class.forName("com.android.internal.R$id"), "fillInIntent");
        // The row's fill-in data sits under a framework-internal tag id, and its intent is in the
        // field mFillIntent, both read by reflection.
        final Intent fillIn = ReflectionHelpers.getField(row.findViewById(ViewIds2.tickeos_widget_listrow).getTag(fillInTag), "mFillIntent");
        // The template's saved intent is copied before filling. With flags 0, fillIn sets only the
        // fields the copy leaves empty and merges the extras in.
        final Intent click = new Intent(shadowOf(template).getSavedIntent());
        click.fillIn(fillIn, 0);
        // The click goes straight to the provider's onReceive, as a broadcast would deliver it,
        // and the looper is then idled so any work it posts runs.
        shadowOf(AppWidgetManager.getInstance(app)).getAppWidgetProviderFor(widgetId).onReceive(app, click);
        ShadowLooper.idleMainLooper();
    }
}
