package app.storage;

/**
 * An HTTP request failed or its response could not be read. Unchecked: requests throw it from
 * execute, which declares nothing.
 */
public class RequestException extends RuntimeException
{
    public RequestException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RequestException(String message)
    {
        super(message);
    }
}
