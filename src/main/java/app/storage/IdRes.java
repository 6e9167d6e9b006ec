/*
 * Holds int view identifiers as public constants. Most are set inline as compile-time constants,
 * which the compiler copies into every class that reads them. The five assigned in the static
 * block are not constant expressions, so they are read at run time and cannot be used as case
 * labels in a switch.
 */
package app.storage;

public final class IdRes
{
    public static final int action0;
    public static final int action_container = 2131624286;
    public static final int action_divider = 2131624294;
    public static final int action_image = 2131624287;
    public static final int action_text = 2131624288;
    public static final int actions = 2131624303;
    public static final int async = 2131623974;
    public static final int blocking = 2131623975;
    public static final int cancel_action;
    public static final int chronometer = 2131624299;
    public static final int end_padder;
    public static final int forever = 2131623976;
    public static final int icon = 2131624013;
    public static final int icon_group = 2131624304;
    public static final int info = 2131624300;
    public static final int italic = 2131623977;
    public static final int line1 = 2131623942;
    public static final int line3 = 2131623943;
    public static final int media_actions;
    public static final int normal = 2131623954;
    public static final int notification_background = 2131624302;
    public static final int notification_main_column = 2131624296;
    public static final int notification_main_column_container = 2131624295;
    public static final int right_icon = 2131624301;
    public static final int right_side = 2131624297;
    public static final int status_bar_latest_event_content;
    public static final int text = 2131623949;
    public static final int text2 = 2131623950;
    public static final int time = 2131624298;
    public static final int title = 2131623951;

    /**
     * Each blank final field declared above must be assigned exactly once here, or the class does
     * not compile.
     */
    static
    {
        action0 = 2131624290;
        cancel_action = 2131624291;
        end_padder = 2131624305;
        media_actions = 2131624293;
        status_bar_latest_event_content = 2131624292;
    }
}
