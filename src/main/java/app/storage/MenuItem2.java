package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FiLocalizedString;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class MenuItem2 implements Validatable {

    public static final Type LIST_TYPE = new MenuItemListType().getType();
    private static MenuItem2 EMPTY = new NullMenuItem();

    private String key;
    private FiLocalizedString title;
    private String icon_active;
    private String icon_inactive;
    private MenuAction content;

    @Override
    public boolean isValid() {
        return true;
    }

    public final String getKey() {
        return this.key;
    }

    public final FiLocalizedString getTitle() {
        return title == null ? FiLocalizedString.EMPTY : title;
    }

    /**
     * Falls back to the icon of the other state. Returns null only when both icons are unset.
     */
    public final String getIcon(boolean active) {
        if (active) {
            return icon_active != null ? icon_active : icon_inactive;
        } else {
            return icon_inactive != null ? icon_inactive : icon_active;
        }
    }

    public final MenuAction getContent() {
        return content == null ? MenuAction.EMPTY : content;
    }

    /**
     * Follows keys as a path. The first key is matched in rootEntries, and each later key in the
     * items of the previous match. Returns the invalid EMPTY item for an empty key list or when
     * any key has no match.
     */
    public static MenuItem2 findByKeys(List<MenuItem2> rootEntries, List<String> keys) {
        List<MenuItem2> items = rootEntries;
        MenuItem2 actualItem = EMPTY;
        setItem:
        for (String key : keys) {
            // go to sub-elements
            if (actualItem.isValid())
                items = actualItem.getContent().getItems();
            // A null key never matches.
            if (key != null) {
                for (MenuItem2 item : items) {
                    if (item != null && key.equals(item.key)) {
                        actualItem = item;
                        continue setItem;
                    }
                }
            }
            return EMPTY;
        }
        return actualItem;
    }

}
