/*
 * Rejects a non-empty field value that is shorter than the configured minimum.
 */
package app.storage;

public class MinLengthValidator
        extends Validator
{
    private static final String logTag = MinLengthValidator.class.getSimpleName();
    private final int minLength;

    public MinLengthValidator(FormField view, String message, int minLength)
    {
        super(view, message);
        this.minLength = minLength;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        boolean result;
        // A negative minimum is logged as a configuration error, and every value then passes.
        if(minLength < 0)
        {
            LogUtils.logErrorMessage(logTag, logTag + " has a invalid min length \"" + minLength + "\". The value should be 0 or greater.");
            result = true;
        } else {
            String s = formField.getEffectiveValue(isTyping);
            // Null and empty values pass, so with minLength 3 the value "ab" fails while ""
            // passes; requiring input is left to other validators.
            if(s != null && s.length() != 0 && minLength > s.length())
            {
                result = false;
            } else 
            {
                result = true;
            }
        }
        return result;
    }
}
