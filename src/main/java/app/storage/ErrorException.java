/*
 * Checked exception that carries only a message.
 */
package app.storage;

public final class ErrorException extends Exception
{
    public ErrorException(String message)
    {
        super(message);
    }
}
