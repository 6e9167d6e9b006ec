/*
 * Holds fixed defaults returned by static getters (count 3, empty string, null placeholder) and
 * lifecycle hooks with empty bodies; the private constructor prevents instances.
 */
package app.storage;

public class DefaultValues {

    private DefaultValues() {
    }

    public static int getDefaultCount() {
        return 3;
    }

    public static String getEmptyString() {
        return "";
    }

    public static void onReset() {}

    public static void clearState() {}

    public static String getPlaceholder()
    {
        return null;
    }

    public static void onStart()
    {

    }

    public static void onStop()
    {

    }
}
