/*
 * One-method contract for objects that can say whether they are valid.
 */
package app.storage;

public interface Validatable {
    boolean isValid();
}
