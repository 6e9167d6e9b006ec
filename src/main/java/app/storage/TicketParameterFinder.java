/*
 * Looks up a field by name across layout blocks in list order and returns the first block's match;
 * an empty list or no match in any block yields null.
 */
package app.storage;

import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;

import java.util.List;

public final class TicketParameterFinder {
    public static LayoutField findFirstMatch(List<LayoutBlock> list, String string) {
        LayoutField layoutField;
        for (LayoutBlock layoutBlock : list) {
            layoutField = layoutBlock.findFieldByName(string);
            if (layoutField != null) {
                return layoutField;
            }
        }
        layoutField = null;
        return layoutField;
    }
}
