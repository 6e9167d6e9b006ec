/*
 * Holds a fixed set of int constants with no logic. Each one is a literal value that other code
 * can compare with or pass on.
 */
package app.storage;

/**
 * Final and with only static fields, so it serves purely as a namespace for the values below.
 */
public final class NotificationIds {

    /**
     * Values are assigned directly and are not computed, so any change must match whatever
     * supplies or expects these exact numbers.
     */
    public static final int notification_action = 2130968710;
    public static final int notification_action_tombstone = 2130968711;
    public static final int notification_media_action = 2130968713;
    public static final int notification_media_cancel_action = 2130968714;
    public static final int notification_template_big_media = 2130968715;
    public static final int notification_template_big_media_custom = 2130968716;
    public static final int notification_template_big_media_narrow = 2130968717;
    public static final int notification_template_big_media_narrow_custom = 2130968718;
    public static final int notification_template_custom_big = 2130968719;
    public static final int notification_template_icon_group = 2130968720;
    public static final int notification_template_lines_media = 2130968721;
    public static final int notification_template_media = 2130968722;
    public static final int notification_template_media_custom = 2130968723;
    public static final int notification_template_part_chronometer = 2130968724;
    public static final int notification_template_part_time = 2130968725;
}
