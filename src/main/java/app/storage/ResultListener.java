/*
 * Callback for a finished timetable request; TimetableThread calls it from its worker thread.
 */
package app.storage;

interface ResultListener {

    void onResult(TimetableRequest timetableRequest);
}
