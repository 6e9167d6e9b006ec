/*
 * Final subclass that adds no members to FieldSupportBase.
 */
package app.storage;

public final class FieldSupport extends FieldSupportBase {
}
