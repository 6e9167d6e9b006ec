package app.storage;

import java.util.List;

/**
 * The backend's in-app message list.
 */
public class Messages {

    private List<InAppMessage> items;

    public final List<InAppMessage> getItems() {
        return items;
    }
}
