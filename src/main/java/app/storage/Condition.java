package app.storage;

/**
 * Decides whether a form field can be changed ("changeableif" in the field's content). Parsed by
 * ConditionDeserializer.
 */
public abstract class Condition {

    public abstract boolean evaluate();
}
