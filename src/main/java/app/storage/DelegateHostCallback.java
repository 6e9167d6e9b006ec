package app.storage;

/**
 * Hands a newly created presenter to its host, which then runs the actions it queued in order.
 */
final class DelegateHostCallback<T extends LifecycleCallbacks> implements HostCallback<T> {
	private final DelegateHost<T> host;

	DelegateHostCallback(DelegateHost<T> host) {
		this.host = host;
	}

	@Override
	public void onPresenterCreated(T presenter) {
		host.presenter = presenter;
		if (host.pendingActions != null) {
			for (PendingAction action : host.pendingActions) {
				action.execute();
			}
			host.pendingActions.clear();
		}
		host.savedState = null;
	}
}
