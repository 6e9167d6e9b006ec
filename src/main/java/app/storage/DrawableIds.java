/*
 * Holds named int constants for drawables, with values that rise by one from each constant to the
 * next in declaration order.
 */
package app.storage;

/**
 * Every field is a static final int set from a literal, so each is a compile-time constant. The
 * Java compiler copies the value into any class that reads it, so those classes must be recompiled
 * when a value here changes. Because they are constants, they can also serve as case labels in a
 * switch.
 */
public final class DrawableIds {
    public static final int common_full_open_on_phone = 2130837662;
    /**
     * The common_google_signin_btn group comes in icon and text forms, each in dark and light.
     * Each of those has a base name plus disabled, focused, normal and pressed variants, and the
     * values follow that same order.
     */
    public static final int common_google_signin_btn_icon_dark = 2130837663;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837664;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837665;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837666;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837667;
    public static final int common_google_signin_btn_icon_light = 2130837668;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837669;
    public static final int common_google_signin_btn_icon_light_focused = 2130837670;
    public static final int common_google_signin_btn_icon_light_normal = 2130837671;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837672;
    public static final int common_google_signin_btn_text_dark = 2130837673;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837674;
    public static final int common_google_signin_btn_text_dark_focused = 2130837675;
    public static final int common_google_signin_btn_text_dark_normal = 2130837676;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837677;
    public static final int common_google_signin_btn_text_light = 2130837678;
    public static final int common_google_signin_btn_text_light_disabled = 2130837679;
    public static final int common_google_signin_btn_text_light_focused = 2130837680;
    public static final int common_google_signin_btn_text_light_normal = 2130837681;
    public static final int common_google_signin_btn_text_light_pressed = 2130837682;
    public static final int common_ic_googleplayservices = 2130837683;
    /**
     * The common_plus_signin_btn group repeats the icon/text, dark/light and state layout of the
     * group above. Its values continue the sequence straight after common_ic_googleplayservices.
     */
    public static final int common_plus_signin_btn_icon_dark = 2130837684;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2130837685;
    public static final int common_plus_signin_btn_icon_dark_focused = 2130837686;
    public static final int common_plus_signin_btn_icon_dark_normal = 2130837687;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2130837688;
    public static final int common_plus_signin_btn_icon_light = 2130837689;
    public static final int common_plus_signin_btn_icon_light_disabled = 2130837690;
    public static final int common_plus_signin_btn_icon_light_focused = 2130837691;
    public static final int common_plus_signin_btn_icon_light_normal = 2130837692;
    public static final int common_plus_signin_btn_icon_light_pressed = 2130837693;
    public static final int common_plus_signin_btn_text_dark = 2130837694;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130837695;
    public static final int common_plus_signin_btn_text_dark_focused = 2130837696;
    public static final int common_plus_signin_btn_text_dark_normal = 2130837697;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130837698;
    public static final int common_plus_signin_btn_text_light = 2130837699;
    public static final int common_plus_signin_btn_text_light_disabled = 2130837700;
    public static final int common_plus_signin_btn_text_light_focused = 2130837701;
    public static final int common_plus_signin_btn_text_light_normal = 2130837702;
    public static final int common_plus_signin_btn_text_light_pressed = 2130837703;
}
