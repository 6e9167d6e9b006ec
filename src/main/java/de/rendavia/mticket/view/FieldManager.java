/*
 * Coordinates the form fields of one product view. It flattens the fields of its blocks, or takes
 * a flat list, indexes them by request block and field name, and sets itself as listener on every
 * field's view type. Lookups by FieldReference go through that index and drive corrections,
 * validation errors and activity results; when a subclass reports sub-products, lookups are
 * delegated to the nested managers of sub-product fields. Errors from validate and showErrors
 * gather in one shared list that is shown in a single dialog and then cleared. The fill, collect
 * and submission methods walk the same field list, and several of them recurse into nested
 * managers.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.model.ProductData;
import de.rendavia.mticket.model.correction.Correction;
import de.rendavia.mticket.model.correction.FieldReference;
import de.rendavia.mticket.model.correction.ValidationError;

import app.storage.Callback;
import app.storage.FormField;
import app.storage.LogUtils;
import app.storage.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the responsibility of managing and interacting with form fields
 * <p/>
 * <h3>Creation</h3>
 * A field manager is bound to a list of the fields it is managing.
 * This list is only editable in the constructor.
 * <p/>
 * <h3>State</h3>
 * To preserve the states of the fields {@link #saveState(Bundle)} and
 * {@link #restoreState(Bundle)} are provided.
 */
@SuppressWarnings("PMD.TooManyMethods")
public abstract class FieldManager {

    private final static String TAG = FieldManager.class.getSimpleName();
    /**
     * Field names that fillFields forwards to every sub-product manager when the named field is
     * absent locally or its JSON value is null.
     */
    private static final ArrayList<String> defaultFieldNames = new ArrayList<>();
    private static final Map<String, List<String>> personalizationMap;
    private static final Map<String, List<String>> validationMap;

    static {
        defaultFieldNames.add("location");
        defaultFieldNames.add("via");
        defaultFieldNames.add("destination");
        defaultFieldNames.add("quantity");

        personalizationMap = new HashMap<>();
        List<String> fields = new ArrayList<>();
        fields.add("personalization_switch");
        personalizationMap.put("fields", fields);

        validationMap = new HashMap<>();
        fields = new ArrayList<>();
        fields.add("validation_date");
        validationMap.put("fields", fields);
    }

    /**
     * Maps each request block name to its fields by name, both in registration order; filled only
     * by registerField during construction.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, LayoutFieldView>> blockFields = new LinkedHashMap<>();
    protected final Context context;
    private List<FieldBlockView> blocks;
    private List<LayoutFieldView> fields;
    private boolean finished;
    /**
     * Shared buffer for error items from showError and validate; showErrorsDialog empties it.
     */
    private ArrayList<ErrorItem> errors = new ArrayList<>();
    private ArrayList<FieldEventListener> listeners = new ArrayList<>();

    /**
     * When blocks are given, the fields argument is ignored and the field list is rebuilt from the
     * blocks in order; without blocks the block list is empty and fields must be non-null. Each
     * field is indexed, and its view type gets this manager as listener.
     */
    FieldManager(Context context, List<FieldBlockView> blocks, List<LayoutFieldView> fields) {
        this.context = context;
        if (blocks != null) {
            this.blocks = blocks;
            this.fields = new ArrayList<>();
            for (FieldBlockView fieldBlockView : blocks) {
                for (LayoutFieldView fieldView : fieldBlockView.getFields()) {
                    this.fields.add(fieldView);
                    registerField(fieldView);
                    fieldView.getViewType().setListener(this);
                }
            }
        } else {
            this.blocks = new ArrayList<>();
            this.fields = fields;
            for (LayoutFieldView fieldView : fields) {
                registerField(fieldView);
                fieldView.getViewType().setListener(this);
            }
        }
    }

