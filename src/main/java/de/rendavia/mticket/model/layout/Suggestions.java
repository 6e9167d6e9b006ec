/*
 * Plain data holder for a title, a description and a list of SuggestionOption entries.
 * ErrorResponse.hasSuggestions checks this list for at least one entry.
 */
package de.rendavia.mticket.model.layout;

import java.util.List;

public final class Suggestions {
    private String description;
    private List<SuggestionOption> options;
    private String title;

    public final List<SuggestionOption> getOptions() {
        return this.options;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }
}
