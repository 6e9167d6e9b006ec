/*
 * Offers the subproducts listed by ID in the content's "subproduct_list" as choices. Choosing one
 * loads that product and embeds its layout blocks as a nested ProductBlock below the field.
 * setChoice builds the nested view and notifies semester-type callbacks and the ZoneListener, and
 * clearSubproductView tears the view down. Values are JSON objects holding "product_id" plus
 * nested field values, and populate and addToRequest include the nested fields' data. markShown
 * and markHidden resume or pause the nested fields.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.correction.SubProductCorrection;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.BlockContainer;
import de.rendavia.mticket.view.FieldEvent;
import de.rendavia.mticket.view.FieldEventListener;
import de.rendavia.mticket.view.FieldManager;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.ProductBlock;
import de.rendavia.mticket.view.ZoneListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class SubproductChoiceField extends ChoiceField
        implements FieldEventListener, Predicate, ViewProvider {

    private static final String TAG = SubproductChoiceField.class.getSimpleName();

    /**
     * Tracks markShown and markHidden, so a newly built nested view is resumed only while the
     * field is shown.
     */
    private boolean visible = false;
    private List<Choice> subproductChoices;
    /**
     * The last choice setChoice accepted; an equal choice does not rebuild the nested view.
     */
    private Choice acceptedChoice;

    private List<BaseProduct> subproducts;
    private ViewGroup subproductContainer;
    private ProductBlock subproductView;
    private BlockContainer subproductHolder;

    private ZoneListener subproductListener;
    private CopyOnWriteArraySet<Callback> changeListeners = new CopyOnWriteArraySet<>();

    public SubproductChoiceField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public final FieldManager getView() {
        return subproductView;
    }

    @Override
    public final int getInputType() {
        return (getSelectedChoice() != null && getSelectedChoice().getKey() != null) ?
                Integer.valueOf(getSelectedChoice().getKey()) : Integer.MIN_VALUE;
    }

    @Override
    public final void loadValue() {
        if (getFieldView().isEmptyValueAllowed()) {
            List<Choice> choices = getChoices();
            if (choices.size() > 0) {
                setChoice(choices.get(0));
            }
        } else {
            super.loadValue();
        }
    }

    @Override
    protected final List<Choice> loadChoices() {
        if (subproducts == null) {
            JsonArray subproductIds = getFieldView().getFieldModel().getContent().has("subproduct_list") ?
                    getFieldView().getFieldModel().getContent().get("subproduct_list").getAsJsonArray() : null;
            if (subproductIds != null) {
                subproducts = new ArrayList<>();
                for (JsonElement id : subproductIds) {
                    for (Map.Entry<String, JsonElement> element : id.getAsJsonObject().entrySet()) {
                        BaseProduct product = ProductDao.loadProduct(getFieldView().getContext(),
                                element.getValue().getAsLong());
                        if (product != null) {
                            subproducts.add(product);
                        }
                    }
                }
            }
        }
        // Without a subproduct list there are no choices and an empty list is returned.
        if (subproducts == null) {
            return new ArrayList<>();
        }
        if (subproductChoices == null) {
            subproductChoices = new ArrayList<>();
            for (BaseProduct product : subproducts) {
                Choice choice = new Choice(String.valueOf(product.getProductId()),
                        product.getTicketName());
                subproductChoices.add(choice);
            }
        }
        return subproductChoices;
    }

    @Override
    protected final String getDefaultText() {
        if (getFieldModel().getContent().has("empty_label")) {
            return getFieldModel().getContent().get("empty_label").getAsString();
        }
        if (getFieldView().isRequired()) {
            return getContext().getResources().getString(StringResources.choice_default_value);
        }
        return super.getDefaultText();
    }

    /**
     * When empty values are allowed, the first choice is selected through setValue with JSON such
     * as {"product_id":"42"}. The new listener is therefore told about that product at once.
     */
    public final void setSubproductListener(ZoneListener listener) {
        this.subproductListener = listener;
        if (getFieldView().isEmptyValueAllowed() && getChoices().size() > 0) {
            JsonObject object = new JsonObject();
            object.addProperty("product_id", getChoices().get(0).getKey());
            this.setValue(object.toString());
        }
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField model) {
        final FieldViewHolder h = super.createView(inflater, model);
        subproductContainer = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_subproduct,
                h.getContainer(), false);
        subproductContainer.setVisibility(View.GONE);
        subproductHolder = new BlockContainer(getActivityHost(), subproductContainer, true);
        h.getContainer().addView(subproductContainer);
        return h;
    }

    @Override
    public final void markShown() {
        super.markShown();
        visible = true;
        if (subproductView != null) {
            subproductView.resumeFields();
        }
    }

    @Override
    public final void markHidden() {
        visible = false;
        if (subproductView != null) {
            subproductView.pauseFields();
        }
        super.markHidden();
    }

    @Override
    public final void onDestroyField() {
        if (subproductView != null) {
            subproductView.stopFields();
        }
        super.onDestroyField();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                clearSubproductView(true);
                if (subproductListener != null) {
                    subproductListener.onZoneSelected(null);
                }
                dialog.dismiss();
                break;
            default:
                if (which >= 0 && which < getChoices().size()) {
                    final Choice selectedChoice = getChoices().get(which);
                    if (selectedChoice == null || !selectedChoice.hasField()) {
                        setChoice(selectedChoice);
                    } else {
                        showField2Dialog(selectedChoice);
                    }
                } else {
                    LogUtils.logErrorMessage(TAG, "onClick: invalid button: which=" + which);
                }
        }
    }

    @Override
    public final void setChoice(Choice choice) {
        if (choice != null && !choice.equals(acceptedChoice)) {
            final BaseProduct product = ProductDao.loadProduct(getContext(),
                    Integer.valueOf(choice.getKey()));
            // reset false stops the old nested view without clearing the selection that is being
            // set.
            clearSubproductView(false);

            subproductHolder.addBlocks(product.getLayoutBlocks());
            subproductHolder.removeLastBottomMargin();
            subproductView = new ProductBlock(getContext(), subproductHolder.getFieldViews(),
                    product.getProductId(), getFieldView().getListeners());
            subproductView.initFields();
            subproductView.addListener(this);
            subproductContainer.setVisibility(subproductHolder.hasFlaggedBlock() ?
                    View.VISIBLE : View.GONE);
            if (visible) {
                subproductView.resumeFields();
            }
            getFieldView().markRequired();
            for (Callback l : changeListeners) {
                l.onResult(product.getSemesterType());
            }
            if (subproductListener != null) {
                subproductListener.onZoneSelected(product);
            }
        }
        super.setChoice(choice);
        acceptedChoice = getSelectedChoice();
    }

    /**
     * Pauses the nested fields if shown, stops them, empties and hides the container, and
     * refreshes the required state. With reset true, the selection is also cleared through
     * setChoice(null).
     */
    private void clearSubproductView(boolean reset) {
        if (subproductView != null) {
            if (visible) {
                subproductView.pauseFields();
            }
            subproductView.stopFields();
        }
        subproductContainer.removeAllViews();
        subproductContainer.setVisibility(View.GONE);
        if (subproductHolder != null) {
            subproductHolder.clearViews();
        }
        getFieldView().refreshRequired();
        subproductView = null;
        if (reset) {
            setChoice(null);
        }
    }

    @Override
    public final void populate(JsonObject param, boolean completed, boolean removeMarked) {
        if (subproductView != null) {
            JsonObject content = new JsonObject();
            subproductView.updateFields(content, completed, removeMarked);
            putJsonElement(param, content);
        }
    }

    @Override
    public final void setValue(String value) {
        JsonObject json;
        try {
            json = new JsonParser().parse(value).getAsJsonObject();
        } catch (JsonParseException e) {
            LogUtils.logMessageWithThrowable(TAG, "setValue", e);
            return;
        }
        String prodIdString = json.get("product_id").getAsString();
        Choice choice = resolveValue(prodIdString);
        if (choice != null) {
            setChoice(choice);
            if (subproductView != null) {
                subproductView.fillFields(json);
            }
        } else
            LogUtils.logErrorMessage(TAG, "setValue: choice not found: prodId=" + prodIdString);
    }

    @Override
    public final void addToRequest(Map<String, String> request, boolean completed) {
        super.addToRequest(request, completed);
        if (subproductView != null) {
            request.putAll(subproductView.buildSubmission(completed).getProductValues());
        }
    }

    @Override
    public final void setEnabledState(boolean enabled) {
        if (subproductHolder != null) {
            for (LayoutFieldView fView : subproductHolder.getFieldViews()) {
                fView.getViewType().setEnabledState(enabled);
            }
        }
        super.setEnabledState(enabled);
    }

    @Override
    public final boolean test(Callback change) {
        return change != null && changeListeners.add(change);
    }

    @Override
    public final void handleEvent(Correction correction) {
        if (correction instanceof SubProductCorrection) {
            String productIdStr =
                    String.valueOf(((SubProductCorrection) correction).getCorrectedValue());
            Choice resolved = resolveValue(productIdStr);
            if (resolved == null && subproductView != null) {
                clearSubproductView(true);
                if (subproductListener != null) {
                    subproductListener.onZoneSelected(null);
                }
            } else {
                setChoice(resolved);
            }
        }
        if (correction.hasPrintableMessage()) {
            showError(correction.getMessage());
        }
    }

    @Override
    public final void onFieldEvent(FieldEvent e) {
        if (e.getScope() == 0) {
            if (getListener() != null) {
                getListener().notifyFieldEvent(e);
            }
        }
    }
}
