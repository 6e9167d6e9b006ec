package de.rendavia.mticket.view.dateslider;

import android.content.Context;

import app.storage.Semester;
import app.storage.SemesterDao;
import app.storage.TicketDatabase;

import java.util.List;

/**
 * Reads the semesters from the shop database, where the catalog sync stores them.
 */
public final class DefaultSemesterProvider implements SemesterProvider {

    private final Context context;

    public DefaultSemesterProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public List<Semester> getSemesters(int semesterType) {
        return new SemesterDao(context, TicketDatabase.getInstance(context)).getSemestersByType(semesterType);
    }
}
