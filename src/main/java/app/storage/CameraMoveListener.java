/*
 * Callback for animated camera moves that clears the owner's animating flag when the animation
 * finishes or is cancelled, so later camera changes are no longer treated as part of it.
 */
package app.storage;

final class CameraMoveListener implements com.google.android.gms.maps.GoogleMap.CancelableCallback {

    private GoogleSurroundingMap owner;

    CameraMoveListener(GoogleSurroundingMap owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        this.owner.animating = false;
    }

    @Override
    public final void onCancel() {
        this.owner.animating = false;
    }
}
