package app.storage;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values (preferences, htaccess credentials) with AES. The AES key is the SHA-256
 * digest of the key source's bytes; the random IV is stored in front of the cipher text, and the
 * whole is Base64 encoded.
 */
public final class PreferenceCrypto {

    private static final String TAG = PreferenceCrypto.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PreferenceCrypto() {
    }

    /**
     * @return the encrypted text, or null for null input or if encryption fails
     */
    public static String encrypt(String clearText, KeySource keySource) {
        if (clearText == null) {
            return null;
        }
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            final byte[] iv = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(keySource), new IvParameterSpec(iv));
            final byte[] encrypted = cipher.doFinal(clearText.getBytes(UTF8));

            final byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtils.logThrowable(TAG, e);
            return null;
        }
    }

    /**
     * @return the clear text, or null for null input or if the text cannot be decrypted with this
     * key
     */
    public static String decrypt(String cipherText, KeySource keySource) {
        if (cipherText == null) {
            return null;
        }
        try {
            final byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            final int blockSize = cipher.getBlockSize();
            if (in.length <= blockSize) {
                return null;
            }
            cipher.init(Cipher.DECRYPT_MODE, buildKey(keySource), new IvParameterSpec(in, 0, blockSize));
            return new String(cipher.doFinal(in, blockSize, in.length - blockSize), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtils.logThrowable(TAG, e);
            return null;
        }
    }

    private static SecretKeySpec buildKey(KeySource keySource) throws GeneralSecurityException {
        final byte[] digest = MessageDigest.getInstance("SHA-256").digest(keySource.getKeyBytes());
        return new SecretKeySpec(digest, "AES");
    }
}
