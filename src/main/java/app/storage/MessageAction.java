package app.storage;

/**
 * A button of an in-app message. type is "web", "store", "never-show-again" or "cancel"; link is
 * the URL or store address that "web" and "store" open.
 */
public class MessageAction {

    private String type;
    private String title;
    private String link;

    public MessageAction() {
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getLink() {
        return link;
    }
}
