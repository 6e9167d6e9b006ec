package app.storage;

import java.util.Objects;

/**
 * JSON type "color": a plain fill. The color is text such as "#AARRGGBB".
 */
public class ColorElement extends HeaderElement {
    private String color;

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(this.color);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(this.color, ((ColorElement) obj).color);
    }
}
