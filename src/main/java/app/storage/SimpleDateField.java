/*
 * Date field using a plain DateSlider bounded by the field's DateValidators. Its changes reach
 * AbstractDateField.onDateChanged through the listener, and the slider also creates its dialog.
 */
package app.storage;

import android.app.Dialog;

import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.view.dateslider.DateSlider;

public final class SimpleDateField extends AbstractDateField {

    public SimpleDateField(LayoutFieldView layoutFieldView) {
        super(layoutFieldView, (byte) 0);
    }

    @Override
    public final Dialog createDialog() {
        return getDateSlider().createDialog(getContext());
    }

    @Override
    protected final DateSlider createDateSlider() {
        // Unlike DefaultDateField, this slider gets no JSON content, semester provider or title
        // provider.
        DateSlider dateSlider = DateSlider.create();
        applyDateRange(dateSlider);
        dateSlider.setListener(this);
        return dateSlider;
    }

}
