package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

/**
 * The {@link SurroundingCallback} provides the method to pass a callback from a callee to the
 * {@link SurroundingController}.
 */
public interface SurroundingCallback
{
	/**
	 * Called with both the screen controller and its map controller, so a callee can act on both
	 * in one step.
	 */
	public void apply( SurroundingController controller, MapController mapController );
}
