/*
 * Turns a PHP-style delimited regex such as "/abc/i" into a Java Pattern. The text between the
 * first and last slash becomes the regex, and the characters after the last slash are read as
 * flags: i, s and m add CASE_INSENSITIVE, DOTALL and MULTILINE, while u adds nothing. A string
 * without two distinct slashes is compiled whole, with no flags.
 */
package app.storage;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class PhpPatternCompiler {

    public static Pattern compile(String pattern) {
        if (pattern == null) {
            // Null is rejected with a PatternSyntaxException at index 0 rather than a
            // NullPointerException.
            throw new PatternSyntaxException("phpPattern can not be null", "null", 0);
        }

        String regex;
        String additionalFlags;
        int beginPattern = pattern.indexOf("/");
        int endPattern = pattern.lastIndexOf("/");
        int flags;

        // Example: "/a/b/im" gives begin 0 and end 3, so the regex is "a/b" and the flags are
        // "im". For "abc/" begin equals end and for "/abc" end is 0, so the whole string is used.
        // Any text before the first slash is dropped.
        if (endPattern > 0 && beginPattern != endPattern) {
            regex = pattern.substring(beginPattern + 1, endPattern);

            // This test always passes, so "/abc/" simply yields an empty flag string.
            if (pattern.length() > endPattern) {
                additionalFlags = pattern.substring(endPattern + 1);

            }
            else {
                additionalFlags = "";
            }

        }
        else {
            additionalFlags = "";
            regex = pattern;
        }

        if (additionalFlags.contains("i")) {
            flags = Pattern.CASE_INSENSITIVE;
        }
        else {
            flags = 0;
        }

        if (additionalFlags.contains("s")) {
            flags |= Pattern.DOTALL;
        }

        if (additionalFlags.contains("u")) {
            // no Java flag is applied for this modifier
        }

        if (additionalFlags.contains("m")) {
            flags |= Pattern.MULTILINE;
        }

        return Pattern.compile(regex, flags);
    }
}
