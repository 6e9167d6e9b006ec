package app.storage;

/**
 * Display settings read from a template's header: the bar height in dp, the window in seconds
 * after purchase that ends the ticket's first phase (the header's warn time), and whether the
 * pages lie under a fixed header.
 */
public class TemplateSettings {
    private final TemplateHeader header;

    /**
     * A null header gives the TemplateHeader defaults.
     */
    public TemplateSettings(TemplateHeader header) {
        this.header = header != null ? header : new TemplateHeader();
    }

    public final int getHeaderBarHeight() {
        return this.header.getHeight();
    }

    public final int getValidityDuration() {
        return this.header.getWarnTime();
    }

    public final boolean isPagerOverlay() {
        return this.header.isFixed();
    }
}
