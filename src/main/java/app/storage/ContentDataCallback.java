/*
 * Handles the result of the fragment's product relation request. It stores the relation and fills
 * the screen either from a concrete product or, when there is none, from the relation alone. When
 * an existing cart product is being changed, it reapplies that cart product and then refreshes the
 * options menu. On reset it clears the loading state, but only while it is still the fragment's
 * current relation task.
 */
package app.storage;

import android.content.Context;
import android.view.View;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.catalog.BaseRelationProduct;

final class ContentDataCallback extends ServiceRequestTask {

    private ProductFragment fragment;

    ContentDataCallback(ProductFragment productFragment, Context context, ActionListener actionListener, ResponseStatusListener responseStatusListener) {
        super(context, actionListener, responseStatusListener);
        fragment = productFragment;
    }

    @Override
    protected final void onSuccess(Object object) {
        BaseRelationProduct baseRelationProduct = (BaseRelationProduct) object;
        fragment.productRelation = baseRelationProduct;
        fragment.product = baseRelationProduct.getProduct();
        // With a product, the price view is shown and navigation is updated for it. Without one,
        // the fields come from the relation and loadRelation continues from there.
        if (fragment.product != null) {
            if (fragment.priceView != null) {
                fragment.priceView.setVisibility(View.VISIBLE);
            }
            fragment.initFields(fragment.product);
            fragment.updateNavigation(fragment.product);
        } else {
            fragment.initFields(fragment.productRelation);
            fragment.loadRelation(fragment.productRelation);
        }
        // Runs after initFields, so the cart product's values are set last and initFields cannot
        // overwrite them.
        if (fragment.isChangeOnExistingProduct && fragment.cartProduct != null) {
            fragment.applyCartProduct(fragment.cartProduct);
        }
        fragment.mActivity.invalidateOptionsMenu();
    }

    @Override
    protected final void onReset() {
        // Identity check: a reset from a task that has since been replaced leaves the newer task's
        // UI untouched.
        if (fragment.relationTask == this) {
            fragment.clearRelationTask();
            if (fragment.progressBar != null) {
                fragment.progressBar.setVisibility(View.GONE);
            }
            if (fragment.priceView != null) {
                fragment.priceView.setVisibility(View.VISIBLE);
            }
            fragment.emptyView.setVisibility(View.GONE);
        }
        super.onReset();
    }
}
