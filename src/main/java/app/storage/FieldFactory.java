/*
 * Holds a LayoutFieldView and builds its FormField once, at construction, through the subclass's
 * createViewType. The result is then fixed for the life of the factory.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.view.LayoutFieldView;

public abstract class FieldFactory {
    private LayoutFieldView view;
    private final FormField viewType;

    public abstract FormField createViewType(LayoutField layoutField);

    FieldFactory(LayoutFieldView view) {
        // Must be assigned before createViewType runs, because subclasses call getView() inside it
        // and would otherwise get null.
        this.view = view;
        this.viewType = createViewType(view.getFieldModel());
    }

    public final LayoutFieldView getView() {
        return this.view;
    }

    public final FormField getViewType() {
        return this.viewType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
