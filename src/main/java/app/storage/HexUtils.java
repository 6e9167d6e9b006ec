package app.storage;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class HexUtils {

    private static final byte[] HEX_DIGITS = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97,
            98, 99, 100, 101, 102};

    /**
     * Construct using a format string and a list of {@link Calendar} parameters<br>
     * Underlying function is {@link String#format(java.util.Locale, String, Object...)} with
     * locale <code>null</code>
     *
     * @param format Format to be used for the returned String
     * @param dates  List of calendars to be printed out
     * @return A string containing the formatted arguments
     */
    public static String formatCalendars(String format, Calendar... dates) {
        // The cast passes the calendars as the varargs array, not as one argument. A null locale
        // means no localization.
        return String.format(null, format, (Object[]) dates);
    }

    private HexUtils() {
    }

    public static String toHexString(byte[] byteArray) {
        // Two output characters per input byte.
        byte[] hex = new byte[byteArray.length * 2];
        int index = 0;
        String ret = null;
        int v;
        int length = byteArray.length;

        for (int j = 0; j < length; ++j) {
            byte b = byteArray[j];
            // Masking turns the signed byte into 0..255 (-1 becomes 255), so both nibble indices
            // stay within 0..15.
            v = b & 255;
            hex[index++] = HEX_DIGITS[v >>> 4];
            hex[index++] = HEX_DIGITS[v & 15];
        }

        try {
            ret = new String(hex, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logMessageWithThrowable(HexUtils.class.getSimpleName(), e.getMessage(),
                    e);
        }

        return ret;
    }
}
