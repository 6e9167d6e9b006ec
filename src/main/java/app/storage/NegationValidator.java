/*
 * Passes only when the field reports itself non-empty, in the typing or full mode passed in.
 */
package app.storage;

public class NegationValidator extends Validator
{
    public NegationValidator(FormField fieldView, String message)
    {
        super(fieldView, message);
    }

    @Override
    public final boolean check(FormField fieldView, boolean isTyping)
    {
        return fieldView.isEmpty(isTyping) != true;
    }
}
