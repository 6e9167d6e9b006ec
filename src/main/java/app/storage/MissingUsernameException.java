package app.storage;

/**
 * Caught by ResubmitMailListener, which then only logs that no username is stored.
 */
public final class MissingUsernameException extends GenericException
{
    // do nothing. This is only a specialized marker class
}
