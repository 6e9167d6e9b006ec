package app.storage;

/**
 * A lifecycle call that DelegateHost keeps until its presenter exists. Actions of a priority at
 * or above a limit are dropped when the host is paused (1) or stopped (5) before that.
 */
interface PendingAction {

	int getPriority();

	void execute();
}
