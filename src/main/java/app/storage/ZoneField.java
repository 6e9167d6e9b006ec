/*
 * A dialog field for entering zones in a MultiInputLayout. Its zone count, required count, content
 * type and length limits come first from the field model's content and later from a selected
 * product's zones via onZoneSelected. The value is held as the layout's joined text: setValue
 * accepts that text or a JSON array, and populate splits it back into a JSON string array. Layout
 * callbacks toggle and press the dialog's positive button. ZoneCountValidator enforces the
 * required count, and ZoneRequirement hides the field while the zone count is zero.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.model.catalog.BaseProduct;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.ZoneListener;
import de.rendavia.mticket.view.edittext.multiinput.MultiInputLayout;
import de.rendavia.mticket.view.edittext.multiinput.MultiInputListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZoneField extends CustomDialogField implements MultiInputListener, ZoneListener {

    public ZoneField(LayoutFieldView fieldView) {
        super(fieldView);

        // Zone settings are read before the validator and visibility rule are consulted, since
        // both depend on zoneCount and requiredZoneCount.
        this.applyZoneContent(getFieldModel().getContent());
        this.getValidators().add(new ZoneCountValidator(this, this, getContext().getString(R.string.validator_zone)));

        // This runs again here because applyZoneContent skips the visibility update when the model
        // has no content.
        updateVisibility();
    }

    @Override
    public final VisibilityRule createVisibilityRule() {
        return new ZoneRequirement(this, this);
    }

    @Override
    protected final String getDefaultText() {
        return defaultValue != null ? defaultValue : getContext().getString(R.string.choice_default_value);
    }

    @Override
    public final DialogContent createContent() {
        // The window argument is null here; onZoneSelected later rebuilds the layout with the
        // dialog's window.
        MultiInputLayout multiInputLayout = new MultiInputLayout(getContext());

        multiInputLayout.setup(
                null,
                requiredZoneCount,
                zoneCount,
                minLength,
                maxLength,
                contentType
        );
        multiInputLayout.setListener(this);

        return multiInputLayout;
    }

    @Override
    public final String getFormattedDate() {
        return getWrapperView().getText();
    }

    public final MultiInputLayout getWrapperView() {
        // The cast relies on getContent returning the layout built by createContent.
        return (MultiInputLayout) super.getContent();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Cancel re-splits the layout's current text into zones and sets them back with the
            // true flag; for example, "1, 2,3" gives 1, 2 and 3. Empty text leaves the inputs
            // alone.
            case DialogInterface.BUTTON_NEGATIVE:
                ArrayList<String> zones = new ArrayList<>();
                String raw = getFormattedDate().replaceAll("\\s+", "");
                if (raw.length() > 0) {
                    Collections.addAll(zones, raw.split(","));
                    getWrapperView().setValues(zones, true);
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Without a layout the zone handling is skipped, but the parent handler still
                // runs.
                if (getWrapperView() == null) {
                    break;
                }

                String joined = getWrapperView().getText();
                int validValues = getWrapperView().getValidValues().size();
                // An empty entry leaves the previous value unchanged.
                if (joined.length() > 0) {
                    setValue(joined);

                    // show a dialog error
                    if (validValues < zoneCount && errorDialog == null) {
                        // Warns when fewer than zoneCount inputs are valid. It shows at most once
                        // per field, since errorDialog is only set here.
                        String title = getContext().getResources().getString(R.string.field_zones_required_title);
                        String text = String.format(getContext().getResources().getString(R.string.field_zones_required), String.valueOf(zoneCount));
                        errorDialog =
                                ErrorDialog.createTitledBuilder(getContext())
                                        .setTitle(title)
                                        .setMessage(text)
                                        .create();
                        errorDialog.show();
                    }
                }

                break;
        }

        // The parent handler runs for every button after the zone-specific handling.
        super.onClick(dialog, which);
    }

    @Override
    public final void onZoneSelected(BaseProduct baseProduct) {
        // Errors are cleared on every call, even for a null or unchanged product.
        clearError();

        if (baseProduct != null) {
            // Reselecting the same product id keeps the current layout and value.
            if (this.product != null && this.product.getProductId() == baseProduct.getProductId()) {
                new StringBuilder("Called by ").append(CallerInfo.getCallerClass()).append(".")
                        .append(CallerInfo.getCallerMethodName());
            } else {
                new StringBuilder("onRefreshZoneFieldCount refresh for product id  ").append(baseProduct.getProductId())
                        .append(" ").append(baseProduct.getTicketName());

                // The current text is saved before the layout is torn down and rebuilt with the
                // new product's settings, then written back when the new zone count is positive.
                String savedZones = getWrapperView().getText();
                applyZoneContent(baseProduct.getZones());
                getWrapperView().removeAllViews();
                // This setup passes the dialog's window, so the alert dialog must already exist
                // when a product is selected.
                getWrapperView().setup(getAlertDialog().getWindow(), requiredZoneCount, zoneCount, minLength, maxLength, contentType);

                String label;

                if (baseProduct != null) {
                    JsonObject zonesObject = baseProduct.getZones();
                    // A non-empty label in the zones object wins; otherwise the zones element's
                    // label is used. The chosen label goes to both the subtitle and the dialog
                    // title.
                    if (zonesObject.has(FieldKey.LABEL.key) && zonesObject.get(FieldKey.LABEL.key).getAsString().length() > 0) {
                        label = zonesObject.get(FieldKey.LABEL.key).getAsString();
                    } else {
                        label = baseProduct.getZonesElement().getLabel();
                    }
                } else {
                    label = getFieldModel().getLabel();
                }
                getViewHolder().setSubtitle(label);
                getAlertDialog().setTitle(label);

                if (savedZones != null && savedZones.length() > 0 && zoneCount > 0) {
                    getWrapperView().setText(savedZones);
                    // The value is re-read from the layout so it matches what the rebuilt inputs
                    // accepted.
                    setValue(getWrapperView().getText());
                }

                // Recording the product makes a repeat selection of the same id a no-op.
                this.product = baseProduct;
            }
        }
    }

    private void applyZoneContent(JsonObject content) {
        if (content != null) {
            new StringBuilder("handleZoneContent content: ").append(content.toString());
            // A missing number resets zoneCount to 0, which hides the field and turns off the
            // count check. Absent required count, content type and length settings keep their
            // previous values.
            zoneCount = content.has(FieldKey.NUMBER.key) ? content.get(FieldKey.NUMBER.key).getAsInt() : 0;
            if (content.has(FieldKey.NUMBER_REQUIRED.key)) {
                requiredZoneCount = content.get(FieldKey.NUMBER_REQUIRED.key).getAsInt();
            }
            if (content.has(FieldKey.CONTENT_TYPE.key)) {
                contentType = content.get(FieldKey.CONTENT_TYPE.key).getAsString();
            }
            if (content.has(FieldKey.MIN_LENGTH.key)) {
                minLength = content.get(FieldKey.MIN_LENGTH.key).getAsInt();
            }
            if (content.has(FieldKey.MAX_LENGTH.key)) {
                maxLength = content.get(FieldKey.MAX_LENGTH.key).getAsInt();
            }
            updateVisibility();
        }
    }

    @Override
    public final void bindData(FieldViewHolder stringHolder) {
        super.bindData(stringHolder);
        clearError();
        getWrapperView().refreshState();
    }

    private AlertDialog errorDialog = null;

    @Override
    public final void onNoFields() {
        // These two callbacks set visibility directly, independent of the ZoneRequirement rule.
        getFieldView().setVisibility(View.GONE);
    }

    @Override
    public final void onFieldsPresent() {
        getFieldView().setVisibility(View.VISIBLE);
    }

    @Override
    public final void onComplete() {
        // The dialog or its button may not exist yet, in which case the state change is skipped.
        if (getAlertDialog() != null && getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    @Override
    public final void onIncomplete() {
        if (getAlertDialog() != null && getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public final void onSubmit() {
        // Unlike the complete and incomplete callbacks, this assumes the dialog and its positive
        // button exist.
        getAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Override
    public final void setValue(String value) {

        // Null, empty, or any value while zoneCount is not positive stores the default choice text
        // instead.
        if (value == null || value.length() <= 0 || zoneCount <= 0) {
            super.setValue(getResources().getString(R.string.choice_default_value));
            return;
        }

        // anything but a JSON array is taken as raw value
        boolean useRawValues = true;
        JsonElement element = null;
        try {
            // Text that fails to parse is treated as raw. A primitive such as 3 parses but is not
            // an array, so it is raw too.
            element = new JsonParser().parse(value);
        } catch (final JsonSyntaxException e) {
            element = null;
        }

        if (element != null && element.isJsonArray()) {
            useRawValues = false;
            try {

                // Each array item is read as a string, so ["1","2"] and [1,2] both fill two
                // inputs. The stored value then becomes the layout's joined text.
                JsonArray array = element.getAsJsonArray();
                List<String> values = new ArrayList<>();
                for (JsonElement item : array) {
                    values.add(item.getAsString());
                }

                getWrapperView().setValues(values, false);
                super.updateValue(getWrapperView().getText());

            } catch (final JsonSyntaxException e) {
                // ignored
            }
        }

        if (useRawValues) {
            // Raw text goes through the layout first, so the stored value is whatever text the
            // layout kept.
            getWrapperView().setText(value);
            super.setValue(getWrapperView().getText());
        }
    }

    @Override
    public final void populate(JsonObject request, boolean b, boolean b1) {
        JsonArray array = new JsonArray();
        // Whitespace is stripped and the text split on commas; for example, "1, 2" yields
        // ["1","2"]. Empty text leaves the request untouched.
        String raw = getWrapperView().getText().replaceAll("\\s+", "");
        if (raw.length() > 0) {
            String[] values = raw.split(",");
            for (int i = 0; i < values.length; i++) {
                JsonElement item = GsonProvider.getGson().toJsonTree(values[i]);
                array.add(item);
            }
            putJsonElement(request, array);
        }
    }

    private String contentType = "";
    private int minLength = 0;
    /**
     * These are the defaults used until zone content supplies min_length and max_length.
     */
    private int maxLength = 100;
    private BaseProduct product;
    private String defaultValue = null;
    private static final String LOG_TAG = ZoneField.class.getSimpleName();

    /**
     * These counts are package-visible for ZoneCountValidator and ZoneRequirement. zoneCount is
     * rewritten on every applyZoneContent call, but requiredZoneCount only when number_required is
     * present.
     */
    int requiredZoneCount = 0;
    int zoneCount = 0;
}
