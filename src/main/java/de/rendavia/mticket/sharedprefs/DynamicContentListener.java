package de.rendavia.mticket.sharedprefs;

/**
 * Specifies a listener for dynamic content changes. Instances can be added with
 * {@link MobileShopSession#addDynamicContentListener(DynamicContentListener)}.
 */
public interface DynamicContentListener
{
    /**
     * This method is called whenever the "required dynamic content" flag of the session
     * changes - e.g. whenever dynamic content becomes required or when it is not required anymore.
     */
    void onDynamicContentChanged();
}
