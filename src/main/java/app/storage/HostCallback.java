package app.storage;

/**
 * Told by the code that creates a {@link DelegateHost}'s presenter once the presenter exists.
 */
public interface HostCallback<T extends LifecycleCallbacks> {

	void onPresenterCreated(T presenter);
}
