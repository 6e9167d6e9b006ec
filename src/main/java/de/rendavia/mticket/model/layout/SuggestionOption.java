/*
 * Plain data holder for one suggestion: a description and a list of parameters, read through
 * getters.
 */
package de.rendavia.mticket.model.layout;

import java.util.List;

public final class SuggestionOption {
    private String description;
    List<SuggestionParameter> parameters;

    public final String getDescription() {
        return this.description;
    }

    public final List<SuggestionParameter> getParameters() {
        return this.parameters;
    }
}
