package app.storage;

/**
 * Converts beacon UUIDs between their 16 raw bytes and the hex text form.
 */
public final class UuidFormatter {

    private UuidFormatter() {
    }

    /**
     * Parses a UUID written as 32 hex digits, with or without the dashes of the 8-4-4-4-12 form.
     *
     * @param uuid the UUID text, e.g. "A77A1B6849A74DBF914C760D07FBB87B"
     * @return the 16 bytes of the UUID in the order written
     */
    public static byte[] parse(String uuid) {
        final String hex = uuid.replace("-", "");
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
                    + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    /**
     * Formats 16 UUID bytes in the upper case 8-4-4-4-12 form, e.g.
     * "A77A1B68-49A7-4DBF-914C-760D07FBB87B".
     */
    public static String format(byte[] uuid) {
        final StringBuilder text = new StringBuilder(HexUtils.toHexString(uuid).toUpperCase());
        // dashes after the 4th, 6th, 8th and 10th byte, inserted from the back so the earlier
        // positions stay valid
        text.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
        return text.toString();
    }
}
