/*
 * Abstract checked exception that carries only a message; HttpException builds on it.
 */
package app.storage;

public abstract class BaseException extends Exception
{
    public BaseException(String message)
    {
        super(message);
    }
}
