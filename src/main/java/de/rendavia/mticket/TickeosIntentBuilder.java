/*
 * Fluent builder that collects screen-routing extras in a Bundle and wraps them in an Intent for
 * TickeosActivity. Each with method writes its keys and then sets the ACTION extra to the matching
 * screen target, so the last such call decides the screen. Once getBundle or toIntent has handed
 * the bundle out, the next write copies it first, so a bundle already given away is not changed
 * later.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.mticket.fragment.ticketlist.TicketStatus;
import de.rendavia.mticket.model.cart.CartProduct;

import app.storage.ProductFragment;
import app.storage.ReceiptFragment;

public final class TickeosIntentBuilder {
    private Bundle bundle = null;
    /**
     * True once getBundle has handed out the current bundle; the next ensureBundle call then works
     * on a copy.
     */
    private boolean bundleShared = false;

    public TickeosIntentBuilder() {
    }

    /**
     * A null bundle leaves the builder empty; a non-null one is used as is, not copied, so writes
     * change the caller's bundle until the builder first hands it out.
     */
    public TickeosIntentBuilder(Bundle bundle) {
        if (bundle != null) {
            this.bundle = bundle;
        }

    }

    // copy on write once the bundle has been handed out
    private Bundle ensureBundle() {
        // Example: getBundle returns B1, then withLoginScreen writes into a new copy B2 and leaves
        // B1 unchanged; a second getBundle returns B2 and marks it shared.
        if (this.bundle == null) {
            this.bundle = new Bundle();
        } else if (this.bundleShared) {
            this.bundle = new Bundle(this.bundle);
            this.bundleShared = false;
        }

        return this.bundle;
    }

    public final TickeosIntentBuilder withAction(ScreenTarget action) {
        // A null action removes the key instead of storing null.
        if (action != null) {
            this.ensureBundle().putSerializable("de.rendavia.mticket.TickeosLibrary.ACTION", action);
        } else {
            this.ensureBundle().remove("de.rendavia.mticket.TickeosLibrary.ACTION");
        }

        return this;
    }

    public final TickeosIntentBuilder withTabEnterAction(ScreenTarget tabEnterAction) {
        if (tabEnterAction != null) {
            this.ensureBundle().putSerializable("de.rendavia.mticket.TickeosLibrary.TAB_ENTER_ACTION", tabEnterAction);
        } else {
            this.ensureBundle().remove("de.rendavia.mticket.TickeosLibrary.TAB_ENTER_ACTION");
        }

        return this;
    }

    public final TickeosIntentBuilder withProduct(TickeosLibraryProduct product) {
        this.ensureBundle().putParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT", product);
        // Products passed this way are always tagged with the origin timetable.
        this.ensureBundle().putString("origin", "timetable");
        return this.withAction(ScreenTarget.SHOW_PRODUCT_SCREEN);
    }

    public final TickeosIntentBuilder withTicketListTab(TicketStatus status) {
        this.ensureBundle().putInt("de.rendavia.mticket.TickeosLibrary.TICKETLIST_TAB", status.getValue());
        return this.withAction(ScreenTarget.SHOW_TICKET_LIST_SCREEN);
    }

    public final TickeosIntentBuilder withProductData(CartProduct cartProduct, String origin) {
        this.ensureBundle().putParcelable(ProductFragment.ARG_CART_PRODUCT, cartProduct);
        this.ensureBundle().putString("origin", origin);
        return this.withAction(ScreenTarget.SHOW_PRODUCT_SCREEN);
    }

    public final TickeosIntentBuilder withProductId(long productId, String origin) {
        this.ensureBundle().putLong("product_id", productId);
        // Stores an explicit null guid, replacing any guid value already in the bundle.
        this.ensureBundle().putString(ProductFragment.ARG_GUID, null);
        this.ensureBundle().putString("origin", origin);
        return this.withAction(ScreenTarget.SHOW_PRODUCT_SCREEN);
    }

    public final TickeosIntentBuilder withProductIdentifier(long productId, String guid) {
        this.ensureBundle().putLong("product_id", productId);
        this.ensureBundle().putString(ProductFragment.ARG_CART_PRODUCT, guid);
        return this.withAction(ScreenTarget.SHOW_PRODUCT_SCREEN);
    }

    public final TickeosIntentBuilder withRelationId(long favouriteId, String favouriteWarnBeforeTravel) {
        this.ensureBundle().putLong(ProductFragment.ARG_FAVOURITE_ID, favouriteId);
        this.ensureBundle().putString(ProductFragment.ARG_CART_PRODUCT, favouriteWarnBeforeTravel);
        return this.withAction(ScreenTarget.SHOW_PRODUCT_SCREEN);
    }

    public final TickeosIntentBuilder withLoginScreen() {
        return this.withAction(ScreenTarget.SHOW_LOGIN_SCREEN);
    }

    public final TickeosIntentBuilder withReceipt(String purchaseId) {
        this.ensureBundle().putString(ReceiptFragment.ARG_PURCHASE_ID, purchaseId);
        return this.withAction(ScreenTarget.SHOW_REQUEST_RECEIPT);
    }

    public final Bundle getBundle() {
        // Marks the bundle shared only when one exists; if nothing was ever set, null is returned.
        this.bundleShared = this.bundle != null;
        return this.bundle;
    }

    public final Intent toIntent(Context context) {
        Intent intent = new Intent(context, TickeosActivity.class);
        Bundle bundle = this.getBundle();
        // With no extras set, the intent carries no DATA extra at all.
        if (bundle != null) {
            intent.putExtra("de.rendavia.mticket.TickeosLibrary.DATA", bundle);
        }

        return intent;
    }
}
