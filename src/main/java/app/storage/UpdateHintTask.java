/*
 * Runnable the zoom hint posts to its view's queue to recompute the hint.
 */
package app.storage;

final class UpdateHintTask implements Runnable {
	
	private SurroundingZoomHint hint;
	
	@Override
	public final void run() {
		hint.updateHint();
	}
	
	UpdateHintTask(SurroundingZoomHint hint) {
		this.hint = hint;
	}
	
}
