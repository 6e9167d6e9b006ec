/*
 * Computes HMAC-SHA512 and SHA-1 digests of strings and returns them as hex text built by
 * HexUtils. The listed checked and runtime failures are logged and reported by an empty result
 * instead of an exception, so callers must check for it.
 */
package app.storage;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    private static final String TAG = HashUtils.class.getSimpleName();

    private HashUtils() {
    }

    public static String hmacSha512(String data, String key) {
        // Stays empty unless every step below succeeds.
        String hmacSha512 = "";

        try {
            // getBytes uses the platform default charset, so for non-ASCII text the key bytes, and
            // thus the digest, depend on that charset.
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA512");
            Mac mac = Mac.getInstance("HmacSHA512");
            // init must come before doFinal; an empty key already makes SecretKeySpec throw
            // IllegalArgumentException, caught below, while a null key or data throws
            // NullPointerException, which is not caught.
            mac.init(secretKeySpec);
            byte[] digest = mac.doFinal(data.getBytes());
            // The 64-byte SHA-512 digest becomes 128 hex characters.
            hmacSha512 = HexUtils.toHexString(digest);
        } catch (IllegalArgumentException e) {
            LogUtils.logErrorMessage(
                    TAG, "IllegalArgumentException in getHmacSha512(): " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logErrorMessage(
                    TAG, "NoSuchAlgorithmException in getHmacSha512(): " + e.getMessage());
        } catch (InvalidKeyException e) {
            LogUtils.logErrorMessage(
                    TAG, "InvalidKeyException in getHmacSha512(): " + e.getMessage());
        } catch (IllegalStateException e) {
            LogUtils.logErrorMessage(
                    TAG, "IllegalStateException in getHmacSha512(): " + e.getMessage());
        }

        return hmacSha512;
    }

    public static String sha1(String input) {
        String sha1 = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // A null input throws NullPointerException, which is not caught.
            messageDigest.update(input.getBytes());
            byte[] output = messageDigest.digest();
            // SHA-1 yields 20 bytes, so the result is 40 hex characters.
            sha1 = HexUtils.toHexString(output);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logErrorMessage(TAG, "NoSuchAlgorithmException in getSha1(): " + e.getMessage());
        }

        return sha1;
    }
}
