/*
 * Static entry points through which a host app syncs products, checks and shows products, opens
 * the ticket list, picks a backend and returns a chosen location. syncProducts, purchaseProduct
 * and showProduct share one pattern: they do the work in a try, keep and rethrow any
 * RuntimeException, and in finally record an invocation holding the call's context, arguments,
 * result and error, then trim old records. Recording happens only when LibraryManager supplies an
 * invocation store, and it runs even when the call fails.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.ticketlist.TicketStatus;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.model.catalog.ProductReference;
import de.rendavia.mticket.invocationlog.Invocation;
import de.rendavia.mticket.invocationlog.InvocationStore;
import de.rendavia.mticket.invocationlog.ProductInvocation;

import app.storage.GsonHelper;
import app.storage.TicketMeta;
import app.storage.StringResources;

import java.util.Set;

public abstract class TickeosLibrary {
    public static final String TAG = TickeosLibrary.class.getSimpleName();
    /**
     * Process-wide drawer factory stored by setDelegate; null until it is set.
     */
    private static DrawerFactory delegate;
    private static ViewProvider settings;

    /**
     * With a private constructor the class can't be instantiated or subclassed from outside, so it
     * is used only through its static methods.
     */
    private TickeosLibrary() {
    }

    /**
     * Starts a manifest sync and returns LibraryManager's result; the record logs silent true and
     * completeRefresh false, and if the call throws, the logged result is false.
     */
    public static boolean syncProducts(Context context) {
        RuntimeException err_syncProducts = null;

        boolean result = false;
        try {
            result = LibraryManager.startManifestSync(context, true, false);
        } catch (RuntimeException e) {
            err_syncProducts = e;
            // Rethrowing passes the failure on to the caller, while the finally block still
            // records it.
            throw e;
        } finally {
            InvocationStore dbHelper_syncProducts = LibraryManager.getDbHelper();
            if (dbHelper_syncProducts != null) {
                JsonObject contextJson_syncProducts = GsonHelper.contextToJson(context);
                contextJson_syncProducts.addProperty("silent", true);
                contextJson_syncProducts.addProperty("completeRefresh", false);
                JsonObject returnJson_syncProducts = GsonHelper.booleanToJson(result);
                dbHelper_syncProducts.insert(new Invocation(3, "syncProducts", err_syncProducts, contextJson_syncProducts, returnJson_syncProducts));
                dbHelper_syncProducts.trimOldRecords();
            }

        }

        return result;
    }

    /**
     * Initializes the library, converts the host product into a TickeosLibraryProduct and returns
     * whether ProductMatcher finds a match. The record is stored under the name
     * purchaseableProduct.
     */
    public static boolean purchaseProduct(Context context, MobileShopProduct product) {
        TickeosLibraryProduct libProd_purchaseProduct = null;
        RuntimeException err_purchaseProduct = null;

        boolean result = false;
        try {
            LibraryManager.init(context);
            libProd_purchaseProduct = new TickeosLibraryProduct(product);
            result = (new ProductMatcher(context.getApplicationContext(), libProd_purchaseProduct)).hasMatch();
        } catch (RuntimeException e) {
            err_purchaseProduct = e;
            throw e;
        } finally {
            InvocationStore dbHelper_purchaseProduct = LibraryManager.getDbHelper();
            if (dbHelper_purchaseProduct != null) {
                JsonObject contextJson_purchaseProduct = GsonHelper.contextToJson(context);
                // Still null if init or the conversion threw; in that case only the raw product
                // data is logged.
                if (libProd_purchaseProduct != null) {
                    contextJson_purchaseProduct.add("libraryProduct", GsonHelper.getGson().toJsonTree(libProd_purchaseProduct, TickeosLibraryProduct.class));
                }

                contextJson_purchaseProduct.add("productData", GsonHelper.toJsonElement(product));
                JsonElement returnJson_purchaseProduct = new JsonPrimitive(result);
                dbHelper_purchaseProduct.insert(new ProductInvocation(1, "purchaseableProduct", contextJson_purchaseProduct, returnJson_purchaseProduct, err_purchaseProduct));
                dbHelper_purchaseProduct.trimOldRecords();
            }

        }

        return result;
    }

    /**
     * Builds a bundle that routes to the product screen with the converted reference and starts
     * the activity; it returns startTickeos's int result, or 0 in the record if the call threw
     * first.
     */
    public static int showProduct(Activity activity, MobileShopReference reference) {
        ProductReference productReference_showProduct = null;
        RuntimeException err_showProduct = null;

        int result = 0;
        try {
            LibraryManager.init(activity);
            productReference_showProduct = new ProductReference(reference);
            Bundle bundle = new Bundle();
            bundle.putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", ScreenTarget.SHOW_PRODUCT_SCREEN);
            bundle.putParcelable("de.rendavia.mticket.TickeosLibrary.RELATION_PRODUCT", productReference_showProduct);
            result = LibraryManager.startTickeos(activity, bundle);
        } catch (RuntimeException e) {
            err_showProduct = e;
            throw e;
        } finally {
            InvocationStore dbHelper_showProduct = LibraryManager.getDbHelper();
            if (dbHelper_showProduct != null) {
                JsonObject activityJson_showProduct = GsonHelper.activityToJson(activity);
                if (productReference_showProduct != null) {
                    activityJson_showProduct.add("prodIdent", GsonHelper.getGson().toJsonTree(productReference_showProduct, ProductReference.class));
                }

                activityJson_showProduct.add("simpleProductData", GsonHelper.toJsonElement(reference));
                // The return record always holds true, plus the actual int result under the key
                // result.
                JsonObject returnJson_showProduct = GsonHelper.booleanToJson(true);
                returnJson_showProduct.addProperty("result", result);
                dbHelper_showProduct.insert(new ProductInvocation(2, "showProduct", activityJson_showProduct, returnJson_showProduct, err_showProduct));
                dbHelper_showProduct.trimOldRecords();
            }

        }

        return result;
    }

    /**
     * Returns an unshown dialog builder: its positive button retries the download for this
     * ticket's purchase id, and its negative button has no listener, so it only closes the dialog.
     */
    public static AlertDialog.Builder buildDownloadFailedDialog(Context context, TicketMeta meta) {
        String ticketId = meta.getPurchaseId();
        return (new AlertDialog.Builder(context)).setTitle(StringResources.error_ticket_downlaod_failed_title).setMessage(StringResources.error_ticket_downlaod_failed).setPositiveButton(StringResources.error_ticket_downlaod_failed_button_download, new TicketDownloadRetryListener(context, ticketId)).setNegativeButton(StringResources.error_ticket_downlaod_failed_button_cancel, null);
    }

    /**
     * Unlike the calls above, this entry point records no invocation.
     */
    public static int showTicketList(Activity activity, TicketStatus showTab) {
        LibraryManager.init(activity);
        return LibraryManager.startTickeos(activity, (new TickeosIntentBuilder()).withTicketListTab(showTab).getBundle());
    }

    public static void setDelegate(DrawerFactory delegate) {
        TickeosLibrary.delegate = delegate;
    }

    public static DrawerFactory getDelegate() {
        return delegate;
    }

    public static ViewProvider getSettings() {
        return settings;
    }

    public static Set<String> getBackendKeys() {
        return BackendManager.getBackendIds();
    }

    /**
     * Unknown keys are rejected with IllegalArgumentException before anything changes; a known key
     * becomes the active backend, set through the application context.
     */
    public static void setBackendKey(Context context, String backendKey) {
        if (!BackendManager.hasBackend(backendKey)) {
            throw new IllegalArgumentException("Invalid backendKey " + backendKey);
        } else {
            BackendManager.setActiveBackend(context.getApplicationContext(), BackendManager.getBackend(backendKey));
        }
    }

    /**
     * Returns the location to the calling activity under the LOCATION extra with RESULT_OK, as a
     * parcelable snapshot; the caller receives it only once the activity finishes.
     */
    public static void setResultLocation(Activity activity, MobileShopLocation location) {
        Intent mIntent = new Intent();
        mIntent.putExtra("de.rendavia.mticket.TickeosLibrary.LOCATION", new TMSLocationParcel(location));
        activity.setResult(Activity.RESULT_OK, mIntent);
    }
}
