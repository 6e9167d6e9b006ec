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
    protected String geoPointInfo = "";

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
     * Sets the id of the contact (not a point id: the point is verified by its address)
     * @param id contact id
     * @return this builder
     */
    public final ContactPointBuilder setId(String id) {
        return setContactId(id);
    }

    /**
     * Sets the contact's street, which the point carries as its name
     * @param geoPointInfo street and house number
     * @return this builder
     */
    public final ContactPointBuilder setGeoPointInfo(String geoPointInfo) {
        this.geoPointInfo = geoPointInfo;
        return this;
    }

    /**
     * Sets the contact's city, which the point carries as its region
     * @param label city
     * @return this builder
     */
    public final ContactPointBuilder setLabel(String label) {
        setRegion(label);
        return this;
    }

    /**
     * Builds the contact point
     * @return contact point
     */
    public final fiContactPoint build() {
        // The argument order must match the fiContactPoint constructor: the address fields first,
        // then the contact fields; the contact's name (set with setName) is its detail.
        return new fiContactPoint(id, geoPointInfo, region, position,
                contactId, name);
    }
}
