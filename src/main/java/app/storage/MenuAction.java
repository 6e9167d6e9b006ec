/*
 * Describes one menu action by its type string, URL, schema id and child items. perform dispatches
 * on the type to one ActionHandler method, and EMPTY is a NoAction whose perform does nothing.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.Validatable;

import java.util.List;

public class MenuAction implements Validatable {

    public static final MenuAction EMPTY = new NoAction();

    private String type;
    private String schema_id;
    private String url;
    private List<MenuItem2> items;

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Only "browser" passes the url; the other three types pass the menu item, and an unknown or
     * null type does nothing.
     */
    public void perform(ActionHandler context, MenuItem2 menuItem) {
        if ("browser".equals(type)) {
            context.openUrl(url);
        } else if ("webview".equals(type)) {
            context.openWebView(menuItem);
        } else if ("app".equals(type)) {
            context.openApp(menuItem);
        } else if ("list".equals(type)) {
            context.openList(menuItem);
        }
    }

    public final List<MenuItem2> getItems() {
        return ListUtils3.copyOf(items);
    }

    public final String getUrl() {
        return url;
    }

    public final String getSchemaId() {
        return schema_id;
    }

}
