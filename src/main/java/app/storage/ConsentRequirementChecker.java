/*
 * Decides whether any block of a layout holds a "customer_consent" field whose JSON content sets
 * "required" to true, first gathering such fields across all blocks with
 * ConsentFilter.filterByType and then testing each one.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;

import java.util.ArrayList;
import java.util.List;

public class ConsentRequirementChecker {

    public static boolean hasRequiredConsent(List<LayoutBlock> layoutBlocks) {
        List<LayoutField> consentFields = new ArrayList<>();

        for (LayoutBlock layoutBlock : layoutBlocks) {
            consentFields.addAll(ConsentFilter.filterByType(layoutBlock.getFields(), "customer_consent"));
        }

        // find if there is any required consent field
        List<LayoutField> requiredConsentFields = new ArrayList<>();
        for (LayoutField consentField : consentFields) {
            // A field without a "required" key counts as optional, because has() guards the
            // primitive lookup.
            if (consentField.getContent().has("required")
                    && consentField.getContent().getAsJsonPrimitive("required").getAsBoolean()) {
                requiredConsentFields.add(consentField);
            }
        }

        // An empty block list, or no consent fields at all, gives false.
        return requiredConsentFields.size() > 0;
    }
}
