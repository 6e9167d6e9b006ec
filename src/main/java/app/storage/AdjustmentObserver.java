/*
 * Callback that AdjustmentItem.setValue invokes after each value change.
 */
package app.storage;

public interface AdjustmentObserver {
	public void onAdjustmentChanged(AdjustmentItem item);
}
