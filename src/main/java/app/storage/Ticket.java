/*
 * Holds the columns of one stored ticket and its raw data payload; fromCursor builds it from a
 * database cursor. The state field is a bit set in which the bit with value 2 marks the ticket
 * active. setActive and clearActive toggle that bit without touching the others. Data is kept
 * either as a string or as a JsonObject. Setting the string drops the JSON form, and getData
 * serializes the JSON into the string cache on first use.
 */
package app.storage;

import android.database.Cursor;

import com.google.gson.JsonObject;
import de.rendavia.mticket.model.JsonModel;
import de.rendavia.mticket.model.location.Location2;

public class Ticket extends JsonModel {
    private static final String LOG_TAG = Ticket.class.getSimpleName();

    private long mId;
    private int mPosition;
    private int mState;
    private int mType;
    /**
     * The only final field; it has no setter, so the object id is fixed once constructed.
     */
    private final long mObjectId;

    private String mPrice;
    private String mTitle;
    private String mSubtitle;
    private String mLocation;
    private String mDataString;
    /**
     * Parsed form of the data. When no string is cached, getData serializes it into mDataString.
     */
    private JsonObject mDataJson;

    public Ticket(
        final long id,
        final int position,
        final int state,
        final int type,
        final long objectID,
        final String price,
        final String title,
        final String subtitle,
        final String location
    ) {
        mId = id;
        mPosition = position;
        mState = state;
        mType = type;
        mObjectId = objectID;
        mPrice = price;
        mTitle = title;
        mSubtitle = subtitle;
        mLocation = location;
    }

    public final long getId() {
        return mId;
    }

    public final void setId(long id) {
        mId = id;
    }

    public final int getPosition() {
        return mPosition;
    }

    public final int getState() {
        return mState;
    }

    // bit 2 of the state marks the ticket as active
    public final boolean isActive() {
        // State 3 (binary 11) is active, for example, while state 5 (binary 101) is not.
        return (mState & 2) != 0;
    }

    public final void setActive() {
        // The OR keeps the other flags, so state 1 becomes 3.
        mState |= 2;
    }

    public final void clearActive() {
        // Clears only the active bit, so state 3 becomes 1 and state 1 is unchanged.
        mState &= ~2;
    }

    public final int getType() {
        return mType;
    }

    public final String getSubtitle() {
        return mSubtitle;
    }

    public final String getTitle() {
        return mTitle;
    }

    public final String getPrice() {
        return mPrice;
    }

    public final void setPrice(final String price) {
        mPrice = price;
    }

    public final long getObjectId() {
        return mObjectId;
    }

    public final void setDataString(final String data) {
        // Dropping the JSON form means that setting null makes getData return null instead of
        // falling back to an older JSON object.
        mDataJson = null;
        mDataString = data;
    }

    public final String getData() {
        final String data;
        // A cached string wins. Otherwise the JSON is serialized once and cached. When
        // GsonProvider.isJsonNull reports no JSON, the result is null.
        if (mDataString != null) {
            data = mDataString;
        } else if (!GsonProvider.isJsonNull(mDataJson)) {
            mDataString = mDataJson.toString();
            data = mDataString;
        } else {
            data = null;
        }
        return data;
    }

    public final String getLocation() {
        return mLocation;
    }

    public final void setLocation(Location2 location) {
        // Stores the location as a JSON string. After this call getLocation returns serialized
        // Location2 text, while after fromCursor it returns the raw locname column.
        mLocation = GsonProvider.getGson().toJson(location, Location2.class);
    }

    /**
     * Columns are read by name, so the cursor's projection must include all ten names;
     * getColumnIndex returns -1 for a missing one.
     */
    public static Ticket fromCursor(final Cursor c) {
        final Ticket ticket = new Ticket(
                c.getLong(c.getColumnIndex("_ID")),
                c.getInt(c.getColumnIndex("position")),
                c.getInt(c.getColumnIndex("state")),
                c.getInt(c.getColumnIndex("type")),
                c.getLong(c.getColumnIndex("object_id")),
                c.getString(c.getColumnIndex("price")),
                c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("subtitle")),
                c.getString(c.getColumnIndex("locname")));
        // The data column is set afterwards through setDataString, which also clears any JSON
        // form.
        ticket.setDataString(c.getString(c.getColumnIndex("data")));
        return ticket;
    }
}
