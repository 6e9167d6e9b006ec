/*
 * Records one logged method call (time, an int kind, method name, JSON arguments and result, and a
 * captured stack trace) and moves it between an SQLite row, a Parcel and readable text.
 * InvocationStore writes rows through fillContentValues and reads them back through fromCursor,
 * which picks the class from the stored type column. For display, getSummary gives one short line
 * that prefers the first line of the exception over the result, and appendTo writes every field
 * pretty-printed. getStatus reduces the same data to 0, 1 or 2 for success, failed result or
 * exception.
 */
package de.rendavia.mticket.invocationlog;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.storage.JsonParcelUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class Invocation implements Parcelable {

    private static final String TAG = Invocation.class.getSimpleName();
    /**
     * Bit flags for the text methods that can be combined; toJsonString reads only PRETTY_TEXT,
     * while getExceptionText reads only TRIMMED_SUMMARY.
     */
    private static final int PRETTY_TEXT = 1;
    private static final int TRIMMED_SUMMARY = 2;

    /**
     * The creator's createFromParcel throws, so a plain Invocation cannot be rebuilt from a Parcel
     * through this field.
     */
    public static final Parcelable.Creator<Invocation> CREATOR = new InvocationCreator();
    /**
     * A null column stays null, but any stored text, including "null", goes through JsonParser, so
     * malformed text throws a Gson parse exception.
     */
    private static JsonElement parseJson(final String json) {
        return (json == null) ? null : new JsonParser().parse(json);
    }

    /**
     * Null renders as the text "null", which parses back as JsonNull, not null. The PRETTY_TEXT
     * bit turns on pretty printing; flags 0 gives compact JSON for storage.
     */
    private static String toJsonString(final JsonElement jsonElement, final int flags) {
        String asString;
        if (jsonElement == null) {
            asString = "null";
        } else {
            final GsonBuilder builder = new GsonBuilder();
            if ((flags & PRETTY_TEXT) == PRETTY_TEXT) {
                builder.setPrettyPrinting();
            }
            final Gson gson = builder.create();
            asString = gson.toJson(jsonElement);
        }
        return asString;
    }

    /**
     * Dispatches on the type column that fillContentValues filled from getType(): 0 builds a plain
     * Invocation, 1 a ProductInvocation, and any other value throws. A new subclass therefore
     * needs both its own getType value and a case here.
     */
    public static Invocation fromCursor(final Cursor cursor) {
        final int type = cursor.getInt(cursor.getColumnIndex(InvocationStore.COLUMN_TYPE));
        final Invocation invocation;
        switch (type) {
            case 0:
                invocation = new Invocation(cursor);
                break;
            case 1:
                invocation = new ProductInvocation(cursor);
                break;
            default:
                throw new UnsupportedOperationException("invalid type: " + type);
        }
        return invocation;
    }

    /**
     * Set to -1 for instances built in memory; the Cursor and Parcel constructors carry the stored
     * id instead.
     */
    private final long rowId;
    private final long timeMillis;
    private final int kind;
    private final String method;
    private final JsonElement args;
    private final JsonElement result;
    /**
     * Full stack-trace text, or null when no Throwable was given; hasException also treats an
     * empty string as no exception.
     */
    private final String exception;

    /**
     * Public entry point that stamps the call with the current wall-clock time.
     */
    public Invocation(final int kind, final String method, final Throwable t, final JsonElement args, final JsonElement result) {
        this(System.currentTimeMillis(), kind, method, t, args, result);
    }

    private Invocation(final long time, final int kind, final String method, final Throwable t, final JsonElement args, final JsonElement result) {
        this.rowId = -1;
        this.timeMillis = time;
        this.kind = kind;
        this.method = method;
        // printStackTrace writes into the PrintWriter; closing it flushes everything into the
        // StringWriter before the text is taken.
        if (t != null) {
            final StringWriter writer = new StringWriter();
            final PrintWriter printer = new PrintWriter(writer);
            t.printStackTrace(printer);
            printer.close();
            this.exception = writer.toString();
        } else {
            this.exception = null;
        }
        this.args = args;
        this.result = result;
    }

    /**
     * Columns are looked up by name, so their order in the query does not matter, but each one
     * must be in the projection; InvocationStore's ALL_COLUMNS supplies all of them.
     */
    public Invocation(final Cursor cursor) {
        this.rowId = cursor.getLong(cursor.getColumnIndex(InvocationStore.COLUMN_ROW_ID));
        this.timeMillis = cursor.getLong(cursor.getColumnIndex(InvocationStore.COLUMN_TIME));
        this.kind = cursor.getInt(cursor.getColumnIndex(InvocationStore.COLUMN_KIND));
        this.method = cursor.getString(cursor.getColumnIndex(InvocationStore.COLUMN_METHOD));
        this.exception = cursor.getString(cursor.getColumnIndex(InvocationStore.COLUMN_EXCEPTION));
        this.args = parseJson(cursor.getString(cursor.getColumnIndex(InvocationStore.COLUMN_ARGS)));
        this.result = parseJson(cursor.getString(cursor.getColumnIndex(InvocationStore.COLUMN_RESULT)));
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final long getTimeMillis() {
        return this.timeMillis;
    }

    public final int getKind() {
        return this.kind;
    }

    public final String getMethod() {
        return this.method;
    }

    public final JsonElement getArguments() {
        return this.args;
    }

    /**
     * Public and non-final so a subclass can replace the line for particular flags; the base
     * version always prints the labelled JSON.
     */
    public CharSequence getArgumentsText(final int flags) {
        return "Arguments: " + toJsonString(this.args, flags);

    }

    private CharSequence getResultText(final int flags) {
        return "Result: " + toJsonString(this.result, flags);
    }

    /**
     * Called only after hasException() is true, so exception is non-null here. With
     * TRIMMED_SUMMARY the text is cut at the first newline, which keeps the "class: message" line,
     * e.g. "java.io.IOException: timeout\n\tat ..." becomes "Exception: java.io.IOException:
     * timeout".
     */
    private String getExceptionText(final int flags) {
        String exceptionText = this.exception;
        if ((flags & TRIMMED_SUMMARY) == TRIMMED_SUMMARY) {
            final int endIndex = exceptionText.indexOf("\n");
            if (endIndex >= 0) {
                exceptionText = exceptionText.substring(0, endIndex);
            }
        }
        return "Exception: " + exceptionText;
    }

    private boolean hasException() {
        return (this.exception != null) && (this.exception.length() > 0);
    }

    /**
     * TRIMMED_SUMMARY has no PRETTY_TEXT bit, so a result prints as compact JSON, e.g. "Result:
     * {"success":true}".
     */
    public final CharSequence getSummary() {
        return hasException() ? getExceptionText(TRIMMED_SUMMARY) : getResultText(TRIMMED_SUMMARY);
    }

    /**
     * Date's toString renders the time in the default time zone. Arguments and result lines are
     * always written, as "null" when absent, while the exception line appears only when one was
     * recorded.
     */
    public final void appendTo(final StringBuilder log) {
        log.append("Time: ").append(new Date(this.timeMillis));
        log.append("\nMethod: ").append(this.method);
        log.append("\n").append(getArgumentsText(PRETTY_TEXT));
        log.append("\n").append(getResultText(PRETTY_TEXT));
        if (hasException()) {
            log.append("\n").append(getExceptionText(PRETTY_TEXT));
        }
    }

    /**
     * Returns 2 if an exception was recorded, 1 if the result signals failure
     * (false, 0 or a "success" field set to false) and 0 otherwise.
     */
    public final int getStatus() {
        // Starts at 1 and becomes 0 only when there is no exception and no failure signal is
        // found.
        int status = 1;
        boolean success = true;
        if (hasException()) {
            status = 2;
        } else {
            // A missing result, arrays, strings and non-zero numbers leave success true; for
            // example, result 5 or "ok" gives 0, while false or 0 gives 1.
            if (this.result != null) {
                if (this.result.isJsonPrimitive()) {
                    final JsonPrimitive successValue = this.result.getAsJsonPrimitive();
                    if (successValue.isBoolean() && !successValue.getAsBoolean()) {
                        success = false;
                    } else if (successValue.isNumber() && (successValue.getAsInt() == 0)) {
                        success = false;
                    }
                } else if (this.result.isJsonObject()) {
                    final JsonObject resultObject = this.result.getAsJsonObject();
                    // Only a boolean success field counts: {"success":false} gives 1, but
                    // {"success":"false"} or no such field leaves success true and gives 0.
                    final JsonElement successField = resultObject.get("success");
                    if (successField != null && successField.isJsonPrimitive() && successField.getAsJsonPrimitive().isBoolean()) {
                        success = (successField.getAsJsonPrimitive().getAsBoolean());
                    }
                }
            }
            if (success) {
                status = 0;
            }
        }
        return status;
    }

    /**
     * Fills every column except the row id; args and result are stored as compact JSON because
     * flags is 0.
     */
    public final void fillContentValues(final ContentValues values) {
        values.put(InvocationStore.COLUMN_TIME, this.timeMillis);
        // This value is what fromCursor switches on to choose the class when the row is read back.
        values.put(InvocationStore.COLUMN_TYPE, getType());
        values.put(InvocationStore.COLUMN_KIND, this.kind);
        values.put(InvocationStore.COLUMN_METHOD, this.method);
        values.put(InvocationStore.COLUMN_EXCEPTION, this.exception);
        values.put(InvocationStore.COLUMN_ARGS, toJsonString(this.args, 0));
        values.put(InvocationStore.COLUMN_RESULT, toJsonString(this.result, 0));
    }

    /**
     * Row discriminator, 0 for the base class; each subclass returns its own code, which needs a
     * matching case in fromCursor.
     */
    public int getType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: row id, time, kind, method, exception,
     * args, result. A change to one side must be mirrored in the other.
     */
    public Invocation(final Parcel source) {
        this.rowId = source.readLong();
        this.timeMillis = source.readLong();
        this.kind = source.readInt();
        this.method = source.readString();
        this.exception = source.readString();
        this.args = JsonParcelUtils.readJsonElement(source);
        this.result = JsonParcelUtils.readJsonElement(source);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.rowId);
        dest.writeLong(this.timeMillis);
        dest.writeInt(this.kind);
        dest.writeString(this.method);
        dest.writeString(this.exception);
        JsonParcelUtils.writeJsonElement(this.args, dest);
        JsonParcelUtils.writeJsonElement(this.result, dest);
    }

}
