/*
 * Rejects a field value longer than the configured maximum; null passes, and so does a value of
 * exactly maxLength characters.
 */
package app.storage;

public class MaxLengthValidator
        extends Validator
{
    private static final String logTag = MaxLengthValidator.class.getSimpleName();
    private final int maxLength;

    public MaxLengthValidator(FormField view, String message, int maxLength)
    {
        super(view, message);
        this.maxLength = maxLength;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        boolean result;
        // A maximum of zero or below is logged as a configuration error, and every value then
        // passes, so such a validator never blocks input.
        if(maxLength <= 0)
        {
            LogUtils.logErrorMessage(logTag, logTag + " has a invalid max length \"" + maxLength + "\". The value should be 1 or greater");
            result = true;
        } else {
            String s = formField.getEffectiveValue(isTyping);
            if(s == null || s.length() <= maxLength)
            {
                result = true;
            } else
            {
                result = false;
            }
        }
        return result;
    }
}
