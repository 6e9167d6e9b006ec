package app.storage;

/**
 * A listener, that receives notifications, when the stored resources have been changed.
 */
public interface ChangeListener
{
    /**
     * Called when the stored resources have been changed.
     */
    void onChanged();
}
