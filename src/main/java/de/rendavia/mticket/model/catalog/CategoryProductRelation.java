package de.rendavia.mticket.model.catalog;

import de.rendavia.mticket.model.JsonModel;

/**
 * This class declares an allowed relation between a ticket and a category.
 */
public final class CategoryProductRelation extends JsonModel {

    // Stores the ID for this relation.
    private int category_product_relation_id;

    // Stores the ID of the product this relations refers to.
    private int product_id;

    // Stores the ID of the category this relation refers to.
    private int category_id;

    // Stores the relation level of this relation.
    private int mRelationLevel;

    /**
     * -1 marks a relation that has no catalog id yet.
     */
    public CategoryProductRelation() {
        // No relation ID assigned yet.
        this.category_product_relation_id = -1;
    }

    /**
     * This constructor is used to create a <code>CategoryProductRelation</code> dynamically.
     *
     * @param paProductId  The ID of the product this relation refers to.
     * @param paCategoryId The ID of the category this relation refers to.
     */
    public CategoryProductRelation(int paProductId, int paCategoryId) {
        // A relation created here has no catalog id and keeps relation level 0 until
        // setRelationLevel is called.
        this.category_product_relation_id = -1;
        this.product_id = paProductId;
        this.category_id = paCategoryId;
    }

    /**
     * @return The catalog-internal ID of this relation.
     */
    public final int getCategoryProductRelationId() {
        return this.category_product_relation_id;
    }

    /**
     * An int representing the id of the product
     *
     * @return The product id
     */
    public final int getProductId() {
        return this.product_id;
    }

    /**
     * An int representing the id of the category
     *
     * @return The category id
     */
    public final int getCategoryId() {
        return this.category_id;
    }

    /**
     * Set the internal relation Level.
     *
     * @param pRelationLevel The level of this relation.
     */
    public final void setRelationLevel(final int pRelationLevel) {
        // The level is only stored here. Neither constructor sets it.
        this.mRelationLevel = pRelationLevel;
    }

    /**
     * Returns the relation level.
     *
     * @return The level of this relation.
     */
    public final int getRelationLevel() {
        return this.mRelationLevel;
    }

}
