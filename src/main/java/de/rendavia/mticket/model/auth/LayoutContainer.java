/*
 * Holds one list of layout blocks; its getter passes the field through ListUtils.nullToEmpty
 * instead of returning it directly.
 */
package de.rendavia.mticket.model.auth;

import app.storage.ListUtils;

import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.List;

public class LayoutContainer {
    private List<LayoutBlock> layout_blocks;

    public final List<LayoutBlock> getLayoutBlocks() {
        return ListUtils.nullToEmpty(layout_blocks);
    }
}
