package app.storage;

import java.util.Map;
import java.util.Objects;

/**
 * A text element whose text is a time template chosen by elapsed seconds: each schemata key is a
 * threshold in seconds, schemata_default applies past the last one.
 */
public abstract class SecurityMethod extends TextElement {
    private Map<String, String> schemata;
    private String schemata_default;

    public final Map<String, String> getSchemata() {
        return this.schemata;
    }

    public final String getSchemataDefault() {
        return this.schemata_default;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hash(this.schemata, this.schemata_default);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        SecurityMethod other = (SecurityMethod) obj;
        return Objects.equals(this.schemata, other.schemata) && Objects.equals(this.schemata_default, other.schemata_default);
    }
}
