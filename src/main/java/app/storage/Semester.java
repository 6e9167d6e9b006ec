package app.storage;

import de.rendavia.mticket.model.CalendarPeriod;

import java.util.Calendar;
import java.util.Date;

/**
 * A semester period (begin to end) of one semester type, from the server manifest and stored in
 * the semester table. An id below zero means the semester has no row yet.
 */
public class Semester {

    private int id = -1;
    private String name;
    private int semester_type;
    private Date begin;
    private Date end;

    public Semester() {
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getSemesterType() {
        return semester_type;
    }

    public final void setSemesterType(int semesterType) {
        this.semester_type = semesterType;
    }

    public final long getBeginMillis() {
        return begin.getTime();
    }

    public final void setBeginMillis(long millis) {
        this.begin = new Date(millis);
    }

    public final long getEndMillis() {
        return end.getTime();
    }

    public final void setEndMillis(long millis) {
        this.end = new Date(millis);
    }

    /**
     * The semester as a period from begin (included) to end (excluded).
     */
    public final CalendarPeriod getPeriod() {
        Calendar periodBegin = Calendar.getInstance();
        periodBegin.setTimeInMillis(getBeginMillis());
        Calendar periodEnd = Calendar.getInstance();
        periodEnd.setTimeInMillis(getEndMillis());
        return new CalendarPeriod(periodBegin, periodEnd);
    }
}
