package app.storage;

/**
 * Not final, so specialized markers such as MissingUsernameException can extend it.
 */
public class GenericException extends Exception
{
    // do nothing, this is just a marker class
}
