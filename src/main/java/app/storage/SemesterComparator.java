package app.storage;

import java.util.Comparator;

/**
 * Orders semesters by their begin, earliest first.
 */
public class SemesterComparator implements Comparator<Semester> {

    @Override
    public int compare(Semester first, Semester second) {
        long a = first.getBeginMillis();
        long b = second.getBeginMillis();
        return a < b ? -1 : (a == b ? 0 : 1);
    }
}
