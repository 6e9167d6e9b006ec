/*
 * Rejects a field value that parses to an integer below minValue; the bound itself passes.
 */
package app.storage;

public final class MinValueValidator
        extends Validator
{
    private final int minValue;

    public MinValueValidator(FormField view, String message, int minValue)
    {
        super(view, message);
        this.minValue = minValue;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        String s;
        int i;
        boolean result = true;
        s = formField.getEffectiveValue(isTyping);
        // Null passes, but non-null text that is not a decimal int fails, so "" or " 5" is
        // rejected even when minValue is negative.
        if(s != null)
        {
            try
            {
                i = Integer.valueOf(s).intValue();
            }
            catch(NumberFormatException ex)
            {
                return false;
            }
            if(i < minValue)
            {
                result = false;
            }
        }
        return result;
    }
}
