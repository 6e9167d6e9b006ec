package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ListUtils3;
import app.storage.ParcelHelper;

import java.util.List;

/**
 * The stops a vehicle route passes between its start and destination; sent by the server when
 * the request config asks for intermediate events.
 */
public class fiIntermediateEvents implements Parcelable {

    /**
     * Shared instance without events.
     */
    public static final fiIntermediateEvents EMPTY = new fiIntermediateEvents();

    private List<fiEvent> events;

    public fiIntermediateEvents() {
    }

    /**
     * Never null; missing events read as an empty list.
     */
    public final List<fiEvent> getEvents() {
        return ListUtils3.nullToEmpty(events);
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiIntermediateEvents(final Parcel in) {
        events = ParcelHelper.readList(in, fiEvent.class.getClassLoader());
    }

    public static final Parcelable.Creator<fiIntermediateEvents> CREATOR = new FiIntermediateEventsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParcelHelper.writeList(dest, events, flags);
    }
}
