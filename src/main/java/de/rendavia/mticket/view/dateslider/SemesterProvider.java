package de.rendavia.mticket.view.dateslider;

import app.storage.Semester;

import java.util.List;

/**
 * Supplies the semesters a semester ticket's date slider works with.
 */
public interface SemesterProvider {

    /**
     * @return the semesters of the type; the list may be sorted by the caller
     */
    List<Semester> getSemesters(int semesterType);
}
