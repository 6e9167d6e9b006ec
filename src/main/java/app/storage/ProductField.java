/*
 * A summary field whose bind step opens a product detail screen. The screen is built from the
 * product_id in the field's content, the field name, and the cart context from the BuyFlowFragment
 * config.
 */
package app.storage;

import android.view.View;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.view.LayoutFieldView;

public class ProductField extends TicketField {

    public ProductField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    private final static String LOG_TAG = ProductField.class.getSimpleName();

    @Override
    protected final void bindData(FieldViewHolder stringHolder) {
        // Gson's get returns null for a missing key, so this line needs product_id present in the
        // content.
        int productId = getFieldModel().getContent().get("product_id").getAsInt();

        ProductFragment productDetails = new ProductFragment(
                ((BuyFlowFragment) getFieldView().getBlock().getConfig()).getConFragment(),
                productId, getFieldModel().getName()
        );

        startFragment(productDetails, ProductFragment.TAG);
    }

    @Override
    public boolean onLongClick(View view) {
        if (BackendManager.getActiveBackend().hasSeatReservation()) {

        }

        // Long clicks are never consumed here, whatever the backend reports.
        return false;
    }
}
