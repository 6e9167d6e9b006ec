/*
 * Base for field validators: subclasses implement check, and validate runs it and records the
 * outcome in a failed flag. isFailed reads that flag until the next validate or reset. Each
 * validator keeps the field it was built for and a message, which ValidatorList takes when this
 * validator is the first to fail.
 */
package app.storage;

public abstract class Validator
{
    private boolean failed = false;
    private final FormField view;
    private String message;

    // the byte parameter is not used
    public Validator(FormField fieldView, String message, byte unused)
    {
        view = fieldView;
        this.message = message;
    }

    public Validator(FormField fieldView, String message)
    {
        this(fieldView, message, (byte) 0);
    }

    public abstract boolean check(FormField fieldView, boolean isTyping);

    public final FormField getView()
    {
        return view;
    }

    public final boolean validate(FormField fieldView, boolean isTyping)
    {
        // failed is cleared first, so a pass after an earlier failure leaves the flag false.
        failed = false;
        boolean validated = false;
        if(check(fieldView, isTyping))
            validated = true;
        else
            failed = true;
        return validated;
    }

    public final String getMessage()
    {
        return message;
    }
 
    public final void setMessage(String message)
    {
        this.message = message;
    }

    public final boolean isFailed()
    {
        return failed;
    }

    public final void reset()
    {
        failed = false;
    }
}
