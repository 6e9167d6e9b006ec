package app.storage;

/**
 * A task that is told the type of the timetable the chosen trip belongs to.
 */
public interface IndexListener {

	void setType(int type);
}
