/*
 * Offers the integers from content "min" to "max" inclusive as choices, so min 1 and max 3 give
 * "1", "2" and "3". A required field defaults to the first choice.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.view.LayoutFieldView;

import java.util.ArrayList;
import java.util.List;

public final class RangeChoiceField extends ChoiceField {

    public RangeChoiceField(final LayoutFieldView viewType) {
        super(viewType);
    }

    @Override
    protected final String getDefaultText() {
        if (getFieldView().isRequired() && getChoices().size() > 0) {
            return getChoices().get(0).getCompositeKey();
        }
        return super.getDefaultText();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
    }

    @Override
    protected final List<Choice> loadChoices() {
        final int min = getFieldModel().getContent().get("min").getAsInt();
        final int max = getFieldModel().getContent().get("max").getAsInt();

        final List<Choice> choices = new ArrayList<>(max - min + 1);
        for (int i = min; i <= max; i++) {
            final String num = String.valueOf(i);
            final Choice choice = new Choice(num);
            choices.add(choice);
        }

        return choices;
    }
}
