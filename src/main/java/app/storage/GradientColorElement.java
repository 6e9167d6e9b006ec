package app.storage;

import java.util.List;
import java.util.Objects;

/**
 * JSON type "gradient_color": a fill running through the colors in list order. An orientation of
 * "horizontal" runs left to right, anything else top to bottom.
 */
public class GradientColorElement extends HeaderElement {
    private List<String> colors;
    private String orientation = "vertical";

    public final List<String> getColors() {
        return this.colors;
    }

    public final String getOrientation() {
        return this.orientation;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * super.hashCode() + Objects.hashCode(this.colors)) + Objects.hashCode(this.orientation);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        GradientColorElement other = (GradientColorElement) obj;
        return Objects.equals(this.colors, other.colors) && Objects.equals(this.orientation, other.orientation);
    }
}
