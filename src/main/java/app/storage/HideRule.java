/*
 * Rule that always reports its host as not visible.
 */
package app.storage;

public final class HideRule extends VisibilityRule {
    public HideRule(FormField host) {
        super(host);
    }

    @Override
    public final boolean isVisible() {
        return false;
    }
}
