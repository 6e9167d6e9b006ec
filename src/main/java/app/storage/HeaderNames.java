/*
 * Holds the header names and the algorithm name used by the signed request code. Each is built
 * from a byte array when the class is loaded.
 */
package app.storage;

public final class HeaderNames {

    /**
     * new String(byte[]) decodes with the platform default charset, and these values are fixed
     * once class initialization ends.
     */
    static final String HEADER_APP_KEY = new String(new byte[]{88, 45, 65, 112, 112, 108, 105, 99, 97, 116, 105, 111, 110, 75, 101,
            121});
    static final String HEADER_IDENTIFIER = new String(new byte[]{88, 45, 84, 114, 97, 99, 101, 73, 100});
    static final String HEADER_SIGNATURE = new String(new byte[]{88, 45, 72, 77, 65, 67, 45, 83, 105, 103, 110, 97, 116, 117, 114, 101});
    static final String HEADER_CLIENT_INFO = new String(new byte[]{88, 45, 85, 110, 105, 113, 117, 101, 73, 100, 101, 110, 116, 105, 102,
            105, 101, 114});
    static final String HMAC_ALGORITHM = new String(new byte[]{72, 109, 97, 99, 83, 72, 65, 49});
    static final String HEADER_USER_AGENT = new String(new byte[]{85, 115, 101, 114, 45, 65, 103, 101, 110, 116});
}
