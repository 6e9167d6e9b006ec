/*
 * Holder that hands a typed reference and path to the library as a MobileShopReference; both
 * getters return the strings exactly as given, empty or null included.
 */
package app.storage;

import de.rendavia.mticket.MobileShopReference;

final class DebugProductParams implements MobileShopReference {

    private String reference;
    private String path;

    DebugProductParams(final String ref,
                       final String path) {
        this.reference = ref;
        this.path = path;
    }

    @Override
    public String getTMSReference() {
        return reference;
    }

    @Override
    public String getTMSPath() {
        return path;
    }
}
