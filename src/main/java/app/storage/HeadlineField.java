/*
 * Display-only field that inflates the headline layout and fills it with the model's graphic and
 * text through the TextField2 helpers applyGraphic and applyText.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public final class HeadlineField extends TextField2 {

    public HeadlineField(final LayoutFieldView layoutFieldView) {
        super(layoutFieldView);
    }

    @Override
    protected final FieldViewHolder createView(final LayoutInflater inflater, final LayoutField model) {
        final ViewGroup container = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_display_headline,
                getFieldView(), false);

        final TextFieldHolder holder = new TextFieldHolder(container);
        applyGraphic(holder, model);
        applyText(holder, model);
        return holder;
    }
}
