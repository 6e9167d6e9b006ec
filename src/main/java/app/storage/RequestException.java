package app.storage;

/**
 * Checked exception: an HTTP request failed or its response could not be read.
 */
public class RequestException extends Exception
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
