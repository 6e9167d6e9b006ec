/*
 * Declares integer constants named after notification and material color entries; the code here
 * only stores the values and never reads or changes them.
 */
package app.storage;

public final class ColorResources {

    public static final int notification_action_color_filter = 2131558400;
    public static final int notification_icon_bg_color = 2131558519;
    public static final int notification_material_background_media_default_color = 2131558520;
    public static final int primary_text_default_material_dark = 2131558528;
    public static final int ripple_material_light = 2131558533;
    public static final int secondary_text_default_material_dark = 2131558544;
    public static final int secondary_text_default_material_light = 2131558545;
}
