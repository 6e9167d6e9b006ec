/*
 * Checked exception offering the four usual Exception constructors: message, cause, both, or
 * neither.
 */
package app.storage;

public final class AppException extends Exception
{
    public AppException() {}

    public AppException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AppException(String message)
    {
        super(message);
    }

    public AppException(Throwable cause)
    {
        super(cause);
    }
}
