/*
 * Describes an extra input attached to a Choice: a length, a label, a hint and a pattern. The
 * constructor normalizes the three texts once so blank values are stored as null. All fields are
 * final afterwards, so equals and hashCode give stable results. Choice.hasField reads the label
 * directly to decide whether this input exists.
 */
package app.storage;

public final class Field {
    private final String hint;
    /**
     * Package-visible, which lets Choice.hasField read it directly.
     */
    final String label;
    private final int length;
    private final String pattern;

    /**
     * Each text is trimmed, and an empty result becomes null: "  Card no " is stored as "Card no",
     * while "   " and "" are stored as null. The length is stored without any range check.
     */
    public Field(int length, String label, String hint, String pattern) {
        this.length = length;
        if (label != null) {
            String trimmed = label.trim();
            if (trimmed.length() > 0) {
                this.label = trimmed;
            } else {
                this.label = null;
            }
        } else {
            this.label = null;
        }
        if (hint != null) {
            String trimmed = hint.trim();
            if (trimmed.length() > 0) {
                this.hint = trimmed;
            } else {
                this.hint = null;
            }
        } else {
            this.hint = null;
        }
        if (pattern != null) {
            String trimmed = pattern.trim();
            if (trimmed.length() > 0) {
                this.pattern = trimmed;
            } else {
                this.pattern = null;
            }
        } else {
            this.pattern = null;
        }
    }

    public String getHint() {
        return this.hint;
    }

    public String getLabel() {
        return this.label;
    }

    public int getLength() {
        return this.length;
    }

    public String getPattern() {
        return this.pattern;
    }

    public String toString() {
        return "Field [field2_length=" + this.length + ", field2_label=" + this.label + ", field2_hint=" + this.hint + ", field2_pattern=" + this.pattern + "]";
    }

    /**
     * Combines hint, label, length and pattern in that order with multiplier 31, null as 0,
     * matching the four fields compared in equals.
     */
    public int hashCode() {
        int hashCode;
        int i = 0;
        int hashCode2 = ((((this.hint == null ? 0 : this.hint.hashCode()) + 31) * 31) + (this.label == null ? 0 : this.label.hashCode())) * 31;
        hashCode = this.length;
        hashCode = (hashCode2 + hashCode) * 31;
        if (this.pattern != null) {
            i = this.pattern.hashCode();
        }
        return hashCode + i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares the normalized values, so Fields built from " x" and "x " are equal.
        if (obj != null && getClass() == obj.getClass()) {
            Field other = (Field) obj;
            if (this.hint == null) {
                if (other.hint != null) {
                    return false;
                }
            } else if (!this.hint.equals(other.hint)) {
                return false;
            }
            if (this.label == null) {
                if (other.label != null) {
                    return false;
                }
            } else if (!this.label.equals(other.label)) {
                return false;
            }
            if (this.length != other.length) {
                return false;
            }
            if (this.pattern == null) {
                if (other.pattern != null) {
                    return false;
                }
            } else if (!this.pattern.equals(other.pattern)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
