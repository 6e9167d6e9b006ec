/*
 * A visibility rule that shows the zone field only while its zone count is positive.
 */
package app.storage;

final class ZoneRequirement extends VisibilityRule {

    private ZoneField zoneField;

    public ZoneRequirement(ZoneField field, FormField owner) {
        super(owner);
        this.zoneField = field;
    }

    @Override
    public final boolean isVisible() {
        return zoneField.zoneCount > 0 ;
    }
}
