package app.storage;

/**
 * Checked exception: a file of the file store could not be read, written or renamed.
 */
public class StorageException extends Exception
{
    public StorageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
