/*
 * Rule that always reports its host as visible.
 */
package app.storage;

public final class ShowRule extends VisibilityRule {
    public ShowRule(FormField host) {
        super(host);
    }

    @Override
    public final boolean isVisible() {
        return true;
    }
}
