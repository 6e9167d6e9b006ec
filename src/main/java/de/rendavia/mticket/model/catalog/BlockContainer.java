package de.rendavia.mticket.model.catalog;

import java.util.List;

/**
 * Extends ProductIdentity so implementors can bind their blocks to a product id.
 */
public interface BlockContainer extends ProductIdentity {

	/**
	 * This method returns the available layout blocks for the product.
	 * @return The list of blocks to show with this product.
	 */
	List<LayoutBlock> getLayoutBlocks();
	
}
