package app.storage;

/**
 * Checked exception thrown by ResourceManager when a resource, the manifest or an adjustment is
 * not available; callers that catch ResourceException catch it too.
 */
public class AdjustmentException extends ResourceException
{
    public AdjustmentException() {}

    public AdjustmentException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public AdjustmentException(String message)
    {
        super(message);
    }

    public AdjustmentException(Throwable cause)
    {
        super(cause);
    }
}
