/*
 * Shows the chosen payment method and opens a list of payment methods when tapped. The selection
 * arrives as JSON in setValue, is parsed into paymentData and drawn by updateViews; populate sends
 * only that method's id under the field name "id". The value is never stored in favourites.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.items.PaymentMethod;
import de.rendavia.mticket.view.LayoutFieldView;

public class PaymentChoiceField extends TextField {

    private static final String TAG = PaymentChoiceField.class.getSimpleName();
    private PaymentMethod paymentData;
    private PaymentMethodViewHolder paymentView;

    public PaymentChoiceField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public final FieldViewHolder getViewHolder() {
        // This is paymentView, which stays null until createView has run. updateViews also writes
        // to it, so loadValue and setValue depend on createView having been called first.
        return paymentView;
    }

    @Override
    protected final FieldViewHolder createView(LayoutInflater inflater, LayoutField fieldModel) {
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_payment_choice,
                getFieldView(), false);
        this.paymentView = new PaymentMethodViewHolder(content);
        return paymentView;
    }

    @Override
    public final void loadValue() {
        updateViews();
    }

    @Override
    public final void bindData(FieldViewHolder holder) {
        // The block config must be a BuyFlowFragment; any other type makes this cast throw a
        // ClassCastException.
        startFragment(new PaymentListFragment(((BuyFlowFragment)
                getFieldView().getBlock().getConfig()).getConFragment(), false),
                PaymentListFragment.TAG);
    }

    @Override
    public final void populate(JsonObject root, boolean includeHiddenFields, boolean validate) {
        // If no method has been chosen, nothing is written to root.
        if (paymentData != null) {
            putJsonValue(root, paymentData.getId());
        }
    }

    @Override
    public final String getFieldName() {
        return "id";
    }

    @Override
    public final boolean isSavedToFavourites() {
        return false;
    }

    @Override
    public final void setValue(String value) {
        try {
            // If the JSON is malformed, the exception is caught before updateViews runs, so the
            // previous paymentData and views stay as they were.
            this.paymentData = GsonProvider.getGson().fromJson(value,
                    PaymentMethod.class);
            updateViews();
        } catch (JsonSyntaxException e) {
            new StringBuilder().append(e.getClass().getName())
                    .append(e.getMessage());
        }
    }

    private void updateViews() {
        if (this.paymentData != null) {
            paymentView.setName(paymentData.getName());
            paymentView.setLogoFromPath(paymentData.getLogoResourceIdentifier());
            // A stored method shows its own hint text; any other method shows a prompt to change
            // it.
            if (this.paymentData.isStored()) {
                paymentView.setHint(paymentData.getHintText());
            } else {
                paymentView.setHint(getContext().getString(R.string.tickeos_payment_change));
            }
        } else {
            // With no selection, a placeholder name and a generic logo are shown, and the hint is
            // left as it was.
            paymentView.setName(getContext().getString(R.string.tickeos_no_payment_selected));
            paymentView.setLogo(getContext().getResources().getDrawable(R.drawable.payment_logo_unknown));
        }
    }
}
