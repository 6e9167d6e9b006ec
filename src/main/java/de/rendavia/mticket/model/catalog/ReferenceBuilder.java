package de.rendavia.mticket.model.catalog;

import java.util.HashMap;
import java.util.Map;

public final class ReferenceBuilder {

    private HashMap<String, String> params = new HashMap<String, String>();

    private Map<String, String> customer = new HashMap<String, String>();

    /**
     * This method sets the reference field on the product request.
     *
     * @param pReference The reference that is sent along with the product request as a parameter with the key "ref".
     */
    public final void setReference(final String pReference) {
        // A later call replaces the earlier "ref" value, since map keys are unique.
        this.params.put("ref", pReference);
    }

    /**
     * This method sets the path field on the product request.
     *
     * @param pPath The path that is sent along with the product request as a parameter with the key "path".
     */
    public final void setPath(final String pPath) {
        // A later call replaces the earlier "path" value.
        this.params.put("path", pPath);
    }

    /**
     * This method adds additional customer related request fields.
     *
     * @param pCustomerFields The customer fields that should be added to the request.
     */
    public final void addCustomer(final Map<String, String> pCustomerFields) {
        // Fields are merged into the existing ones, and later keys overwrite earlier ones. A null
        // map makes putAll throw NullPointerException.
        this.customer.putAll(pCustomerFields);
    }

}
