/*
 * Holds the settings of a security_dots header element and compares them by value. Two elements
 * are equal only when their HeaderElement fields and every dot field match, and hashCode mixes the
 * same fields so that equal elements hash alike.
 */
package app.storage;

import java.util.Objects;

/**
 * JSON type "security_dots": a row of count dots, one of them active, moving on every speed
 * seconds. Distance and sizes are in dp.
 */
public class SecurityDotsElement extends HeaderElement {
    private int count;
    private float speed;
    private int distance;
    private int size_default;
    private int size_active;
    private String color_default;
    private String color_active;
    private boolean direction_reversed = false;

    public final int getCount() {
        return this.count;
    }

    public final float getSpeed() {
        return this.speed;
    }

    public final int getDistance() {
        return this.distance;
    }

    public final int getSizeDefault() {
        return this.size_default;
    }

    public final int getSizeActive() {
        return this.size_active;
    }

    public final String getColorDefault() {
        return this.color_default;
    }

    public final String getColorActive() {
        return this.color_active;
    }

    public final boolean isDirectionReversed() {
        return this.direction_reversed;
    }

    @Override
    public int hashCode() {
        // The super hash is combined with all eight dot fields, which are the same fields equals
        // checks, so hashing stays consistent with equality.
        return 31 * super.hashCode() + Objects.hash(this.count, this.speed, this.distance, this.size_default,
                this.size_active, this.color_default, this.color_active, this.direction_reversed);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // This cast assumes super.equals has already returned false for objects of any other
        // class; otherwise a ClassCastException would follow.
        SecurityDotsElement other = (SecurityDotsElement) obj;
        // Numbers are compared with ==, and the colours with Objects.equals, so two null colours
        // count as equal.
        return this.count == other.count && this.speed == other.speed && this.distance == other.distance
                && this.size_default == other.size_default && this.size_active == other.size_active
                && Objects.equals(this.color_default, other.color_default)
                && Objects.equals(this.color_active, other.color_active)
                && this.direction_reversed == other.direction_reversed;
    }
}
