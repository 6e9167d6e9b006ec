package de.rendavia.mticket.options;

import android.content.res.Resources;

import de.rendavia.mticket.options.items.BaseOptionItem;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This groups the option Items
 *
 * @see BaseOptionItem
 */
public class OptionGroup {

    /**
     * Raw name from JSON. It is passed to ResourceUtils.getLocalizedText by resolveName.
     */
    private String name; // name of option group
    // true if the items were set via setItems(); such lists are not filtered for null entries.
    private transient boolean mtFiltered = false;
    /**
     * Transient so Gson neither reads nor writes it. Only the constructor or resolveName sets it.
     */
    private transient CharSequence mtResolvedName;
    private List<BaseOptionItem> items;

    /**
     * * Leere Optionsgruppe erzeugen
     *
     * @param name Anzeigen als Titel für diese Optionsgruppe oder {@code null}
     */
    public OptionGroup(final CharSequence name) {
        // Groups built in code take their title as given. name stays null until resolveName is
        // called.
        this.mtResolvedName = name;
        this.items = new ArrayList<>();
    }

    /**
     * * Leere anonyme Optionsgruppe erzeugen
     */
    public OptionGroup() {
        this(null);
    }

    public void resolveName(final Resources resources) {
        this.mtResolvedName = ResourceUtils.getLocalizedText(resources, name);
    }

    /**
     * * Titel für diese Optionsgruppe.
     *
     * @return Anzeigename, lokalisierter String oder ID.
     */
    public CharSequence getName() {
        // The resolved name wins. The raw name is shown only when nothing was resolved.
        return mtResolvedName != null ? mtResolvedName : name;
    }

    /**
     * * Enthaltene Optionen in dieser Gruppe.
     * Filtert <code>null</code>-Einträge, sofern die Liste nicht per setItems() gesetzt wurde.
     *
     * @return Liste der Optionen dieser Gruppe
     * @see #getItem(int)
     * @see #getItemCount()
     * @see #addItems(BaseOptionItem...)
     */
    public List<BaseOptionItem> getItems() {
        // Null entries are removed from the stored list itself, not from a copy, so getItem
        // indexes match later calls.
        List<BaseOptionItem> tmp = items;

        // filter null entries unless the items were set via setItems()
        if (!mtFiltered) {

            if (tmp == null) {
                // use a modifiable list so that addItem() works
                items = tmp = new ArrayList<>();
            } else {
                final Iterator<BaseOptionItem> it = tmp.iterator();
                while (it.hasNext()) {
                    if (it.next() == null) {
                        it.remove();
                    }
                }
            }
        }
        return tmp;
    }

    /**
     * * Hole eine Option aus dieser Gruppe.
     * Keine Kopie, direkte Referenz!
     *
     * @param index Index von 0 bis {@link #getItemCount()}-1
     * @return Enthaltene Option oder <code>null</code> im Fehlerfall
     * @see #getItems()
     * @see #getItemCount()
     */
    public BaseOptionItem getItem(final int index) {
        final List<BaseOptionItem> items = getItems();
        // Returns null only for an index at or past the end. A negative index still reaches get.
        if (items.size() > index) {
            return items.get(index);
        }
        return null;
    }

    /**
     * * Anzahl der enthaltenen Optionen in dieser Gruppe.
     *
     * @return Anzahl an Einträgen
     * @see #getItems()
     * @see #getItem(int)
     * @see #addItems(BaseOptionItem...)
     */
    public int getItemCount() {
        return getItems().size();
    }

    public void setItems(final List<BaseOptionItem> items) {
        this.items = items;
        // From now on getItems returns this list unchanged, nulls included.
        this.mtFiltered = true;
    }

    /**
     * * Füge diesem Optionengruppe eine neue Option hinzu.
     *
     * @param item Neue Option
     * @see #addItems(BaseOptionItem...)
     */
    public void addItem(final BaseOptionItem item) {
        // Appends straight to the stored list, without the null filtering done by getItems.
        items.add(item);
    }

    public void addItems(final BaseOptionItem... items) {
        for (final BaseOptionItem item : items) {
            addItem(item);
        }
    }

    /**
     * * Gibt zurück, ob mindestens ein Eintrag sichtbar ist.
     *
     * @param authenticationType Art der Authentifizierung
     * @return <code>true</code>, wenn jemand <code>true</code> liefert
     * @see BaseOptionItem#isVisible(MobileShopAuthType)
     */
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        for (final BaseOptionItem item : getItems()) {
            // A null entry in a list given to setItems would throw here, because such lists are
            // not filtered.
            if (item.isVisible(authenticationType)) {
                return true;
            }
        }
        return false;
    }

    public void putVisibleItems(final List<? super BaseOptionItem> visibleItems,
                                final MobileShopAuthType authenticationType) {
        for (final BaseOptionItem item : getItems()) {
            if (item.isVisible(authenticationType)) {
                // Keeps group order. Items are appended to the caller's list and never cleared
                // from it.
                visibleItems.add(item);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '{'
                + "name=" + name
                + " items=" + getItems()
                + '}';
    }
}
