/*
 * Holds the five header areas as independent slots with plain getters and setters. Two instances
 * are equal when all five areas are equal, with null-safe comparison. The hash is built from the
 * same five fields, so equal instances always hash alike.
 */
package app.storage;

import java.util.Objects;

/**
 * The five areas of a ticket header for one state: background, left, top, right and bottom. An
 * empty area is null.
 */
public class Borders {
    private HeaderElement background;
    private HeaderElement left;
    private HeaderElement top;
    private HeaderElement right;
    private HeaderElement bottom;

    public final HeaderElement getBackground() {
        return this.background;
    }

    public final void setBackground(HeaderElement background) {
        this.background = background;
    }

    public final HeaderElement getLeft() {
        return this.left;
    }

    public final void setLeft(HeaderElement left) {
        this.left = left;
    }

    public final HeaderElement getTop() {
        return this.top;
    }

    public final void setTop(HeaderElement top) {
        this.top = top;
    }

    public final HeaderElement getRight() {
        return this.right;
    }

    public final void setRight(HeaderElement right) {
        this.right = right;
    }

    public final HeaderElement getBottom() {
        return this.bottom;
    }

    public final void setBottom(HeaderElement bottom) {
        this.bottom = bottom;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null elements, so empty areas count as 0 and need no special case.
        return Objects.hash(this.background, this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check keeps a subclass instance from ever equaling a plain Borders, so
        // equality stays symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Borders other = (Borders) obj;
        // Objects.equals treats two null areas as equal, so two headers with the same empty areas
        // still match.
        return Objects.equals(this.background, other.background) && Objects.equals(this.left, other.left)
                && Objects.equals(this.top, other.top) && Objects.equals(this.right, other.right)
                && Objects.equals(this.bottom, other.bottom);
    }
}
