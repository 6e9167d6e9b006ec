package app.storage;

/**
 * A form field that follows the semester type chosen in another field (a Predicate it is
 * registered with).
 */
public interface Callback {

    void onResult(int semesterType);
}
