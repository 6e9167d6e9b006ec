package de.allavan.uptrade.android.fahrinfo.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A downloadable network map: its name, issuer, the date it is valid from and the manifest paths
 * of the map image and its thumbnail.
 */
public class fiMap implements Parcelable {

    private String name;
    private String issuer;
    private fiDateTime validDate;
    private String mapManifestPath;
    private String thumbnailManifestPath;

    public fiMap() {
    }

    public final String getName() {
        return name == null ? "" : name;
    }

    public final String getIssuer() {
        return issuer == null ? "" : issuer;
    }

    /**
     * The date the map is valid from; the epoch when unknown.
     */
    public final Date getValidDate() {
        return (validDate == null ? fiDateTime.NULL_DATETIME : validDate).getDatetime();
    }

    public final String getMapManifestPath() {
        return mapManifestPath;
    }

    public final String getThumbnailManifestPath() {
        return thumbnailManifestPath;
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiMap(final Parcel in) {
        // Same order as writeToParcel.
        name = in.readString();
        issuer = in.readString();
        validDate = in.readParcelable(fiDateTime.class.getClassLoader());
        mapManifestPath = in.readString();
        thumbnailManifestPath = in.readString();
    }

    public static final Parcelable.Creator<fiMap> CREATOR = new MapCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(issuer);
        dest.writeParcelable(validDate, flags);
        dest.writeString(mapManifestPath);
        dest.writeString(thumbnailManifestPath);
    }
}
