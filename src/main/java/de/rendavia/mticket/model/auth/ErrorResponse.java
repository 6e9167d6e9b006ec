/*
 * Carries a message, validation errors and layout blocks. getLayoutBlocks returns the field
 * unchanged, so callers get null when no blocks were set.
 */
package de.rendavia.mticket.model.auth;

import de.rendavia.mticket.model.JsonModel;
import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.correction.ValidationError;

import java.util.List;

/**
 * Model for Error JSON responses. Can contain the optional "errors" field.
 */
public class ErrorResponse extends JsonModel {
    private String message;
    private List<ValidationError> errors;
    private List<LayoutBlock> layout_blocks;

    public final String getMessage() {
        return message;
    }

    public final List<LayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }
}
