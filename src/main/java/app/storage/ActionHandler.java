package app.storage;

/**
 * Receives dispatches from MenuAction.perform, one method per type string. NoAction calls none of
 * them.
 */
public interface ActionHandler {

    /**
     * Handles a "browser" action with the given url.
     */
    public void openUrl(String url);

    /**
     * Handles a "webview" action of the given menu item.
     */
    public void openWebView(MenuItem2 menuItem);

    /**
     * Handles an "app" action of the given menu item.
     */
    public void openApp(MenuItem2 menuItem);

    /**
     * Handles a "list" action of the given menu item.
     */
    public void openList(MenuItem2 menuItem);

}
