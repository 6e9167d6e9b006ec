package app.storage;

/**
 * The condition of a field without "changeableif": it can always be changed.
 */
public class AlwaysCondition extends Condition {

    @Override
    public boolean evaluate() {
        return true;
    }
}
