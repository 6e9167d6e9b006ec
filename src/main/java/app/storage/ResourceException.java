package app.storage;

/**
 * Checked exception: a resource (database, manifest entry, file) is not available.
 */
public class ResourceException extends Exception
{
    public ResourceException() {}

    public ResourceException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ResourceException(String message)
    {
        super(message);
    }

    public ResourceException(Throwable cause)
    {
        super(cause);
    }
}
