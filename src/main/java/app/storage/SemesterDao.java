/*
 * Stores semesters in the "semester" table and lists them by type. Begin and end are kept as long
 * values, written by toContentValues and read back with getLong. getSemestersByType builds a fresh
 * Semester for each row and adds no filter when the type is 0.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SemesterDao extends BaseDao {

    @NonNull
    @Override
    protected final String getTableName() {
        return "semester";
    }

    @NonNull
    @Override
    protected final String getIdColumn() {
        return "semester_id";
    }

    @NonNull
    @Override
    protected final ContentValues toContentValues(@NonNull final ContentValues values, @NonNull final Object objectEntity) {
        final Semester semester = (Semester) objectEntity;
        values.put(SemesterColumn.NAME.columnName, semester.getName());
        values.put(SemesterColumn.SEMESTER_TYPE.columnName, semester.getSemesterType());
        values.put(SemesterColumn.BEGIN.columnName, semester.getBeginMillis());
        values.put(SemesterColumn.END.columnName, semester.getEndMillis());

        // A negative id leaves the id column out, so the row is written without an explicit id.
        if (semester.getId() >= 0) {
            values.put(getIdColumn(), semester.getId());
        }

        return values;
    }

    public SemesterDao(@NonNull final Context context,
                       @NonNull final TicketDatabase dbHelper) {
        super(context, dbHelper);
    }

    @NonNull
    public final List<Semester> getSemestersByType(final int type) {
        final List<Semester> semesterList;
        Cursor c = null;

        //no selection if set to 0
        String whereClause = null;
        String[] params = null;
        if (type != 0) {
            whereClause = SemesterColumn.SEMESTER_TYPE + " = ?";
            // The type is bound as a string parameter; for example, type 2 binds "2".
            params = new String[]{String.valueOf(type)};
        }

        try {
            // No ORDER BY is given, so rows come back in whatever order the query yields them.
            c = db.query(getTableName(), null, whereClause, params, null, null, null);

            semesterList = new ArrayList<Semester>();
            while (c.moveToNext()) {
                final Semester semester = new Semester();

                // Each row becomes a new Semester, filled from the same columns that
                // toContentValues writes.
                semester.setId(c.getInt(c.getColumnIndex(getIdColumn())));
                semester.setSemesterType(c.getInt(c.getColumnIndex(SemesterColumn.SEMESTER_TYPE.columnName)));
                semester.setName(c.getString(c.getColumnIndex(SemesterColumn.NAME.columnName)));
                semester.setBeginMillis(c.getLong(c.getColumnIndex(SemesterColumn.BEGIN.columnName)));
                semester.setEndMillis(c.getLong(c.getColumnIndex(SemesterColumn.END.columnName)));
                semesterList.add(semester);
            }

        } finally {
            if (c != null) c.close();
        }
        return semesterList;
    }
}
