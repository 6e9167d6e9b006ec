/*
 * Holds one selectable option: a key, a display value, an optional Field asking for extra input,
 * and a semester type id. The extra input is stored later through setSelectedFieldValue, and that
 * mutable value takes part in getCompositeKey, equals, hashCode and toString. Because equality and
 * hashing depend on it, a Choice must not have its selected value changed while it sits in a
 * hash-based set or serves as a map key.
 */
package app.storage;

public final class Choice {
    private final Field field;
    private final String key;
    private String selectedFieldValue;
    private final int semesterTypeId;
    private final String value;

    /**
     * With one argument the key doubles as the value, with no field and semester type id 0.
     */
    public Choice(String key) {
        this(key, key);
    }

    public Choice(String key, String value) {
        this(key, value, null, 0);
    }

    public Choice(String key, String value, Field field, int semesterTypeId) {
        this.key = key;
        this.value = value;
        this.field = field;
        this.semesterTypeId = semesterTypeId;
    }

    public void setSelectedFieldValue(String selectedFieldValue) {
        this.selectedFieldValue = selectedFieldValue;
    }

    public String getSelectedFieldValue() {
        return this.selectedFieldValue;
    }

    /**
     * True only with a field whose label survived Field's trimming; a label that was null, empty
     * or whitespace counts as no field.
     */
    public boolean hasField() {
        return this.field != null && this.field.label != null;
    }

    public Field getField() {
        return this.field;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public int getSemesterTypeId() {
        return this.semesterTypeId;
    }

    /**
     * Appends the entered value after a pipe when one is set: key "A" with "42" gives "A|42", with
     * null gives "A", and with an empty string gives "A|".
     */
    public String getCompositeKey() {
        return this.selectedFieldValue != null ? this.key + "|" + this.selectedFieldValue : this.key;
    }

    public String toString() {
        return "Choice [key=" + this.key + ", value=" + this.value + ", mField=" + this.field + ", semester_type_id=" + this.semesterTypeId + ", mSelectedFieldValue=" + this.selectedFieldValue + "]";
    }

    /**
     * Uses the usual 31-multiplier chain over key, field, selectedFieldValue, semesterTypeId and
     * value, each null term counting as 0, so objects equal under equals share a hash.
     */
    public int hashCode() {
        int hashCode;
        int i = 0;
        int hashCode2 = ((((this.key == null ? 0 : this.key.hashCode()) + 31) * 31) + (this.field == null ? 0 : this.field.hashCode())) * 31;
        if (this.selectedFieldValue == null) {
            hashCode = 0;
        } else {
            hashCode = this.selectedFieldValue.hashCode();
        }
        hashCode2 = ((hashCode2 + hashCode) * 31) + this.semesterTypeId;
        hashCode = hashCode2 * 31;
        if (this.value != null) {
            i = this.value.hashCode();
        }
        return hashCode + i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Each of the same five fields is then compared null-safely, and the first mismatch
        // returns false.
        if (obj != null && getClass() == obj.getClass()) {
            Choice other = (Choice) obj;
            if (this.key == null) {
                if (other.key != null) {
                    return false;
                }
            } else if (!this.key.equals(other.key)) {
                return false;
            }
            if (this.field == null) {
                if (other.field != null) {
                    return false;
                }
            } else if (!this.field.equals(other.field)) {
                return false;
            }
            if (this.selectedFieldValue == null) {
                if (other.selectedFieldValue != null) {
                    return false;
                }
            } else if (!this.selectedFieldValue.equals(other.selectedFieldValue)) {
                return false;
            }
            if (this.semesterTypeId != other.semesterTypeId) {
                return false;
            }
            if (this.value == null) {
                if (other.value != null) {
                    return false;
                }
            } else if (!this.value.equals(other.value)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
