/*
 * Runnable that the zoom hint posts with a delay to fade itself out.
 */
package app.storage;

final class HideHintTask implements Runnable {
	
	private SurroundingZoomHint hint;
	
	@Override
	public final void run() {
		hint.hideHint();
	}
	
	HideHintTask(SurroundingZoomHint hint) {
		this.hint = hint;
	}
}
