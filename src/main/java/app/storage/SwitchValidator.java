/*
 * Fails a full check when the block's validatable switch field reports itself valid while this
 * validator's own view is empty; typing checks always pass.
 */
package app.storage;

public class SwitchValidator extends Validator
{
    private static String logTag = SwitchValidator.class.getSimpleName();

    public SwitchValidator(FormField view, String message)
    {
        super(view, message);
    }

    @Override
    public final boolean check(FormField xdatefield, boolean isTyping)
    {
        boolean result = true;
        if(!isTyping)
        {
            Validatable validatable = getView().getFieldView().getBlock().getValidatableField();
            if(validatable != null)
            {
                boolean switchActive = validatable.isValid();
                if(switchActive && getView().isEmpty(isTyping))
                    result = false;
            } else
            {
                // Without a switch in the block, the problem is logged and the check passes.
                LogUtils.logErrorMessage(logTag, "could not find switch");
            }
        }
        return result;
    }
}
