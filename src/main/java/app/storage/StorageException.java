package app.storage;

/**
 * Unchecked exception: a file of the file store could not be read, written or renamed.
 */
public class StorageException extends RuntimeException
{
    public StorageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
