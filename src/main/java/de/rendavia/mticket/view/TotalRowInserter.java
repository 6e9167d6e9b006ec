/*
 * Inserts a fee's layout blocks right after every block that contains a field named "total", so
 * [A, B(total), C] becomes [A, B, F1, F2, C]. With a null fee, or a fee without layout blocks, the
 * input list itself is returned.
 */
package de.rendavia.mticket.view;

import de.rendavia.mticket.model.catalog.LayoutBlock;
import de.rendavia.mticket.model.catalog.LayoutField;
import de.rendavia.mticket.model.items.Fee;

import java.util.ArrayList;
import java.util.List;

public final class TotalRowInserter {

    public static List<LayoutBlock> insertTotalRows(List<LayoutBlock> fields, Fee totalFee) {
        if (totalFee != null) {
            if (totalFee.hasLayoutBlocks()) {
                final List<LayoutBlock> layoutBlocks = totalFee.getLayoutBlocks();
                // insert the fee blocks after each block holding a total field
                List<LayoutBlock> newFields = new ArrayList<>(fields.size() + layoutBlocks.size());
                for (LayoutBlock layoutBlock : fields) {
                    final LayoutField lastField = layoutBlock.findFieldByName("total");
                    newFields.add(layoutBlock);
                    if (lastField != null) {
                        // Repeated for each matching block, so two blocks with a total field each
                        // get the fee blocks after them.
                        newFields.addAll(totalFee.getLayoutBlockList());
                    }
                }
                fields = newFields;
            }
        }
        return fields;
    }
}
