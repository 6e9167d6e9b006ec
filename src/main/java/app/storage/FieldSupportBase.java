package app.storage;

/**
 * Debug switches of the shop's HTTP layer, set on the debug options screen: while enabled and
 * a value is set, requests carry the cookie XDEBUG_SESSION=value.
 */
public class FieldSupportBase {

    public static boolean xdebugCookieEnabled;
    public static String xdebugCookieValue;
}
