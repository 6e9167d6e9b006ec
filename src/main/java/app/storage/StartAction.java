package app.storage;

/**
 * Starts the presenter once it exists; dropped when the host stops before that.
 */
final class StartAction implements PendingAction {
	private final DelegateHost<?> host;

	StartAction(DelegateHost<?> host) {
		this.host = host;
	}

	@Override
	public int getPriority() {
		return 5;
	}

	@Override
	public void execute() {
		host.presenter.onStart();
	}
}
