/*
 * Selects layout fields for consent handling: filterByType keeps fields whose type equals a given
 * string, and filterConsentsToShow keeps fields that are changeable "always" or that fail the
 * isConsentEnabled visibility test. Both build new lists in input order.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutField;

import java.util.ArrayList;
import java.util.List;

public final class ConsentFilter {
    public static List<LayoutField> filterByType(List<LayoutField> list, String string) {
        // Sized to the input because at most every field passes; a field with a null type never
        // matches, since equals is called on the argument.
        List<LayoutField> arrayList = new ArrayList<>(list.size());
        for (LayoutField layoutField : list) {
            if (!string.equals(layoutField.getType())) {
                continue;
            }
            arrayList.add(layoutField);
        }
        return arrayList;
    }

    public static List<LayoutField> filterConsentsToShow(List<LayoutField> allConsents) {
        List<LayoutField> result = new ArrayList<>();
        for (LayoutField layoutField : allConsents) {
            // fields that are always changeable are kept
            if ("always".equals(layoutField.getChangeableIfType())) {
                result.add(layoutField);
            }
            // otherwise keep fields whose visibility type is "never"
            else if (!ConsentFilter.isConsentEnabled(layoutField)) {
                result.add(layoutField);
            }
        }
        return result;
    }

    public static boolean isConsentEnabled(LayoutField layoutField) {
        // Any visibility other than "never", including null, counts as enabled.
        return !"never".equals(layoutField.getVisibleIfType());
    }
}
