/*
 * Shows a read-only display field with an optional graphic label and a text value taken from the
 * field content. The text is rendered as HTML when the content's html entry is true. The layout
 * rests on two flags, hasGraphic and hasText, which applyGraphic, applyText and later setValue
 * raise. updateVisibility turns these flags into which of subtitle and value is visible and how
 * the value is aligned. A FieldAction delivered through onResult drives both JSON population and
 * bindData.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class TextField2 extends FormField implements ValueListener {

    private final static String TAG = TextField2.class.getSimpleName();
    /**
     * Both flags only ever become true in this class. updateVisibility reads them to choose the
     * layout.
     */
    protected boolean hasGraphic;
    protected boolean hasText;

    /**
     * Null until onResult supplies one. While it is null, populate and bindData do nothing.
     */
    private FieldAction mBehavior;

    public TextField2(LayoutFieldView field) {
        super(field, true);
    }

    @Override
    protected FieldViewHolder createView(LayoutInflater inflater, LayoutField field) {
        final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_display, getFieldView(), false);
        final TextFieldHolder holder = new TextFieldHolder(vg);
        // Binding happens at creation, so the content's graphic and text show before any value is
        // set.
        bindView(holder, field);
        return holder;
    }

    protected final void bindView(TextFieldHolder holder, LayoutField field) {
        applyGraphic(holder, field);
        applyText(holder, field);
        updateVisibility(holder);
    }

    @Override
    public final boolean isFocusable() {
        return false;
    }

    protected void applyGraphic(FieldViewHolder holder, LayoutField field) {
        // Labels made only of whitespace are not graphic, so they leave hasGraphic false.
        if ((field.getLabel() != null) && TextUtils.isGraphic(field.getLabel())) {
            holder.setSubtitle(field.getLabel());
            hasGraphic = true;
        }
    }

    protected void applyText(FieldViewHolder holder, LayoutField field) {
        if (field.getContent().has("text")) {
            final JsonElement text = field.getContent().get("text");
            // A JSON null text leaves hasText false, just like a missing text key.
            if (!GsonProvider.isJsonNull(text)) {
                if (isHtml()) {
                    holder.setValue(Html.fromHtml(text.getAsString()));
                } else {
                    holder.setValue(text.getAsString());
                }
                hasText = true;
            }
        }
    }

    protected final void updateVisibility(FieldViewHolder holder) {
        // Example: a graphic alone shows only the subtitle, and text alone shows only the value,
        // left aligned. Both, or neither, show both, with the value right aligned.
        if (hasGraphic && !hasText) {
            holder.setSubtitleVisibility(View.VISIBLE);
            holder.setValueVisibility(View.GONE);
        } else if (hasText && !hasGraphic) {
            holder.setSubtitleVisibility(View.GONE);
            holder.setValueVisibility(View.VISIBLE);
            holder.getValueView().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            holder.setSubtitleVisibility(View.VISIBLE);
            holder.setValueVisibility(View.VISIBLE);
            holder.getValueView().setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    protected JsonElement getDefaultValue() {
        // Falls back to an empty string primitive when text is missing or JSON null.
        if (getFieldModel().getContent().has("text")) {
            final JsonElement text = getFieldModel().getContent().get("text");
            if (!GsonProvider.isJsonNull(text)) {
                return text;
            }
        }
        return new JsonPrimitive("");
    }

    @Override
    public final void populate(JsonObject jsonObject, boolean ignoreLocalErrors, boolean saveFavourites) {
        FieldAction behavior = getBehavior();
        if (behavior != null) {
            behavior.putJsonValue(this, jsonObject, ignoreLocalErrors, saveFavourites);
        }
    }

    @Override
    protected void bindData(FieldViewHolder holder) {
        FieldAction behavior = getBehavior();
        if (behavior != null) {
            behavior.onClick(this);
        }
    }



    //------------------------------------------------
    // ValueListener bindings
    //------------------------------------------------


    @Override
    public final void setValue(String value) {
        // Raised before binding, so updateVisibility inside bindView switches to a text layout.
        hasText = true;
        // State 1 renders the value and clears any error message.
        bindView(getViewHolder(), value, 1);
    }

    @Override
    public final void updateValue(String value) {
    }


    //------------------------------------------------
    // View update / intitialisation
    //------------------------------------------------


    private boolean isHtml() {
        boolean isHtml = false;
        if (getFieldModel().getContent().has("html")) {
            final JsonElement element = getFieldModel().getContent().get("html");
            if (!GsonProvider.isJsonNull(element)) {
                // A missing or JSON null html entry means plain text.
                isHtml = element.getAsBoolean();
            }
        }
        return isHtml;
    }

    // state 1 shows a value, state 2 shows an error message
    @Override
    protected final void bindView(FieldViewHolder holder, String value, int state) {
        // Any state other than 1 or 2 leaves the holder unchanged.
        if (state == 1) {
            if (isHtml()) {
                holder.setValue(Html.fromHtml(value));
            } else {
                holder.setValue(value);
            }
            // Restores the primary text colour and clears and hides the message, which undoes an
            // earlier state 2.
            holder.setValueColor(ViewUtils.getThemeColor(getContext(), android.R.attr.textColorPrimary));
            holder.setMessage(null);
            holder.setVisibility(View.GONE);
            updateVisibility(holder);
        } else if (state == 2) {
            // State 2 tints with the theme error colour and shows value as the message, leaving
            // the displayed value and layout flags as they were.
            holder.setTintColor(ViewUtils.getThemeColor(getContext(), R.attr.tickeos_text_color_error));
            holder.setMessage(value);
            holder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResult(FieldAction behavior) {
        mBehavior = behavior;
    }

    private FieldAction getBehavior() {
        return mBehavior;
    }
}
