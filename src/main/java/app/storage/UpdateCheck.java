/*
 * A check run in the background whose boolean becomes the update result.
 */
package app.storage;

public interface UpdateCheck
{

    boolean runCheck();

}
