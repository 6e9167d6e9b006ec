/*
 * Holds the content and style of one text element of a header, with defaults of 14 sp, plain
 * weight, no italic and left alignment. Every field is set through its own method except
 * alignment, and italic can only be switched on through makeItalic. equals and hashCode take the
 * superclass's comparison and add all six fields of this class, so two elements match only if both
 * parts match.
 */
package app.storage;

import java.util.Objects;

/**
 * JSON type "text": one line of text. The size is in sp; alignment is "left", "center" or
 * "right".
 */
public class TextElement extends HeaderElement {
    private String text;
    private String color;
    private int size = 14;
    private boolean bold = false;
    private boolean italic = false;
    private String alignment = "left";

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getTextColor() {
        return this.color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final int getTextSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final boolean isBold() {
        return this.bold;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final boolean isItalic() {
        return this.italic;
    }

    public final void makeItalic() {
        this.italic = true;
    }

    public final String getAlignment() {
        return this.alignment;
    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so elements that compare equal also give the same
        // hash.
        return 31 * super.hashCode() + Objects.hash(this.text, this.color, this.size, this.bold, this.italic, this.alignment);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The cast assumes that super.equals returns true only when obj is a TextElement.
        TextElement other = (TextElement) obj;
        return Objects.equals(this.text, other.text) && Objects.equals(this.color, other.color)
                && this.size == other.size && this.bold == other.bold && this.italic == other.italic
                && Objects.equals(this.alignment, other.alignment);
    }
}
