/*
 * Loads a saved preset by GUID, looks up its main product and decides whether the preset can still
 * be bought. The constructor does all the work once: it fetches the preset cart item, resolves its
 * product and recursively checks each subproduct entry against the product's layout fields and the
 * sale rules. Callers then read the outcome, product and preset through the getters. A null GUID
 * or an unknown preset leaves product and ticket null and the match false.
 */
package de.rendavia.mticket;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.CartItem;
import de.rendavia.mticket.model.catalog.LayoutField;

import app.storage.GsonProvider;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.ProductDao;
import app.storage.ProductPresetDao;

import java.util.Iterator;
import java.util.Map;

public final class PresetMatcher {

    private final ProductDao productRepository;
    private final ProductPresetDao presetDao;

    private BaseProduct product;
    private CartItem ticket;
    private boolean matched = false;

    private final Context context;

    public PresetMatcher(Context context, String guid) {

        this.context = context;
        productRepository = new ProductDao(this.context, TicketDatabase.getInstance(this.context));
        presetDao = new ProductPresetDao(this.context, TicketDatabase.getInstance(this.context));

        if (guid == null) {
            return;
        }

        ticket = presetDao.findPreset(guid);

        if (ticket == null) {
            return;
        }

        // An unknown product id gives a null product, which makes matchProducts return false.
        product = productRepository.getProductById((long) ticket.getCartProduct().getProductId());

        matched = matchProducts(product, ticket.getCartProduct().getSubproducts());
    }

    /**
     * Each key of subproducts names a layout field of product, and each value is a serialized
     * CartProduct. Matching stops with false at the first entry whose field is missing, whose
     * product id is not among that field's allowed subproduct ids, whose subproduct is not
     * purchasable, or whose own nested subproducts fail. A null subproducts object counts as a
     * match once the product itself is purchasable.
     */
    private boolean matchProducts(BaseProduct product, JsonObject subproducts) {
        if (product == null || !isPurchasable(product)) {
            return false;
        }

        if (subproducts != null) {
            Iterator it = subproducts.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                // Linear search for the first layout field whose name equals the entry key; null
                // means no such field.
                LayoutField field = null;
                if (product != null) {
                    Iterator fieldIterator = product.getAllElements().iterator();

                    while (fieldIterator.hasNext()) {
                        LayoutField tField = (LayoutField) fieldIterator.next();
                        if (tField.getName().equals(key)) {
                            field = tField;
                            break;
                        }
                    }
                }

                CartProduct temp = GsonProvider.getGson().fromJson((JsonElement) entry.getValue(), CartProduct.class);
                if (field == null || !field.getSubproductIds().contains(temp.getProductId())) {
                    return false;
                }

                BaseProduct subProduct = this.productRepository.getProductById((long) temp.getProductId());
                if (!isPurchasable(subProduct)) {
                    return false;
                }

                // nested subproducts have to match as well
                if (temp.getSubproducts() != null && !matchProducts(subProduct, temp.getSubproducts())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A product is purchasable when it is not unsaleable and is either buyable via timetable or
     * not visible. When both sale dates are set, server time must also lie inside that window,
     * both bounds inclusive: with from 1000 and to 2000, now 2000 passes and now 2001 fails. With
     * only one date set, no date check applies, and a null product is never purchasable.
     */
    private boolean isPurchasable(BaseProduct product) {
        if (product != null) {
            boolean isPurchasable = !product.isUnsaleable() && (product.isPurchasableViaTimetable() || !product.isVisible());
            if (product.getSaleDateFrom() != null && product.getSaleDateTo() != null) {
                long now = SyncManager.getServerTimeMillis(this.context);
                isPurchasable = isPurchasable && product.getSaleDateFrom().getTime() <= now && now <= product.getSaleDateTo().getTime();
            }

            return isPurchasable;
        } else {
            return false;
        }
    }

    public final boolean getMatched() {
        return matched;
    }

    public final BaseProduct getProduct() {
        return product;
    }

    public final CartItem getTicket() {
        return ticket;
    }
}
