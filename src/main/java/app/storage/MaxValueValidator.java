/*
 * Rejects a field value that parses to an integer above maxValue; the bound itself passes.
 */
package app.storage;

public final class MaxValueValidator
        extends Validator
{
    private final int maxValue;

    public MaxValueValidator(FormField view, String message, int maxValue)
    {
        super(view, message);
        this.maxValue = maxValue;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        String s;
        int i;
        boolean result = true;
        s = formField.getEffectiveValue(isTyping);
        // Null passes, but any non-null text that is not a decimal int fails, including "", "1.5"
        // and numbers beyond the int range.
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
            if(i > maxValue)
            {
                result = false;
            }
        }
        return result;
    }

}
