package de.allavan.uptrade.android.fahrinfo.foundation;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;

/**
 * A transit line: its name (for example "3"), the vehicle type ("Tram", "Bus"), the vehicle code,
 * its colours as "#rrggbb" values and its terminus. Lines sort by vehicle code, then by name.
 */
public class fiLine implements Parcelable, Comparable<fiLine> {

    /**
     * Shared "no line" marker, equal only to itself.
     */
    public static final fiLine NULL = new fiNullLine();

    /** Used when the line has no colour of its own. */
    private static final String DEFAULT_COLOR = "#808080";
    /** Used when the line has no text colour of its own. */
    private static final String DEFAULT_TEXT_COLOR = "#ffffff";

    private String name;
    private String vehicleType;
    private int vehicleCode = -1;
    private String color;
    private String textColor;
    private fiPoint terminus;

    public fiLine() {
    }

    /**
     * Never null; a missing name reads as "".
     */
    public final String getName() {
        return name == null ? "" : name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final boolean hasName() {
        return name != null && name.length() > 0;
    }

    /**
     * Never null; a missing vehicle type reads as "".
     */
    public final String getVehicleType() {
        return vehicleType == null ? "" : vehicleType;
    }

    public final void setVehicleType(final String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * The code of the vehicle type, or -1 when unknown.
     */
    public final int getVehicleCode() {
        return vehicleCode;
    }

    public final void setVehicleCode(final int vehicleCode) {
        this.vehicleCode = vehicleCode;
    }

    /**
     * The line colour as "#rrggbb"; a grey default when the line has none.
     */
    public final String getColorValue() {
        return color == null || color.length() == 0 ? DEFAULT_COLOR : color;
    }

    /**
     * The text colour as "#rrggbb"; white when the line has none.
     */
    public final String getTextColorValue() {
        return textColor == null || textColor.length() == 0 ? DEFAULT_TEXT_COLOR : textColor;
    }

    /**
     * The line colour as an ARGB int.
     */
    public final int getColor() {
        return parseColor(getColorValue(), DEFAULT_COLOR);
    }

    /**
     * The text colour as an ARGB int.
     */
    public final int getTextColor() {
        return parseColor(getTextColorValue(), DEFAULT_TEXT_COLOR);
    }

    private static int parseColor(final String value, final String fallback) {
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // An unparsable server value falls back to the default colour.
            return Color.parseColor(fallback);
        }
    }

    /**
     * Never null; a missing terminus reads as fiPoint.NULL.
     */
    public final fiPoint getTerminus() {
        return terminus == null ? fiPoint.NULL : terminus;
    }

    /**
     * By vehicle code first; names of different length sort shorter first, so "2" comes before
     * "10".
     */
    @Override
    public int compareTo(final fiLine other) {
        if (vehicleCode != other.vehicleCode) {
            return vehicleCode < other.vehicleCode ? -1 : 1;
        }
        final String a = getName();
        final String b = other.getName();
        if (a.length() != b.length()) {
            return a.length() - b.length();
        }
        return a.compareTo(b);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        else {
            final fiLine l = (fiLine) o;
            return vehicleCode == l.vehicleCode
                    && ObjectUtils.equal(name, l.name)
                    && ObjectUtils.equal(vehicleType, l.vehicleType)
                    && ObjectUtils.equal(color, l.color)
                    && ObjectUtils.equal(textColor, l.textColor)
                    && ObjectUtils.equal(terminus, l.terminus);
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + vehicleCode;
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (vehicleType == null ? 0 : vehicleType.hashCode());
        result = 31 * result + (color == null ? 0 : color.hashCode());
        result = 31 * result + (textColor == null ? 0 : textColor.hashCode());
        result = 31 * result + (terminus == null ? 0 : terminus.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return fiLine.class.getSimpleName() + "{name=" + name + ", vehicleType=" + vehicleType + "}";
    }


    //----------------------------------- Parcelable (Always at the bottom!)

    public fiLine(final Parcel in) {
        // Same order as writeToParcel.
        name = in.readString();
        vehicleType = in.readString();
        vehicleCode = in.readInt();
        color = in.readString();
        textColor = in.readString();
        terminus = in.readParcelable(fiPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<fiLine> CREATOR = new LineCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(name);
        dest.writeString(vehicleType);
        dest.writeInt(vehicleCode);
        dest.writeString(color);
        dest.writeString(textColor);
        dest.writeParcelable(terminus, flags);
    }

    /**
     * The class of the NULL marker.
     */
    public static final class fiNullLine extends fiLine {

        public static final Parcelable.Creator<fiLine> CREATOR = new NullLineCreator();

        fiNullLine() {
            super();
        }

        @Override
        public final boolean equals(final Object o) {
            return o == this;
        }

        @Override
        public final int hashCode() {
            return 0;
        }

        /**
         * Writes nothing; its CREATOR returns the shared NULL.
         */
        @Override
        public final void writeToParcel(final Parcel dest, final int flags) {
        }
    }
}
