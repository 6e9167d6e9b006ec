package app.storage;

import java.util.List;

/**
 * The backend's in-app message list.
 */
public class Messages {

    private List<Message2> items;

    public final List<Message2> getItems() {
        return items;
    }
}
