package de.rendavia.mticket.view;

import android.content.Context;

import java.util.List;

/**
 * Field manager for a list of blocks which loads the field values on creation
 */
public final class SimpleFieldManager extends FieldManager {
    public SimpleFieldManager(Context context, List<FieldBlockView> blocks) {
        this(context, blocks, null);
    }

    /**
     * @param listener nullable
     * @param blocks whose fields are managed
     */
    public SimpleFieldManager(Context context, List<FieldBlockView> blocks, LayoutFieldViewListener listener) {
        // The listener is added to every field before initFields loads the values. A null listener
        // is skipped.
        super(context, blocks, null);
        if (listener != null) {
            applyConfiguration(listener);
        }
        initFields();
    }
}
