/*
 * Requires a non-empty field value to match the whole pattern; null and empty values pass.
 */
package app.storage;

import java.util.regex.Pattern;

public final class RegexValidator
        extends Validator
{
    private Pattern pattern;

    public RegexValidator(FormField view, String message, Pattern pattern)
    {
        super(view, message);
        this.pattern = pattern;
    }

    @Override
    public final boolean check(FormField formField, boolean isTyping)
    {
        boolean result;
        String s = formField.getEffectiveValue(isTyping);
        // matches needs the entire string, so the pattern "[0-9]+" rejects "12a" even though it
        // begins with digits.
        if(s == null || s.length() == 0 || pattern.matcher(s).matches())
        {
            result = true;
        } else 
        {
            result = false;
        }
        return result;
    }
}
