/*
 * Callbacks through which ProgressDispatcher passes progress state, rendering requests and removal
 * to a display.
 */
package app.storage;

public interface ProgressListener {

    void setIndeterminate(boolean indeterminate);

    void setMax(int max);

    void setProgress(int progress);

    void finish();

    void update();

    void dismiss();
}
