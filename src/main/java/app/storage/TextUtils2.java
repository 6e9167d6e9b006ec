package app.storage;

import java.util.Locale;

/**
 * Text checks and the normalized form of resource names.
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True when the text contains at least one character that is not white space.
     */
    public static boolean hasText(CharSequence s) {
        if (s != null) {
            for (int i = 0, n = s.length(); i < n; i++) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The form under which resources are listed in the manifest: trimmed and lower case. Null
     * stays null.
     */
    public static String normalize(String name) {
        return name == null ? null : name.trim().toLowerCase(Locale.GERMAN);
    }
}
