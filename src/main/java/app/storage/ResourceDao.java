/*
 * Keeps resource metadata in the resource table and opens the matching files under the app's tick
 * directory. Each dao is bound to one backend string: reads are filtered to it and written rows
 * are stamped with it, while a null backend allows only unfiltered reads. The overridden hooks
 * give ItemTable the columns, primary key placeholders and row mapping. A separate resource_hash
 * table stores a hash per backend. Files are found by looking up a resource's hash and passing it
 * to FileUtils.getPathForSha1.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.services.resources.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

public class ResourceDao extends ItemTable {

    private static final String TAG = ResourceDao.class.getSimpleName();

    /**
     * Columns selected for each row; createItem reads exactly these five by name.
     */
    private static final String[] COLUMNS = new String[]{
            "identifier",
            "hash",
            "mimetype",
            "size",
            "url",
    };

    private String backend;

    /**
     * Root directory for resource files, under the app's files directory, for example
     * <filesDir>/tick.
     */
    public static String getResourceDirectory(final Context context) {
        return context.getFilesDir() + File.separator + "tick";
    }

    public ResourceDao(final Context context, final TicketDatabase db, final String backend) {
        super(context, db);
        this.backend = backend;
    }

    @Override
    protected String getTableName() {
        return "resource";
    }

    @Override
    protected String getPrimaryKeyColumn() {
        return "identifier";
    }

    /**
     * SqlPlaceholders appends count placeholders, and the returned identifiers line up with them
     * by index, so the nth argument is the nth item's identifier. Every item must be a
     * TicketResource.
     */
    @Override
    protected String[] appendPrimaryKeyList(final StringBuilder where, final List items) {
        final int count = items.size();
        SqlPlaceholders.appendPlaceholders(where, count);

        final String[] args = new String[count];

        for (int i = 0; i < count; ++i) {
            TicketResource resource = (TicketResource) items.get(i);
            args[i] = resource.getIdentifier();
        }

        return args;
    }

    @Override
    protected String[] getAllColumns() {
        return COLUMNS;
    }

    /**
     * With a backend set, this appends backend = ? and returns the backend as the extra argument.
     * With null it adds nothing and returns null, so queries cover every backend.
     */
    @Override
    protected String[] appendConstraints(final StringBuilder where) {
        if (backend == null) {
            return null;
        } else {

            appendAnd(where).append("backend = ?");
            return new String[]{
                    backend
            };
        }
    }

    /**
     * Rows are stamped with the backend, so a null backend throws here rather than storing rows
     * without one.
     */
    @Override
    protected void addConstraints(final ContentValues values) {
        if (backend == null) {
            throw new UnsupportedOperationException("Only queries allowed when backend == null");
        } else {
            values.put("backend", backend);
        }
    }

    @Override
    protected void addItemValues(final ContentValues values, final Object object) {
        final TicketResource resource = (TicketResource) object;
        values.put("identifier", resource.getIdentifier());
        values.put("hash", resource.getHash());
        values.put("mimetype", resource.getMimeType());
        values.put("size", resource.getSize());
        values.put("url", resource.getUrl());
    }

    @Override
    protected String[] appendPrimaryKeyValue(final StringBuilder where, final Object object) {
        final TicketResource resource = (TicketResource) object;
        where.append("?");
        return new String[]{
                resource.getIdentifier()
        };

    }

    @Override
    protected Object createItem(final Cursor cursor) {
        final String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
        final String hash = cursor.getString(cursor.getColumnIndex("hash"));
        final String mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));
        final int size = cursor.getInt(cursor.getColumnIndex("size"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        return new TicketResource(identifier, hash, mimetype, size, url);
    }

    /**
     * Both hash accessors need a backend and throw UnsupportedOperationException when it is null.
     */
    public final String getBackendHash() {
        if (backend == null) {
            throw new UnsupportedOperationException("Backend is not set");
        } else {
            return queryBackendHash(backend);
        }
    }

    public final void setBackendHash(final String hash) {
        if (backend == null) {
            throw new UnsupportedOperationException("Backend is not set");
        } else {
            // INSERT OR REPLACE replaces a row that conflicts on a unique key instead of failing,
            // so repeated calls can overwrite the stored hash.
            final String sql = "INSERT OR REPLACE INTO resource_hash (backend, hash) VALUES (?, ?);";

            final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
            db.execSQL(sql, new String[] {
                    backend,
                    hash
            });
        }
    }

    /**
     * Returns the hash from the first row stored for the backend, or null when there is none.
     */
    private String queryBackendHash(final String backend) {
        final SQLiteDatabase db = getDatabaseProvider().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("resource_hash", new String[] {
                    "hash"
            }, "backend = ?", new String[] {
                    backend
            }, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps an identifier to the file path derived from its stored hash, or returns null when the
     * identifier has no row. This lookup is not restricted to the dao's backend.
     */
    private String getResourcePath(final String identifier) {
        final SQLiteDatabase db = getDatabaseProvider().getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), new String[] {
                    "hash"
            }, "identifier = ?", new String[] {
                    identifier
            }, null, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            } else {
                final String hash = cursor.getString(0);
                return FileUtils.getPathForSha1(getResourceDirectory(getContext()), hash);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns an open stream on the resource's file, which the caller must close. Returns null
     * when the identifier is unknown or the file is missing; a missing file is logged rather than
     * thrown.
     */
    public final InputStream openResource(final String identifier) {
        final String filename = getResourcePath(identifier);
        if (filename != null) {
            final File file = new File(filename);
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                LogUtils.logMessageWithThrowable(TAG, "openResourceByKey", e);
            }
        }

        return null;
    }

}
