package app.storage;

import java.util.Objects;

/**
 * JSON type "linear": the image slides across the view at speed dp per second. Direction is
 * "horizontal" or vertical; mode is "repeat", "repeat_mirrored" or back and forth.
 */
public class LinearAnimation extends Animation2 {
    private int speed;
    private String mode = "repeat";
    private String direction = "horizontal";

    @Override
    public String getAnimationType() {
        return "linear";
    }

    @Override
    public final int getSpeed() {
        return this.speed;
    }

    public final String getMode() {
        return this.mode;
    }

    public final String getDirection() {
        return this.direction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.switched, this.speed, this.mode, this.direction);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LinearAnimation other = (LinearAnimation) obj;
        return this.switched == other.switched && this.speed == other.speed
                && Objects.equals(this.mode, other.mode) && Objects.equals(this.direction, other.direction);
    }
}
