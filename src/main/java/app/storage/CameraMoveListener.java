package app.storage;

/**
 * Either callback clears the owner's animating flag, so later camera changes reset the controller
 * again.
 */
final class CameraMoveListener implements com.google.android.gms.maps.i {

    private GoogleSurroundingMap owner;

    CameraMoveListener(GoogleSurroundingMap owner) {
        this.owner = owner;
    }

    @Override
    public final void a() {
        this.owner.animating = false;
    }

    @Override
    public final void b() {
        this.owner.animating = false;
    }
}
