/*
 * Receives each finished request, then one final call when loading ends.
 */
package app.storage;

public interface TimetableLoadListener {

    void onResult(TimetableRequest timetableRequest);
    void onFinished();
}
