/*
 * Carries an error reply: an optional message, a list of validation errors, optional address
 * suggestions, and username and password strings. Its checks treat null and empty values alike.
 */
package de.rendavia.mticket.model.layout;

import de.rendavia.mticket.model.correction.ValidationError;

import java.util.List;

public class ErrorResponse {
    private List<ValidationError> errors;
    private String message;
    private String password;
    private Suggestions suggestions;
    private String username;

    public final List<ValidationError> getErrors() {
        return this.errors;
    }

    public final Suggestions getSuggestions() {
        return this.suggestions;
    }

    public final boolean hasSuggestions() {
        // True only when suggestions exist and hold at least one option. A null option list counts
        // as none.
        return (this.suggestions == null || this.suggestions.getOptions() == null
                || this.suggestions.getOptions().size() <= 0) ? false : true;
    }

    public final boolean hasErrors() {
        return this.errors != null && this.errors.size() > 0;
    }

    public final boolean isAddressSuggestion() {
        ValidationError error;
        // True only when there is exactly one error, that error is non-null, its code is
        // "address_suggestion", and at least one suggestion option exists. For example, two errors
        // give false, and so does one such error with an empty option list.
        return hasErrors()
                && this.errors.size() == 1
                && (error = this.errors.get(0)) != null
                && "address_suggestion".equals(error.getErrorCode())
                && hasSuggestions();
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getUsername() {
        return this.username;
    }

    public final boolean hasMessage() {
        return this.message != null && this.message.length() > 0;
    }

    public final String getMessage() {
        return this.message;
    }
}
