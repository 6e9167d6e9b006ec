/*
 * Plain data holder for one suggestion parameter: a name, a value and a request block string,
 * exposed only through getters.
 */
package de.rendavia.mticket.model.layout;

public final class SuggestionParameter {
    private String name;
    private String request_block;
    private String value;

    public final String getName() {
        return this.name;
    }

    public final String getRequestBlock() {
        return this.request_block;
    }

    public final String getValue() {
        return this.value;
    }
}
