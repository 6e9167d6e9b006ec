package de.allavan.uptrade.android.fahrinfo.foundation;

/**
 * Class to create fiContactPoint Instances
 */
public final class ContactPointBuilder extends PointBase {
    // Defaults
    protected String contactId = "";
    /**
     * Both contact fields default to the empty string, so build() passes non-null values unless a
     * setter got null.
     */
    protected String contactName = "";

    /**
     * Sets the Contact Id
     * @param contactId contact id
     * @return this builder
     */
    public final ContactPointBuilder setContactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    /**
     * Sets the Contact Name
     * @param contactName contact name
     * @return this builder
     */
    public final ContactPointBuilder setContactName(String contactName) {
        this.contactName = contactName;
        return this;
    }

    /**
     * Builds the contact point
     * @return contact point
     */
    public final fiContactPoint build() {
        // The argument order must match the fiContactPoint constructor: inherited fields first,
        // then the contact fields.
        return new fiContactPoint(id, name, region, position,
                contactId, contactName);
    }
}
