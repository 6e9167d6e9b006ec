/*
 * Models the circular animation variant, whose identity is its speed plus the switched flag
 * inherited from Animation2. Equality and hashing use exactly these two values.
 */
package app.storage;

/**
 * JSON type "circular": the image turns at speed degrees per second, backwards when switched.
 */
public class CircularAnimation extends Animation2 {
    private int speed;

    @Override
    public String getAnimationType() {
        return "circular";
    }

    @Override
    public final int getSpeed() {
        return this.speed;
    }

    @Override
    public int hashCode() {
        // For example, switched with speed 90 gives 31 * 1 + 90 = 121.
        return 31 * (this.switched ? 1 : 0) + this.speed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CircularAnimation other = (CircularAnimation) obj;
        // The exact-class check above makes the cast safe.
        return this.switched == other.switched && this.speed == other.speed;
    }
}
