package app.storage;

import android.os.Bundle;

/**
 * Creates the presenter with the saved state once it exists.
 */
final class SaveStateAction implements PendingAction {
	private final DelegateHost<?> host;
	private final Bundle state;

	SaveStateAction(DelegateHost<?> host, Bundle state) {
		this.host = host;
		this.state = state;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public void execute() {
		host.presenter.onCreate(state);
	}
}
