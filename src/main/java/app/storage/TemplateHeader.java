/*
 * Header settings for a template: a height, a fixed flag and a warn time, with defaults of 50,
 * false and 120, and five optional Borders sets named global, valid, warn, future and invalid.
 * isEmpty looks only at the Borders. equals and hashCode compare the five Borders and the warn
 * time but ignore height and fixed, so two headers that differ only in height count as equal.
 */
package app.storage;

public class TemplateHeader {
    /**
     * These defaults survive in a header created by TemplateContent.applyDefaultHeader, since that
     * method sets only the global borders.
     */
    private int height = 50;
    private boolean fixed = false;
    private int warn_time = 120;
    private Borders global = null;
    private Borders valid = null;
    private Borders warn = null;
    private Borders future = null;
    private Borders invalid = null;

    public final int getHeight() {
        return this.height;
    }

    public final boolean isFixed() {
        return this.fixed;
    }

    public final int getWarnTime() {
        return this.warn_time;
    }

    public final Borders getGlobal() {
        return this.global;
    }

    public final void setGlobal(Borders global) {
        this.global = global;
    }

    public final Borders getValid() {
        return this.valid;
    }

    public final void setValid(Borders valid) {
        this.valid = valid;
    }

    public final Borders getWarn() {
        return this.warn;
    }

    public final void setWarn(Borders warn) {
        this.warn = warn;
    }

    public final Borders getFuture() {
        return this.future;
    }

    public final void setFuture(Borders future) {
        this.future = future;
    }

    public final Borders getInvalid() {
        return this.invalid;
    }

    /**
     * True only when all five Borders are null; height, fixed and warn_time are not considered, so
     * a header with only a custom height still counts as empty.
     */
    public final boolean isEmpty() {
        return global == null && valid == null && warn == null && future == null && invalid == null;
    }

    /**
     * Builds the hash from the same fields equals compares, in the same order, so equal headers
     * hash alike.
     */
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        int hashCode = this.future == null ? 0 : this.future.hashCode();
        result = (prime * result) + hashCode;
        result = (prime * result) + (this.global == null ? 0 : this.global.hashCode());
        result = (prime * result) + (this.invalid == null ? 0 : this.invalid.hashCode());
        result = (prime * result) + (this.valid == null ? 0 : this.valid.hashCode());
        result = (prime * result) + (this.warn == null ? 0 : this.warn.hashCode());
        return (prime * result) + warn_time;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Each Borders field is compared null-safely: both null is a match, one null is a
        // mismatch, and otherwise Borders.equals decides.
        TemplateHeader other = (TemplateHeader) obj;
        if (this.future == null) {
            if (other.future != null) {
                return false;
            }
        } else if (!this.future.equals(other.future)) {
            return false;
        }
        if (this.global == null) {
            if (other.global != null) {
                return false;
            }
        } else if (!this.global.equals(other.global)) {
            return false;
        }
        if (this.invalid == null) {
            if (other.invalid != null) {
                return false;
            }
        } else if (!this.invalid.equals(other.invalid)) {
            return false;
        }
        if (this.valid == null) {
            if (other.valid != null) {
                return false;
            }
        } else if (!this.valid.equals(other.valid)) {
            return false;
        }
        if (this.warn == null) {
            if (other.warn != null) {
                return false;
            }
        } else if (!this.warn.equals(other.warn)) {
            return false;
        }
        return this.warn_time == other.warn_time;
    }
}
