/*
 * Decrypts and decompresses payloads. buildAesKey derives an AES key from the active backend's API
 * key, decrypt applies AES in CBC mode with a given key, and gunzip inflates gzip bytes into a
 * string. All three are independent static helpers and none calls another. They fail differently:
 * decrypt returns null, while gunzip throws IOException.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PayloadCodec {

    public static Key buildAesKey() {
        Backend backend = BackendManager.getActiveBackend();
        // getBytes uses the platform default charset, so a non-ASCII API key yields
        // charset-dependent key bytes.
        byte[] apiKeyBytes = backend.getApiKey().getBytes();

        // pad or truncate the key bytes to an AES key length of 16, 24 or 32 bytes
        byte[] keyBytes;
        // Arrays.copyOf pads with zero bytes or truncates. A 10-byte API key becomes 16 bytes, a
        // 20-byte key becomes 24, and a 40-byte key is cut to its first 32.
        if (apiKeyBytes.length <= 16) {
            keyBytes = Arrays.copyOf(apiKeyBytes, 16);
        } else if (apiKeyBytes.length <= 24) {
            keyBytes = Arrays.copyOf(apiKeyBytes, 24);
        } else {
            keyBytes = Arrays.copyOf(apiKeyBytes, 32);
        }

        // construct AES key
        return new SecretKeySpec(keyBytes, "AES");

    }

    public static byte[] decrypt(byte[] ciphertext, Key key) {
        byte[] cleartext = null;
        try {
            // With NoPadding the output is as long as the input, so any padding inside the
            // plaintext remains in the result. The ciphertext length must be a multiple of the
            // 16-byte block size, or doFinal throws IllegalBlockSizeException and null is
            // returned.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // A new Java array is all zeros, so the IV is block-size zero bytes. In CBC only the
            // first decrypted block depends on it.
            byte[] iv = new byte[cipher.getBlockSize()];

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            cleartext = cipher.doFinal(ciphertext);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Null whenever one of the caught exceptions occurred, so callers must check for it.
        return cleartext;
    }

    /**
     * Throws IOException if the bytes are not valid gzip, for example with a wrong header. Errors
     * while closing in the finally block are only printed.
     */
    public static String gunzip(byte[] gzipped) throws IOException {
        StringBuilder output = new StringBuilder();
        ByteArrayInputStream input = new ByteArrayInputStream(gzipped);
        GZIPInputStream gz = null;
        try {
            // A 32-byte input buffer plus the 32-byte read buffer below inflate the data in small
            // chunks; this affects speed, not the result.
            gz = new GZIPInputStream(input, 32);
            int bytesOut = -1;
            byte[] buffer = new byte[32];
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            bytesOut = gz.read(buffer);
            while (bytesOut != -1) {
                decoded.write(buffer, 0, bytesOut);
                bytesOut = gz.read(buffer);
            }
            // new String without a charset decodes with the platform default.
            output.append(new String(decoded.toByteArray()));
        } finally {
            try {
                if (gz != null) {
                    gz.close();
                }
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return output.toString();
    }
}
