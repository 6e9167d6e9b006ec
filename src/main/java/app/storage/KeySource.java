/*
 * Supplies the raw bytes that callers use as an encryption key.
 */
package app.storage;

public interface KeySource {
    byte[] getKeyBytes();
}
