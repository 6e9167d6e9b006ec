/*
 * Base holder for an id and a package name that exposes only the id.
 */
package de.rendavia.mticket.model;

public class IdentifiedItem {

    private String package_name;
    private String id;

    public final String getId() {
        return this.id;
    }

}
