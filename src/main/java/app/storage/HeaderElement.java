package app.storage;

/**
 * Base of the ticket-template header elements. The JSON "type" picks the concrete class in
 * ElementDeserializer; the name only labels an element in error reports.
 */
public abstract class HeaderElement {
    private String name;

    public final String getName() {
        return this.name;
    }

    /**
     * Hook for a template's security animation: after applyDefaultHeader() has set up the grey
     * global borders, the element takes the top area of them.
     */
    public void apply(TemplateContent content) {
        content.getHeader().getGlobal().setTop(this);
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (this.name == null ? 0 : this.name.hashCode());
    }

    /**
     * Elements of different classes are never equal; subclasses add their own fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        HeaderElement other = (HeaderElement) obj;
        return this.name == null ? other.name == null : this.name.equals(other.name);
    }
}
