package app.storage;

/**
 * JSON type "countup_security_method": counts up from the start of the ticket's current phase. A
 * mirrored one shows the fixed duration instead, blinking.
 */
public class CountupSecurityMethod extends SecurityMethod {
    private boolean mirrored = false;

    public final boolean isMirrored() {
        return this.mirrored;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (this.mirrored ? 1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && this.mirrored == ((CountupSecurityMethod) obj).mirrored;
    }
}
