package app.storage;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converts backend date formats built from %t conversions into SimpleDateFormat patterns.
 */
public class DateFormatConverter {
    private static final Map<String, String> backendPatternMap;

    static {
        Map<String, String> patternMap = new HashMap<String, String>();
        patternMap.put("%tA", "EEEE"); // Full name of the day of the week
        patternMap.put("%ta", "EEE"); // Abbreviated name of the day of the week
        patternMap.put("%tB", "MMMM"); // Full name of the month
        patternMap.put("%tb", "MMM"); // Abbreviated name of the month
        patternMap.put("%th", "MMM"); // Same as %b
        // Conversions marked as not supported map to empty strings, so they vanish from the
        // result.
        patternMap.put("%tC", "");    // Not supported

        patternMap.put("%td", "dd");      // 2-digit day of the month (with leading zeros)
        patternMap.put("%te", "d");       // day of the month (without leading zeros)
        patternMap.put("%tD", "MM/dd/yy");  // %tD    Date formatted as %tm/%td/%ty
        patternMap.put("%tF", "yyyy-MM-dd");// ISO 8601 complete date formatted as %tY-%tm-%td
        patternMap.put("%tj", "DDD");     // Day of year, 3-digit

        patternMap.put("%tm", "MM");      // Month, 2-digit
        patternMap.put("%tw", "ww");      // Week of year, 2-digit
        patternMap.put("%tY", "yyyy");    // Year, 4-digit (with leading zeros)
        patternMap.put("%ty", "yy");      // Year, 2-digit (with leading zeros)

        patternMap.put("%tH", "HH");      // Hour in 24-hour format, 2-digit (with leading zeros)
        patternMap.put("%tI", "hh");      // Hour in 12-hour format, 2-digit (with leading zeros)
        patternMap.put("%tk", "H" );      // Hour in 24-hour format (without leading zeros)
        patternMap.put("%tl", "h");       // Hour in 12-hour format (without leading zeros)

        patternMap.put("%tM", "mm");      // Minute in hour, 2-digit (with leading zeros)
        patternMap.put("%tS", "ss");      // Seconds in a minute, 2-digit (with leading zeros)
        patternMap.put("%tL", "SSS");     // Milliseconds. Format: 000-999
        patternMap.put("%tN", "");        // Not supported
        patternMap.put("%tp", "a");       // Locale-specific morning or afternoon marker
        patternMap.put("%Tp", "a");       // Same as %tp
        patternMap.put("%tz", "Z");       // RFC822 (Z) numeric timezone offset from GMT
        patternMap.put("%tZ", "z");       // z Abbreviation for time zone.
        patternMap.put("%tR", "HH:mm");   // Time formatted for the 24-hour clock as %tH:%tM
        patternMap.put("%tT", "HH:mm:ss");// ISO 8601 time format as %tH:%tM:%tS
        // %tr becomes a 12-hour time with seconds and the AM/PM marker, e.g. "03:04:05 PM".
        patternMap.put("%tr", "hh:mm:ss a");

        backendPatternMap = Collections.unmodifiableMap(patternMap);
    }

    /**
     * Example: "%td.%tm.%tY %tH:%tM" becomes "dd.MM.yyyy HH:mm". Text outside the map is passed on
     * as-is, so any letters in it count as SimpleDateFormat pattern letters.
     */
    public static SimpleDateFormat createDateFormat(String pattern, Locale locale) {
        String result = pattern;
        for (String key : backendPatternMap.keySet()) {
            if (pattern.contains(key)) {
                // replaceAll reads the key as a regex. This works because keys hold only '%' and
                // letters. Replacements never contain '%', so the order of keys does not matter.
                result = result.replaceAll(key, backendPatternMap.get(key));
            }
        }
        return new SimpleDateFormat(result, locale);
    }
}
