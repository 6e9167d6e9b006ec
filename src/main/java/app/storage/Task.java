package app.storage;

/**
 * Something a screen starts and may cancel again: a timetable request, or the screen a route leg
 * opens. The helper gives it the screen that started it.
 */
public interface Task {

	void start(FragmentTabHelper helper);

	void cancel();
}
