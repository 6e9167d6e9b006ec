/*
 * Base for visibility rules; each keeps the FormField it decides about as host.
 */
package app.storage;

public abstract class VisibilityRule {
    private final FormField host;

    public abstract boolean isVisible();

    public VisibilityRule(FormField host) {
        this.host = host;
    }

    public final FormField getHost() {
        return this.host;
    }
}
