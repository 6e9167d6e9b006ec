/*
 * A checked exception that carries only a message text.
 */
package app.storage;

final class CookieException extends Exception {
	public CookieException(String msg) {
		super(msg);
	}
}
