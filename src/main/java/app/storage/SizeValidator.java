/*
 * Checks a profile image against a single bound taken from JSON content. The type string, such as
 * "max_width" or "min_size", is decoded into bit flags, the limit is the content's number under
 * that same key, and check compares the measured width, height or byte count with it.
 */
package app.storage;

import com.google.gson.JsonObject;

public class SizeValidator
        extends Validator
{
    private static final String logTag = SizeValidator.class.getSimpleName();
    private final int expectedSize;
    private final int spec;
    private final ProfileImageField imageField;

    public SizeValidator(ProfileImageField view, String type, JsonObject content)
    {
        // The content must carry a "message" entry, which becomes the error text.
        super(view, content.get("message").getAsString(), (byte) 0);
        imageField = view;
        int i = parseSpec(type);
        // Unknown types are rejected here, so check can rely on spec holding one bound bit and a
        // dimension code.
        if(i == -1)
            throw new IllegalArgumentException("type == " + type);
        spec = i;
        expectedSize = content.get(type).getAsInt();
    }

    /**
     * Encodes the bound (4 = min, 8 = max) and the measured dimension
     * (1 = height, 2 = width, 3 = byte size) as bit flags, or -1 if unknown.
     */
    private static int parseSpec(String s)
    {
        int i;
        if(s.startsWith("min_"))
            i = 4;
        else
        if(s.startsWith("max_"))
            i = 8;
        else
            return -1;
        // Suffixes are tested in the order width, height, size; e.g. "min_size" gives 4 | 3 = 7
        // and "max_width" gives 8 | 2 = 10.
        if(s.endsWith("_width"))
            return i | 2;
        if(s.endsWith("_height"))
            return i | 1;
        if(s.endsWith("_size"))
            return i | 3;
        else
            return -1;
    }

    public static boolean isSizeType(String s)
    {
        return parseSpec(s) != -1;
    }

    @Override
    public final boolean check(FormField dbfield, boolean isTyping)
    {
        boolean valid;
        // With no image, the check passes, so a missing picture is not flagged by this validator.
        if(!imageField.hasImage())
        {
            valid = true;
        } else
        {
            int i;
            // The low two bits pick the measurement and bits 2 and 3 pick the bound: for spec 7, 7
            // & 3 = 3 measures the byte length and 7 & 0xc = 4 requires at least expectedSize.
            switch(spec & 3)
            {
            default:
                throw new IllegalStateException("spec == 0x" + Integer.toHexString(spec));

            case 2:
                i = imageField.getBitmap().getWidth();
                break;

            case 1:
                i = imageField.getBitmap().getHeight();
                break;

            case 3:
                i = imageField.getImageBytes().length;
                break;
            }
            switch(spec & 0xc)
            {
            default:
                throw new IllegalStateException("spec == 0x" + Integer.toHexString(spec));

            case 8:
                valid = i <= expectedSize;
                break;

            case 4:
                valid = i >= expectedSize;
                break;
            }
        }
        return valid;
    }

}
