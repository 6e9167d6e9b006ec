/*
 * Maps the content "type" of a display layout field to a form field class: text, link, headline,
 * summary or fee row, or image. An absent type is logged, and an absent or unknown type ends in
 * DefaultField.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public class DisplayFieldFactory extends FieldFactory {
    private static final String TAG = DisplayFieldFactory.class.getSimpleName();

    public DisplayFieldFactory(LayoutFieldView view) {
        super(view);
    }

    @Override
    public final FormField createViewType(LayoutField field) {
        // Starts empty, so a missing key matches none of the checks below and the method returns
        // DefaultField.
        String type = "";
        if (field.getContent().has("type")) {
            type = field.getContent().get("type").getAsString();
        } else {
            LogUtils.logErrorMessage(TAG, "Content does not contain required key \"type\"");
        }
        if ("display_text".equals(type)) {
            return new TextField2(getView());
        }
        if ("display_link".equals(type)) {
            return new LinkField(getView());
        }
        if ("display_headline".equals(type)) {
            return new HeadlineField(getView());
        }
        // summary_item and payment_fee share one field class.
        if ("summary_item".equals(type) || "payment_fee".equals(type)) {
            return new TicketField(getView());
        }
        if ("image".equals(type)) {
            return new ImageField(getView());
        }
        return new DefaultField(getView());
    }
}
