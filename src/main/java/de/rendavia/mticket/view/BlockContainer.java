/*
 * Builds one FieldBlockView per LayoutBlock into a caller-supplied ViewGroup and keeps two lists
 * in step with it: the block views in the order they were added, and a flat list of every field
 * view those blocks contain. addBlocks appends to all three, and clearViews empties all three
 * together, so the lists keep matching the container's children.
 */
package de.rendavia.mticket.view;

import android.content.Context;
import android.view.ViewGroup;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.model.catalog.LayoutBlock;

import java.util.ArrayList;
import java.util.List;

public final class BlockContainer {

	private List<FieldBlockView> blocks;
	private List<LayoutFieldView> fieldViews;

	private final boolean editable;
	private final ViewGroup container;
	private final Context context;
	private BaseTickeosFragment host;

	public BlockContainer(BaseTickeosFragment host, final ViewGroup container, final boolean editable) {
		this.blocks = new ArrayList<>();
		this.fieldViews = new ArrayList<>();

		this.context = container.getContext();
		this.host = host;
		this.container = container;
		this.editable = editable;
	}

	public final List<FieldBlockView> getBlocks() {
		return blocks;
	}

	public final List<LayoutFieldView> getFieldViews() {
		return fieldViews;
	}

	public final void clearViews() {
		container.removeAllViews();
		blocks.clear();
		fieldViews.clear();
	}

	public final void addBlocks(final List<LayoutBlock> layoutBlocks) {
		for (LayoutBlock layoutBlock : layoutBlocks) {
			// Each block gets the same host and editable flag; its fields are collected before the
			// block is attached, so fieldViews follows block order.
			FieldBlockView fieldBLockView = new FieldBlockView(context, layoutBlock, host, editable);
			fieldViews.addAll(fieldBLockView.getFields());
			blocks.add(fieldBLockView);
			container.addView(fieldBLockView);
		}
	}

	public final void setAllEnabled(boolean enabled) {
		if (blocks != null) {
			for (FieldBlockView block : blocks) {
				block.setFieldsEnabled(enabled);
			}
		}
	}

	public final void removeLastBottomMargin() {
		if (blocks.size() > 0) {
			FieldBlockView lastItem = blocks.get(blocks.size() -1);
			// The cast assumes the block's layout params carry margins, which holds once addView
			// has given it params from the container.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lastItem.getLayoutParams();
			params.bottomMargin = 0;
			lastItem.setLayoutParams(params);
		}
	}

	/**
	 * @return true if container has flagged blocks
	 */
	public final boolean hasFlaggedBlock() {
		for (FieldBlockView block : blocks) {
			// Returns on the first block with displayed fields; an empty container yields false.
			if (block.hasDisplayedFields()) {
				return true;
			}
		}
		return false;
	}

}
