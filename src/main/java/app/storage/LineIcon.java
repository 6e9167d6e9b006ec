/*
 * Holds a line's icon drawable together with the asset id it came from, the line name and a flag
 * word set by LineIconRenderer. Equality and hashing compare the id and the flags, and also the
 * line name when bit 0x01 is set. As a result, icons drawn or chosen for different line names stay
 * distinct, while line-specific assets with the same id stay distinct too.
 */
package app.storage;

import android.graphics.drawable.Drawable;

public final class LineIcon {

    private final Drawable drawable;
    private final String id;
    private final String line;
    private final int type;

    private static final LineIcon EMPTY = new LineIcon(null, null, null, 0);

    LineIcon(Drawable drawable, String id, String line, int type) {
        this.drawable = drawable;
        this.id = id;
        this.line = line;
        this.type = type;
    }

    public final Drawable getDrawable() {
        return drawable;
    }

    /**
     * LineIconRenderer sets bit 0x01 for icons chosen or drawn for the specific line name (flags 3
     * or 7). The general vehicle-type icon gets flags 2 and lacks it.
     */
    public final boolean hasLineNumber() {
        return (type & 0x01) == 0x01;
    }

    /**
     * Bit 0x04 is set only by the text-drawn fallback when the name was longer than 8 characters
     * and had to be shortened (flags 7).
     */
    public final boolean hasCustomStyle() {
        return (type & 0x04) == 0x04;
    }

    /**
     * Type 0 occurs only for the empty icon, whose drawable, id and name are all null.
     */
    public final boolean isDefault() {
        return type == 0;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder().append(LineIcon.class.getSimpleName());
        sb.append("{type=");
        sb.append(Integer.toString(type));
        sb.append(" id=");
        sb.append(id);
        sb.append(" line=");
        sb.append(line);
        sb.append(drawable != null ? " (has drawable)" : "");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // Id and type always enter the hash, but the line name enters it only when the type is
        // exactly 1.
        int hash = 31 + ((id == null) ? 0 : id.hashCode());
        hash = 31 * hash + type;
        if (type == 1) {
            hash = 31 * hash + ((line == null) ? 0 : line.hashCode());
        }
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        LineIcon other = (LineIcon) obj;
        if (!ObjectUtils.equals(id, other.id)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        // for a rendered line number icon, the line number part is important
        if ((type & 0x01) == 1) {
            // A null name equals only another null name.
            if (line == null ? other.line != null : !line.equals(other.line)) {
                return false;
            }
        }
        return true;
    }

}
