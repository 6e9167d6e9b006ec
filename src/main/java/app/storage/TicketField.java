/*
 * A read-only summary field for a cart line. It inflates a summary layout with the label and a
 * formatted price, and builds a hint from the content's key/value parameters. It renders either a
 * value or an error message, with the value color decided by the enabled flag. It registers itself
 * as the root view's long-click listener so subclasses can react by overriding onLongClick. Its
 * populate, loadValue and base bindData do nothing, so the field adds nothing to requests.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.model.KeyValuePair;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

public class TicketField extends FormField implements View.OnLongClickListener {

    private static final String LOG_TAG = TicketField.class.getSimpleName();

    public TicketField(LayoutFieldView fieldView) {
        super(fieldView);

        getRootView().setOnLongClickListener(this);
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField layoutField) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_summary, getFieldView(), false);
        TextFieldHolder holder = new TextFieldHolder(layout);

        holder.setSubtitle(layoutField.getLabel());

        // Without content only the label subtitle is shown.
        if (layoutField.getContent() == null) {
            return holder;
        }

        JsonElement priceObject = layoutField.getContent().get("price");
        JsonElement qtyObject = layoutField.getContent().get("quantity");
        JsonElement priceTotalObject = layoutField.getContent().get("price_total");
        JsonElement currencyObject = layoutField.getContent().get("currency");

        // Missing or non-primitive entries count as absent, and a missing quantity counts as 1.
        BigDecimal price = priceObject instanceof JsonPrimitive ? priceObject.getAsBigDecimal() : null;
        String currency = currencyObject instanceof JsonPrimitive ? currencyObject.getAsString() : null;
        int quantity = qtyObject instanceof JsonPrimitive ? qtyObject.getAsInt() : 1;
        BigDecimal priceTotal = priceTotalObject instanceof JsonPrimitive ? priceTotalObject.getAsBigDecimal() : null;

        // A total is derived only when none is given; for example, price 2.50 and quantity 3 give
        // 7.50. An explicit price_total is used as is.
        if (priceTotal == null && price != null) {
            priceTotal = price.multiply(new BigDecimal(quantity));
        }

        // Without both a total and a currency, no value is set on the holder.
        if (priceTotal == null || currency == null) {
            return holder;
        }

        CharSequence value = CurrencyFormatter.format(priceTotal, currency);

        // The breakdown line is added only for more than one unit at a positive unit price; for
        // example, a total of 7.50 is followed by "(3 x 2.50)" in the formatted currency.
        if (quantity > 1 && price != null && price.signum() > 0) {
            String priceText = CurrencyFormatter.format(price, currency);
            // The length of the formatted total marks where the enlarged span ends and the colored
            // breakdown span begins.
            int priceTotalLength = value.length();

            SpannableString spannableString = new SpannableString(value + "\n(" + quantity + " x " + priceText + ")");

            // The total is drawn 1.18 times the normal size, and everything after it takes the
            // description color.
            spannableString.setSpan(new RelativeSizeSpan(1.18f), 0, priceTotalLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int color = ViewUtils.getThemeColor(
                    getContext(),
                    R.attr.tickeos_text_color_description
            );

            spannableString.setSpan(
                    new ForegroundColorSpan(color), priceTotalLength, spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            value = spannableString;
        }

        holder.setValue(value);

        return holder;
    }

    @Override
    protected final String getHint() {
        final JsonObject content = getFieldView().getFieldModel().getContent();

        if (content != null && content.has("parameter")) {
            // The TypeToken subclass preserves ArrayList<KeyValuePair> at runtime so Gson builds
            // KeyValuePair items.
            final Type listType = new ParameterListType().getType();

            final List<KeyValuePair> parameters = GsonProvider
                    .getGson()
                    .fromJson(content.get("parameter"), listType);

            final StringBuilder sb = new StringBuilder();
            boolean firstItem = true;

            // Entries are joined by newlines. An unprintable key drops the "key: " prefix and an
            // unprintable value is left out, so an entry with both prints an empty line.
            for (KeyValuePair parameter : parameters) {
                if (!firstItem) {
                    sb.append("\n");
                }

                if (!parameter.hasUnprintableKey()) {
                    sb.append(parameter.getKey()).append(": ");
                }

                if (!parameter.hasUnprintableValue()) {
                    sb.append(parameter.getValue());
                }

                firstItem = false;
            }

            return sb.toString();
        }

        // Without content or a parameter entry there is no hint and null is returned.
        return null;
    }

    /**
     * Sets text to field
     *
     * @param stringHolder instance to render to
     * @param value        value to set
     */
    @Override
    protected final void bindView(FieldViewHolder stringHolder, String value, int type) {
        // type 1 sets the value, type 2 shows the value as error message
        if (type == 1) {
            // The value path clears any earlier message and hides the message view.
            stringHolder.setValue(value);
            stringHolder.setValueColor(
                    ViewUtils.getThemeColor(
                            getContext(),
                            android.R.attr.textColorPrimary
                    )
            );
            stringHolder.setMessage(null);
            stringHolder.setVisibility(View.GONE);
        } else if (type == 2) {
            // For errors only the tint color and message change; the value text is left as it was.
            stringHolder.setTintColor(
                    ViewUtils.getThemeColor(
                            getContext(),
                            R.attr.tickeos_text_color_error
                    )
            );
            stringHolder.setMessage(value);
            stringHolder.setVisibility(View.VISIBLE);
        }

        // disabled state
        if (enabled) {
            // This step runs after either type, so the enabled flag decides the final value color
            // and overrides the primary color set for type 1. Any other type value gets only this
            // step.
            stringHolder.getContainer().setEnabled(true);
            stringHolder.setValueColor(
                    ViewUtils.getThemeColor(
                            getContext(),
                            android.R.attr.textColorPrimary
                    )
            );
        } else {
            stringHolder.getContainer().setEnabled(false);
            stringHolder.setValueColor(
                    ViewUtils.getThemeColor(
                            getContext(),
                            R.attr.tickeos_text_color_disabled
                    )
            );
        }
    }

    @Override
    public final void populate(JsonObject request, boolean includeErrors, boolean includeLabels) {
        // do nothing
    }

    /**
     * ProductField overrides this to open its detail screen; the base summary has nothing to bind.
     */
    @Override
    protected void bindData(FieldViewHolder stringHolder) {
        // do nothing
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long click unconsumed, so the view's default handling
        // continues.
        return false;
    }

    @Override
    public final void loadValue() {
        // do nothing
    }
}