    public final void finish() {
        finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Each field's view type reads its own entries from the same shared bundle that saveState
     * filled.
     */
    public final void restoreState(Bundle state) {
        for (LayoutFieldView field : fields) {
            field.getViewType().restoreState(state);
        }
    }

    public final void saveState(Bundle state) {
        for (LayoutFieldView field : fields) {
            field.getViewType().saveState(state);
        }
    }

    /**
     * Adds the same listener to every managed field view.
     */
    public final void applyConfiguration(LayoutFieldViewListener listener) {
        for (LayoutFieldView fieldView : fields) {
            fieldView.addListener(listener);
        }
    }

    /**
     * Triggers population of the values of all managed fields
     */
    public final void initFields() {
        for (LayoutFieldView field : fields) {
            field.getViewType().loadValue();
        }
    }

    /**
     * A block with no registered fields yields a new empty map that is not stored, so writes to it
     * are lost.
     */
    private LinkedHashMap<String, LayoutFieldView> getFieldMap(String block) {
        LinkedHashMap<String, LayoutFieldView> fieldMap = blockFields.get(block);
        if (fieldMap == null) {
            fieldMap = new LinkedHashMap<>();
        }
        return fieldMap;
    }

    public final LinkedHashMap<String, LayoutFieldView> getFields() {
        return getFieldMap("fields");
    }

    public final LinkedHashMap<String, LayoutFieldView> getSubproducts() {
        return getFieldMap("subproducts");
    }

    /**
     * Returns the first field in list order whose view type reports any error, or null.
     */
    public final LayoutFieldView findFocusedField() {
        for (LayoutFieldView field : fields) {
            if (field.getViewType().hasAnyError()) {
                return field;
            }
        }
        return null;
    }

    /**
     * Returns the position of the field's block; if the block is not in the list, the result
     * equals the block count, which getBlock would reject with an IndexOutOfBoundsException.
     */
    public final int indexOfBlock(LayoutFieldView field) {
        int idx = 0;
        for (FieldBlockView fieldBlock : blocks) {
            if (field.getBlock().equals(fieldBlock)) {
                break;
            }
            ++idx;
        }
        return idx;
    }

    public final FieldBlockView getBlock(int idx) {
        return blocks.get(idx);
    }

    private void registerField(LayoutFieldView fieldView) {
        // Fields without a model or a request block are not indexed, so findField, fillFields and
        // fillSection cannot reach them.
        if (fieldView.getFieldModel() != null && fieldView.getFieldModel().getRequestBlock() != null) {
            String requestBlock = fieldView.getFieldModel().getRequestBlock();
            LinkedHashMap<String, LayoutFieldView> blockMap = this.blockFields.get(requestBlock);
            if (blockMap == null) {
                blockMap = new LinkedHashMap<>();
                this.blockFields.put(requestBlock, blockMap);
            }
            // A duplicate name is logged and then replaces the earlier view; LinkedHashMap keeps
            // the key at its original position.
            if (blockMap.containsKey(fieldView.getFieldModel().getName())) {
                LogUtils.logErrorMessage(TAG, "mapFieldTypes() blockMap for block=" + requestBlock + " contains already a field with the name=" + fieldView.getFieldModel().getName());
            }
            blockMap.put(fieldView.getFieldModel().getName(), fieldView);
        }
    }

    /**
     * Two-level lookup that returns null when either the request block or the field name is
     * unknown.
     */
    private LayoutFieldView lookupField(FieldReference key) {
        if (this.blockFields.containsKey(key.getRequestBlock())) {
            Map<String, LayoutFieldView> fieldMap = this.blockFields.get(key.getRequestBlock());
            if (fieldMap != null) {
                LayoutFieldView field = fieldMap.get(key.getFieldName());
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    public final LayoutFieldView findField(FieldReference key) {
        int productId = key.getProductId();

        // Subclasses that return true from hasSubproducts must override getSubproductId, which
        // throws in this class.
        if (hasSubproducts()) {
            // A matching product id searches the local index; otherwise each sub-product field's
            // nested manager is asked in map order, the first hit wins, and null is returned when
            // none matches.
            if (getSubproductId() == productId) {
                // contains the referenced subproduct
                return lookupField(key);
            } else {
                // search the field managers of the sub-products
                for (LayoutFieldView subProductField : getFieldMap("subproducts").values()) {
                    FieldManager subProductView = subProductField.getViewType().getView();
                    if (subProductView == null) {
                        continue;
                    }
                    LayoutFieldView field = subProductView.findField(key);
                    if (field != null) {
                        return field;
                    }
                }
            }
        } else {
            return lookupField(key);
        }
        return null;
    }

    public final void applyCorrections(List<Correction> corrections) {
        for (Correction correction : corrections) {
            // Each correction is itself a FieldReference; the matched field receives it as an
            // event, while unmatched ones are only logged.
            LayoutFieldView field = findField(correction);
            if (field != null) {
                field.getViewType().handleEvent(correction);
            } else {
                LogUtils.logErrorMessage(TAG, "handleCorrections: unhandled correction: " + correction);
            }
        }
    }

    /**
     * All errors are gathered first so they appear together in one dialog.
     */
    public final void showErrors(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            showError(error);
        }
        showErrorsDialog();
    }

    /**
     * A matched field may return null from createWarning, which adds nothing; an error with no
     * matching field becomes a plain ErrorItem. Nothing is shown until showErrorsDialog runs
     * through showErrors or validate.
     */
    public final void showError(ValidationError error) {
        LayoutFieldView field = findField(error);
        if (field != null) {
            final ErrorItem errorItem = field.getViewType().createWarning(error);
            if (errorItem != null) {
                addError(errorItem);
            }
        } else {
            // ValidationError that could not be matched to a field
            addError(new ErrorItem(error));
        }
    }

    /**
     * Base managers have no sub-products, so findField searches only the local index.
     */
    public boolean hasSubproducts() {
        return false;
    }

    /**
     * Listeners run in insertion order; adding or removing a listener from inside onFieldEvent
     * would break the ArrayList iteration.
     */
    public final void notifyFieldEvent(FieldEvent e) {
        for (FieldEventListener eventListener : this.listeners) {
            eventListener.onFieldEvent(e);
        }
    }

    public final void addListener(FieldEventListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(FieldEventListener listener) {
        this.listeners.remove(listener);
    }

    public final boolean hasListeners() {
        return !this.listeners.isEmpty();
    }

    /**
     * Only called here after hasSubproducts returned true, so subclasses that report sub-products
     * supply the real id.
     */
    public int getSubproductId() {
        throw new UnsupportedOperationException();
    }

    private void addError(final ErrorItem errorItem) {
        errors.add(errorItem);
    }

    private void showErrorsDialog() {
        // The formatted list is shown only when something was collected, but the list is cleared
        // either way.
        if (this.errors.size() > 0) {
            ErrorDialog.createTitledBuilder(context).setMessage(ErrorItem.formatErrors(errors)).show();
        }
        this.errors.clear();
    }

    /**
     * Checks the fields for errors and raises alerts if wanted
     *
     * @param alert wheter or not alerts shall be shown
     * @return true if one or more fields reported errors
     */
    public final boolean validate(boolean alert) {
        boolean anyError = false;
        // Only fields reached through blocks are checked, so a manager built from a flat list
        // reports no errors here; fields with incomplete personalization are skipped.
        for (FieldBlockView fieldBlockView : blocks) {
            for (LayoutFieldView fieldView : fieldBlockView.getFields()) {

                if (fieldView.isPersonalizationIncomplete()) {
                    continue;
                }

                // checkAndApply appends its items to the shared errors list; without alert, the
                // first failing field ends the check at once and no dialog is shown.
                if (fieldView.getViewType().checkAndApply(alert, errors)) {
                    if (!alert) {
                        return true;
                    }
                    // the collected errors are shown together below
                    anyError = true;
                }
            }
        }

        // Shows everything collected, including items left by earlier direct showError calls, and
        // clears the list.
        showErrorsDialog();
        return anyError;
    }

    /**
     * Expects input shaped as {blockName: {fieldName: value}}; blocks with no registered fields
     * are skipped entirely.
     */
    public void fillFields(JsonObject mDefaultFieldsJson) {
        for (Map.Entry<String, JsonElement> entry : mDefaultFieldsJson.entrySet()) {
            // entry.key is the block name of the fields below it
            String blockName = entry.getKey();
            JsonElement json = entry.getValue();
            LinkedHashMap<String, LayoutFieldView> fields = blockFields.get(blockName);
            if (fields != null) {
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> elementEntry : json.getAsJsonObject().entrySet()) {
                        LayoutFieldView fieldWrapper = fields.get(elementEntry.getKey());
                        if (fieldWrapper != null && !elementEntry.getValue().isJsonNull()) {
                            JsonElement value = elementEntry.getValue();
                            // Primitives are set as their string value, while objects and arrays
                            // are set as their JSON text.
                            if (value.isJsonPrimitive()) {
                                fieldWrapper.getViewType().setValue(value.getAsString());
                            } else {
                                fieldWrapper.getViewType().setValue(value.toString());
                            }
                        } else if (defaultFieldNames.contains(elementEntry.getKey())) {
                            // sub-product fields like via, destination, or quantity are forwarded
                            // to the field managers of all sub-products
                            for (LayoutFieldView subProductField : getFieldMap("subproducts").values()) {
                                // Reached when the name is unknown here or its value is JSON null;
                                // for example, {"fields":{"quantity":2}} with no local quantity
                                // field sends {"fields":{"quantity":2}} to each sub-product
                                // manager, which applies the same rules.
                                FieldManager fieldManager = subProductField.getViewType().getView();

                                if (fieldManager != null) {
                                    JsonObject subField = new JsonObject();
                                    JsonObject subFieldValue = new JsonObject();
                                    subFieldValue.add(elementEntry.getKey(), elementEntry.getValue());
                                    subField.add(blockName, subFieldValue);

                                    fieldManager.fillFields(subField);
                                }
                            }
                        } else {
                            new StringBuilder("fillFields: couldn't find \"").append(elementEntry.getKey()).append("\" in fields");
                        }
                    }
                } else {
                    LogUtils.logErrorMessage(TAG, "fillFields: expected object: " + json);
                }
            }
        }
    }

    /**
     * Skips fields with incomplete personalization, fields that report errors unless migrating,
     * and, when forceUpdate is set, fields not saved to favourites; every other field populates
     * itself from the favourites JSON.
     */
    public void updateFields(JsonObject mFavouritesJson, boolean migration, boolean forceUpdate) {
        for (LayoutFieldView field : fields) {
            FormField type = field.getViewType();

            if (field.isPersonalizationIncomplete() || (!migration && type.hasAnyError()) || (forceUpdate && !type.isSavedToFavourites())) {
                type.hasAnyError();
                continue;
            }

            type.populate(mFavouritesJson, migration, forceUpdate);
        }
    }

    public final void fillSection(JsonObject checkoutJson, String section) {
        // Entries with no matching field, with a JSON null value or whose field is not changeable
        // are ignored; values are read with getAsString, so primitives are expected.
        LinkedHashMap<String, LayoutFieldView> fields = getFieldMap(section);
        for (Map.Entry<String, JsonElement> entry : checkoutJson.entrySet()) {
            JsonElement value = entry.getValue();
            if (!value.isJsonNull()) {
                LayoutFieldView fieldView = fields.get(entry.getKey());
                if (fieldView != null && fieldView.getViewType().isChangeable()) {
                    fieldView.getViewType().setValue(value.getAsString());
                }
            }
        }
    }

    public final void fillCustomerFields(JsonObject customerJson) {
        for (Map.Entry<String, JsonElement> entry : customerJson.entrySet()) {
            final JsonElement value = entry.getValue();
            final String key = entry.getKey();
            // JSON keys are prefixed to match ticket roles, so the key "email" becomes the role
            // "customer_email".
            String roleName = key != null ? "customer_" + key : null;
            if (!value.isJsonNull()) {
                fillCustomerField(value, roleName);
            }
        }
    }

    /**
     * Sets every field whose ticket role equals key, not just the first, and recurses into nested
     * managers; returns true if any field at any depth was set. Each field must have a model.
     */
    private boolean fillCustomerField(final JsonElement value, final String key) {
        boolean any = false;
        for (LayoutFieldView fieldView : fields) {
            if (key.equals(fieldView.getFieldModel().getTicketRole())) {
                fieldView.getViewType().setValue(value.getAsString());
                any = true;
            }
            FieldManager guts = fieldView.getViewType().getView();
            if (guts != null) {
                any |= guts.fillCustomerField(value, key);
            }
        }
        return any;
    }

    /**
     * Depth-first: a field is listed before the matches from its nested manager.
     */
    public final List<Predicate> collectPredicateFields() {
        final List<Predicate> list = new ArrayList<>();
        for (LayoutFieldView fieldView : fields) {
            FormField field = fieldView.getViewType();
            if (field instanceof Predicate) {
                list.add((Predicate) field);
            }
            FieldManager nestedGuts = field.getView();
            if (nestedGuts != null) {
                list.addAll(nestedGuts.collectPredicateFields());
            }
        }
        return list;
    }

    public final List<Callback> collectCallbackFields() {
        final List<Callback> list = new ArrayList<>();
        for (LayoutFieldView fieldView : fields) {
            FormField field = fieldView.getViewType();
            if (field instanceof Callback) {
                list.add((Callback) field);
            }
            FieldManager nestedGuts = field.getView();
            if (nestedGuts != null) {
                list.addAll(nestedGuts.collectCallbackFields());
            }
        }
        return list;
    }

    /**
     * isAssignableFrom also matches subclasses of clazz; nested managers are walked as in
     * collectPredicateFields.
     */
    public final <T extends FormField> List<T> collectFieldsOfType(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (LayoutFieldView fieldView : fields) {
            FormField field = fieldView.getViewType();
            if (clazz.isAssignableFrom(field.getClass())) {
                list.add((T) field);
            }
            FieldManager nestedGuts = field.getView();
            if (nestedGuts != null) {
                list.addAll(nestedGuts.collectFieldsOfType(clazz));
            }
        }
        return list;
    }

    /**
     * Builds the request associated with this form
     *
     * @param applyDefaults passed on to {@link FormField#addToRequest(LinkedHashMap, boolean)} of each field
     * @return request
     */
    public ProductData buildSubmission(boolean applyDefaults) {
        // All fields write into one ordered map, so a later field writing the same key overwrites
        // the earlier value while the key keeps its first position.
        final LinkedHashMap<String, String> fieldMap = new LinkedHashMap<>();
        for (LayoutFieldView fieldView : fields) {
            if (fieldView.isPersonalizationIncomplete()) {
                continue;
            }
            fieldView.getViewType().addToRequest(fieldMap, applyDefaults);
        }
        return new ProductData(null, fieldMap);
    }

    /**
     * This and the pause and stop calls below reach only this manager's own fields; nested
     * managers are not visited.
     */
    public final void resumeFields() {
        for (LayoutFieldView field : fields) {
            field.getViewType().markShown();
        }
    }

    public final void pauseFields() {
        for (LayoutFieldView field : fields) {
            field.getViewType().markHidden();
        }
    }

    public final void stopFields() {
        for (LayoutFieldView field : fields) {
            field.getViewType().onDestroyField();
        }
    }

    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The result intent carries the originating field's reference under ARG_FIELD; intents
            // without it are ignored.
            FieldReference key = (FieldReference) data.getParcelableExtra(BaseTickeosFragment.ARG_FIELD);
            if (key != null) {
                dispatchActivityResult(key, requestCode, resultCode, data);
            }
        }
    }

    public final void dispatchActivityResult(FieldReference key, int requestCode, int resultCode, Intent data) {
        // Uses the same product-aware lookup as findField, so results for sub-product fields reach
        // the field inside the nested manager; unknown keys are only logged.
        final LayoutFieldView field = findField(key);
        if (field != null) {
            field.getViewType().onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtils.logErrorMessage(TAG, "onActivityResult: field not found: " + key);
            if (hasSubproducts()) {
                String.valueOf(getSubproductId());
            }
        }
    }
}
