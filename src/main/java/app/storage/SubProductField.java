/*
 * A form field that embeds another product's layout. It loads the product named by "product_id" in
 * the content config, builds a LayoutFieldView for each of its layout fields that has a view, and
 * groups those views in a ProductBlock. Lifecycle, request data, JSON population, validation,
 * warnings, corrections and filled values are forwarded to that block. The block exists only after
 * createView succeeds: guarded methods do nothing before then, while addToRequest, checkAndApply,
 * createWarning and handleEvent need it. The field listens to the block and passes scope-0 events
 * on to its own listener.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import de.rendavia.mticket.model.ProductData;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.correction.ValidationError;
import de.rendavia.mticket.view.ErrorItem;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldEventListener;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.ProductBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Field that builds the layout fields of a sub product and manages them in its own {@link ProductBlock}.
 */
public final class SubProductField extends FormField implements FieldEventListener, ViewProvider {

    /**
     * Null until createView finds a product id.
     */
    private ProductBlock productBlock;
    /**
     * Read from the config once and kept for later calls.
     */
    private String productId;
    /**
     * Holds only the child views that have a view.
     */
    private ArrayList<LayoutFieldView> views;
    /**
     * Raw string from the last setValue call, returned as is by getValue.
     */
    private String value;

    /**
     * Constructor of a sub-product field.
     *
     * @param owner       The owner that this field is contained in.
     */
    public SubProductField(LayoutFieldView owner) {
        super(owner);
    }

    @Override
    public final FieldManager getView() {
        return productBlock;
    }

    @Override
    public final int getInputType() {
        // The product id string parsed as an int, so "42" gives 42.
        return Integer.valueOf(productId);
    }

    @Override
    protected final void bindData(FieldViewHolder fieldViewHolder) {
        // nothing to bind
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater layoutInflater, LayoutField layoutField) {
        if (productId == null) {
            productId = getFieldModel().getContent().has("product_id")
                ? getFieldModel().getContent().get("product_id").getAsString() : null;
        }

        // Without a product_id, no view or block is created and null is returned.
        if (productId != null) {
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(
                R.layout.tickeos_layoutfield_subproduct_multiple,
                getFieldView(), false);

            BaseProduct product = ProductDao.loadProduct(getContext(), Long.valueOf(productId));

            views = new ArrayList<LayoutFieldView>();
            for (LayoutBlock block : product.getLayoutBlocks()) {
                for (LayoutField field : block.getFields()) {
                    LayoutFieldView view = new LayoutFieldView(getContext(), getActivityHost(), field,
                        getFieldView().getBlock());

                    // Fields without a view are left out of both the layout and the list.
                    if (view.hasView()) {
                        layout.addView(view);
                        views.add(view);
                    }
                }
            }

            productBlock = new ProductBlock(getContext(),
                views, product.getProductId(), getFieldView().getListeners());
            productBlock.finish();
            productBlock.addListener(this);

            // The inflated layout holding all child views is wrapped as this field's view.
            return new NullFieldHolder(layout);
        }

        return null;
    }

    @Override
    public final void markShown() {
        super.markShown();
        if (productBlock != null) {
            // Child fields resume after this field is marked shown and pause before it is marked
            // hidden.
            productBlock.resumeFields();
        }
    }

    @Override
    public final void markHidden() {
        if (productBlock != null) {
            productBlock.pauseFields();
        }
        super.markHidden();
    }

    @Override
    public final void onDestroyField() {
        if (productBlock != null) {
            // Child fields stop before this field is torn down.
            productBlock.stopFields();
        }
        super.onDestroyField();
    }

    @Override
    public final void addToRequest(Map<String, String> data, boolean doLayoutSpecified) {
        ProductData submissionData = productBlock.buildSubmission(doLayoutSpecified);
        // A null value map adds nothing to the request.
        if (submissionData.getProductValues() != null) {
            data.putAll(submissionData.getProductValues());
        }
    }

    @Override
    public final void populate(JsonObject data, boolean doFakeSelected, boolean doLayoutSpecified) {
        if (productBlock != null) {
            JsonObject fieldData = new JsonObject();
            // The block writes its fields' values into a new object, which is stored as this
            // field's entry.
            productBlock.updateFields(fieldData, doFakeSelected, doLayoutSpecified);
            putJsonElement(data, fieldData);
        }
    }

    @Override
    public final String getValue() {
        return value;
    }

    @Override
    public final boolean checkAndApply(boolean doFakeSelected, List<ErrorItem> errors) {
        // Validation is left to the block, and the errors list is not filled here.
        return productBlock.validate(doFakeSelected);
    }

    @Override
    public final ErrorItem createWarning(ValidationError warning) {
        productBlock.showError(warning);
        // The warning is shown inside the block, so this field returns no error item.
        return null;
    }

    @Override
    public final void clearError() {
        // nothing to do here
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
        // "{}" is stored but not applied. Any other value is parsed as a JSON object and filled
        // into the block when it exists; the value is kept even when it does not.
        if (value.equals("{}")) {
            // skip empty values
        } else {
            JsonObject root = new JsonParser().parse(value).getAsJsonObject();
            if (productBlock != null) {
                productBlock.fillFields(root);
            }
        }
    }

    @Override
    public final void setEnabledState(boolean enabled) {
        if (views != null) {
            for (LayoutFieldView v : views) {
                // Each child view gets the state first, then this field.
                v.getViewType().setEnabledState(enabled);
            }
        }
        super.setEnabledState(enabled);
    }

    @Override
    protected final void bindView(FieldViewHolder holder, String content, int permission) {
        if (views != null) {
            for (LayoutFieldView v : views) {
                // The same holder, content and permission are passed to every child view.
                v.getViewType().bindView(holder, content, permission);
            }
        }
    }

    @Override
    public final void handleEvent(Correction event) {
        // The block takes a list, so the single correction is wrapped in one.
        List<Correction> events = new ArrayList<>();
        events.add(event);
        productBlock.applyCorrections(events);
    }

    @Override
    public final void onFieldEvent(FieldEvent event) {
        // forward events of scope 0 to the listener
        if (event.getScope() == 0 && getListener() != null) {
            getListener().notifyFieldEvent(event);
        }
    }
}
