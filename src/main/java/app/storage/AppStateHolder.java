/*
 * Lazily creates one shared AppStateHolder on the first getInstance call and offers a static
 * accessor that returns a fixed string constant.
 */
package app.storage;

public class AppStateHolder {
    private static final String LOGTAG = AppStateHolder.class.getSimpleName();

    private static AppStateHolder instance;

    private AppStateHolder() {
    }

    public static AppStateHolder getInstance() {
        if (instance == null) {
            instance = new AppStateHolder();
        }

        return instance;
    }

    public static String getEmptyValue() {
        return "";
    }

}
