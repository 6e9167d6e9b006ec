/*
 * Passes when the zone field is hidden, needs no zones, or has at least requiredZoneCount valid
 * inputs; for example, 2 required with 1 valid fails.
 */
package app.storage;

import android.view.View;

final class ZoneCountValidator extends Validator {

    private ZoneField zoneField;

    public ZoneCountValidator(ZoneField field, FormField owner, String message) {
        super(owner, message);
        this.zoneField = field;
    }

    @Override
    public final boolean check(FormField owner, boolean mustBeFilled) {
        return zoneField.getFieldView().getVisibility() == View.GONE || zoneField.requiredZoneCount == 0 || zoneField.getWrapperView().getValidValues().size() >= zoneField.requiredZoneCount;
    }
}
