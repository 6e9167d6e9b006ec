/*
 * Holds a flat table of named int identifiers as public static final fields, with no methods and
 * no behaviour beyond class initialization. Some fields get their value in the declaration. That
 * makes them constant variables, which other code may use in switch labels and annotation values,
 * and whose numbers are copied into that code when it is compiled. The other fields are blank
 * finals, filled in by the static initializer at the end of the class. Reading one of those loads
 * and initializes this class and yields the value assigned there. Callers only read these fields,
 * and nothing in the class changes them after initialization.
 */
package app.storage;

/**
 * Declared final, so it cannot be subclassed, and every member is static, so the fields are read
 * through the class name. No constructor is declared, so Java still supplies an implicit public
 * no-argument constructor, but an instance would add nothing because it carries no instance state.
 */
public final class ViewIds2 {
    /**
     * Fields with an inline value, like this one, are compile-time constants. A class that reads
     * ALT holds the number 2131623986 itself rather than a reference to this field. After changing
     * such a number here, every class that uses it must be recompiled, or it keeps the old value.
     * Reading a constant like this also does not trigger initialization of this class.
     */
    public static final int ALT = 2131623986;
    public static final int CTRL = 2131623987;
    public static final int FUNCTION = 2131623988;
    public static final int META = 2131623989;
    public static final int SHIFT = 2131623990;
    public static final int SYM = 2131623991;
    public static final int action0 = 2131624290;
    public static final int action_add_ticketuser = 2131624567;
    public static final int action_bar = 2131624039;
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624038;
    public static final int action_bar_root = 2131624034;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131624006;
    public static final int action_bar_title = 2131624005;
    /**
     * The first blank final. It has no value here, so the static block must assign it exactly
     * once; a missing or second assignment stops the class from compiling. Because it is not a
     * constant variable, it cannot serve as a case label in a switch or as an annotation argument.
     * Code that compares an id against it needs an if/else chain instead.
     */
    public static final int action_buy_again;
    public static final int action_cancel = 2131624538;
    public static final int action_cardio;
    public static final int action_cart;
    public static final int action_cart_add;
    public static final int action_cart_clear;
    public static final int action_container = 2131624286;
    public static final int action_context_bar = 2131624040;
    /**
     * Separate from tickeos_action_delete further down, which is an inline constant with a
     * different value (2131624566 there, 2131624549 assigned to this field in the static block).
     * Code that checks which item was chosen must compare against the exact field it registered,
     * because the two numbers never match.
     */
    public static final int action_delete;
    public static final int action_divider = 2131624294;
    public static final int action_favorite_add;
    public static final int action_favorite_save;
    public static final int action_image = 2131624287;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624036;
    public static final int action_mode_bar_stub = 2131624035;
    public static final int action_mode_close_button = 2131624007;
    public static final int action_refresh;
    public static final int action_request_receipt;
    public static final int action_set_default;
    public static final int action_text = 2131624288;
    public static final int actions = 2131624303;
    public static final int activity_chooser_view_content = 2131624008;
    public static final int add = 2131623968;
    public static final int alertTitle = 2131624027;
    public static final int all_products_panel;
    public static final int always = 2131623992;
    public static final int async = 2131623974;
    public static final int auto = 2131624000;
    public static final int backend_radio_btn;
    public static final int beginning = 2131623978;
    public static final int bg;
    public static final int blocking = 2131623975;
    public static final int blocks;
    public static final int bottom = 2131624003;
    /**
     * Whether a field is inline or blank final does not follow from its name or its position in
     * the list. Check the declaration before using any field in a switch: bottom_navigation_bar
     * here can be a case label, while btn_buy a few lines below cannot.
     */
    public static final int bottom_navigation_bar = 2131624384;
    public static final int btn_apply = 2131624413;
    public static final int btn_buy;
    public static final int btn_buy_unregistered;
    public static final int btn_continue;
    public static final int btn_delete = 2131624414;
    public static final int btn_forgot_password;
    public static final int btn_login;
    public static final int btn_quickbuy;
    public static final int btn_register;
    public static final int btn_send;
    public static final int btn_use_password;
    public static final int button1;
    public static final int button2;
    public static final int button3;
    public static final int buttonPanel = 2131624014;
    public static final int button_product_voucher_button_proceed;
    public static final int cancel;
    public static final int cancel_action = 2131624291;
    public static final int card_view = 2131624418;
    public static final int center = 2131623971;
    public static final int checkbox = 2131624030;
    public static final int chk_stay_logged_in;
    public static final int chronometer = 2131624299;
    public static final int collapseActionView = 2131623993;
    public static final int content;
    public static final int contentPanel = 2131624017;
    public static final int credits_panel;
    public static final int custom = 2131624024;
    public static final int customPanel = 2131624023;
    public static final int dateSliderButLayout = 2131624092;
    public static final int decor_content_parent = 2131624037;
    public static final int default_activity_button = 2131624011;
    public static final int dialog_desc;
    public static final int dialog_error;
    public static final int disableHome = 2131623956;
    public static final int edit_query = 2131624041;
    public static final int empty;
    public static final int empty_text;
    public static final int end = 2131623979;
    public static final int end_padder = 2131624305;
    public static final int eos_info_options_container;
    public static final int expand_activities_button = 2131624009;
    public static final int expanded_menu = 2131624029;
    public static final int favourites_panel;
    public static final int field2_error;
    public static final int field2_hint;
    public static final int field2_input;
    public static final int fingerprint_container = 2131624387;
    public static final int fingerprint_description = 2131624388;
    public static final int fingerprint_icon;
    public static final int fingerprint_status;
    public static final int forever = 2131623976;
    public static final int forgotpassword_message = 2131624095;
    public static final int forgotpassword_username;
    public static final int fragment_app_info = 2131624108;
    public static final int framelayout_left = 2131624473;
    public static final int framelayout_right = 2131624474;
    public static final int grp_category;
    public static final int grp_email;
    public static final int grp_fields = 2131624412;
    public static final int grp_navigation;
    public static final int grp_radio;
    public static final int helper = 2131624379;
    public static final int home = 2131623941;
    public static final int homeAsUp = 2131623957;
    public static final int icon = 2131624013;
    public static final int icon_group = 2131624304;
    public static final int ifRoom = 2131623994;
    public static final int image = 2131624010;
    public static final int imageview;
    public static final int img_icon;
    public static final int img_logo;
    public static final int img_status;
    public static final int imgsecond = 2131624068;
    public static final int info = 2131624300;
    public static final int info_checkbox;
    public static final int info_group_child_hint;
    public static final int info_group_child_name;
    public static final int info_group_icon;
    public static final int italic = 2131623977;
    public static final int left = 2131623972;
    public static final int line1 = 2131623942;
    public static final int line3 = 2131623943;
    public static final int listMode = 2131623953;
    public static final int list_item = 2131624012;
    public static final int listview;
    /**
     * Inline constant, while the nearby listview is a blank final. A switch that handles both ids
     * has to test listview outside the switch, for example in a default branch with an if.
     */
    public static final int listview_ticket_user = 2131624416;
    public static final int listview_ticket_user_notice = 2131624415;
    public static final int marginView;
    public static final int media_actions = 2131624293;
    public static final int message = 2131624505;
    public static final int messages_panel;
    public static final int middle = 2131623980;
    public static final int multiply = 2131623963;
    public static final int never = 2131623995;
    public static final int night_rider_img;
    public static final int none = 2131623958;
    public static final int normal = 2131623954;
    public static final int notification_background = 2131624302;
    public static final int notification_main_column = 2131624296;
    public static final int notification_main_column_container = 2131624295;
    public static final int old_products_panel;
    public static final int parentPanel = 2131624016;
    public static final int parent_view_linear;
    public static final int payment_logo;
    public static final int payment_logo_view_checked;
    public static final int personal_top_seller_panel;
    public static final int progress_bar;
    public static final int progress_circular = 2131623946;
    public static final int progress_horizontal = 2131623947;
    public static final int progress_location;
    public static final int progress_status;
    public static final int quickbuy_fee_text;
    public static final int rad_download = 2131624406;
    public static final int rad_email;
    public static final int radio = 2131624032;
    public static final int relative_layout_register_password;
    public static final int right = 2131623973;
    public static final int right_icon = 2131624301;
    public static final int right_side = 2131624297;
    public static final int screen = 2131623964;
    public static final int scrollIndicatorDown = 2131624022;
    public static final int scrollIndicatorUp = 2131624018;
    public static final int scrollView = 2131624019;
    public static final int search_badge = 2131624043;
    public static final int search_bar = 2131624042;
    public static final int search_button = 2131624044;
    public static final int search_close_btn = 2131624049;
    public static final int search_edit_frame = 2131624045;
    public static final int search_go_btn = 2131624051;
    public static final int search_mag_icon = 2131624046;
    public static final int search_plate = 2131624047;
    public static final int search_src_text = 2131624048;
    public static final int search_voice_btn = 2131624052;
    public static final int select_dialog_listview = 2131624053;
    public static final int sep_alternatives;
    public static final int shortcut = 2131624031;
    public static final int showCustom = 2131623959;
    public static final int showHome = 2131623960;
    public static final int showTitle = 2131623961;
    public static final int spacer = 2131624015;
    public static final int spinner_category;
    public static final int spinner_loading;
    public static final int split_action_bar = 2131623948;
    public static final int src_atop = 2131623965;
    public static final int src_in = 2131623966;
    public static final int src_over = 2131623967;
    public static final int status_bar_latest_event_content = 2131624292;
    public static final int submenuarrow = 2131624033;
    public static final int submit_area = 2131624050;
    public static final int suggestion_desc = 2131624358;
    public static final int suggestion_dialog_description;
    public static final int suggestion_dialog_list;
    public static final int tabMode = 2131623955;
    public static final int tabViewStub;
    public static final int tabcontent = 2131624378;
    public static final int tablayout = 2131624376;
    /**
     * text and text2 are inline, but title further down is a blank final. A switch over these
     * three ids cannot list all of them as cases.
     */
    public static final int text = 2131623949;
    public static final int text2 = 2131623950;
    public static final int textSpacerNoButtons = 2131624021;
    public static final int textSpacerNoTitle = 2131624020;
    public static final int text_product_voucher_with_qr;
    public static final int text_product_voucher_without_qr;
    public static final int tickeos_account_inflation_area;
    public static final int tickeos_account_scrollview;
    public static final int tickeos_action_delete = 2131624566;
    public static final int tickeos_action_edit = 2131624565;
    public static final int tickeos_activity_root = 2131624367;
    public static final int tickeos_analog_clock_layout = 2131624066;
    public static final int tickeos_analog_second_clock = 2131624067;
    public static final int tickeos_app_info_version;
    public static final int tickeos_autocomplete_location_row_text = 2131624382;
    public static final int tickeos_autocomplete_view;
    public static final int tickeos_consent_inflation_area = 2131624115;
    public static final int tickeos_customer_credit_inflation_area;
    public static final int tickeos_dashboard_journey_planner_button;
    public static final int tickeos_dashboard_voucher_button;
    public static final int tickeos_dateSliderCancelButton;
    public static final int tickeos_dateSliderOkButton;
    public static final int tickeos_datepicker;
    public static final int tickeos_debug_options = 2131624143;
    public static final int tickeos_debug_pager;
    public static final int tickeos_debug_path;
    public static final int tickeos_debug_ref;
    public static final int tickeos_debug_showProduct;
    public static final int tickeos_debug_tabstrip = 2131624152;
    public static final int tickeos_dialog_progress;
    public static final int tickeos_divider;
    public static final int tickeos_drawer_layout;
    public static final int tickeos_edt_narrow;
    public static final int tickeos_empty_view;
    public static final int tickeos_fav_description;
    public static final int tickeos_fav_name;
    public static final int tickeos_favorite_listview;
    public static final int tickeos_field_layout = 2131624439;
    public static final int tickeos_fillwithcontact;
    public static final int tickeos_fragment_container;
    public static final int tickeos_fragment_layout = 2131624153;
    public static final int tickeos_gyroscope_image;
    public static final int tickeos_img_direction;
    public static final int tickeos_img_icon = 2131624440;
    public static final int tickeos_img_reload;
    public static final int tickeos_layout_field_checkbox;
    public static final int tickeos_layout_field_correction;
    public static final int tickeos_layout_field_description;
    public static final int tickeos_layout_field_divider;
    public static final int tickeos_layout_field_error;
    public static final int tickeos_layout_field_error_divider;
    public static final int tickeos_layout_field_horizontal = 2131624423;
    public static final int tickeos_layout_field_label;
    public static final int tickeos_layout_field_root = 2131624420;
    public static final int tickeos_layout_field_value;
    public static final int tickeos_layoutblock_headLine;
    public static final int tickeos_layoutblock_inflation_area;
    public static final int tickeos_list_candidates;
    public static final int tickeos_list_row_ticket;
    public static final int tickeos_listview;
    public static final int tickeos_listview_action_delete;
    public static final int tickeos_listview_action_rename;
    public static final int tickeos_listview_actions;
    public static final int tickeos_listview_footer;
    public static final int tickeos_login_linear_parent = 2131624273;
    public static final int tickeos_main_menu_buy;
    public static final int tickeos_main_menu_info;
    public static final int tickeos_main_menu_purchases;
    public static final int tickeos_main_menu_services;
    public static final int tickeos_menu_item_cart_image = 2131624442;
    public static final int tickeos_menu_item_cart_quantity = 2131624443;
    public static final int tickeos_navigation;
    public static final int tickeos_navigation_button;
    public static final int tickeos_navigation_button_journey_planner;
    public static final int tickeos_navigation_button_secondary_journey_planner;
    public static final int tickeos_navigation_container;
    public static final int tickeos_navigation_price;
    public static final int tickeos_passwordchange_inflation_area;
    public static final int tickeos_payment = 2131624180;
    public static final int tickeos_payment_feature_desc;
    public static final int tickeos_payment_fee_hint;
    public static final int tickeos_payment_headline = 2131624181;
    public static final int tickeos_payment_headline_hint;
    public static final int tickeos_payment_headline_logo;
    public static final int tickeos_payment_headline_name;
    public static final int tickeos_payment_hint;
    public static final int tickeos_payment_isdefault;
    public static final int tickeos_payment_logo;
    public static final int tickeos_payment_name;
    public static final int tickeos_payment_parameter_inflation_area;
    public static final int tickeos_paymentlist_empty;
    public static final int tickeos_payments;
    public static final int tickeos_price_progress_area = 2131624431;
    public static final int tickeos_product_inflation_area;
    public static final int tickeos_product_list_category;
    public static final int tickeos_product_list_entry_description;
    public static final int tickeos_product_list_entry_name;
    public static final int tickeos_product_list_entry_price;
    public static final int tickeos_product_parent_view;
    public static final int tickeos_product_voucher_button;
    public static final int tickeos_product_voucher_edittext;
    public static final int tickeos_productlist_container;
    public static final int tickeos_productlist_divider = 2131624198;
    public static final int tickeos_productlist_pager;
    public static final int tickeos_productlist_tabstrip = 2131624202;
    public static final int tickeos_progressbar;
    public static final int tickeos_progressbar_big_bar;
    public static final int tickeos_progressbar_big_text;
    public static final int tickeos_registration_container = 2131624253;
    public static final int tickeos_row_ticket_arrow;
    public static final int tickeos_row_ticket_arrow_area = 2131624230;
    public static final int tickeos_row_ticket_desc;
    public static final int tickeos_row_ticket_name;
    public static final int tickeos_row_ticket_name_layout = 2131624225;
    public static final int tickeos_row_ticket_nr;
    public static final int tickeos_row_ticket_status;
    public static final int tickeos_row_ticket_status_background;
    public static final int tickeos_row_ticket_validity;
    public static final int tickeos_scan_credit_card;
    public static final int tickeos_selector_background = 2131624222;
    public static final int tickeos_selector_background_view = 2131624133;
    public static final int tickeos_show_ticketlist;
    public static final int tickeos_summary_inflation_area;
    public static final int tickeos_text_error;
    public static final int tickeos_ticket_center = 2131624485;
    public static final int tickeos_ticket_header;
    public static final int tickeos_ticket_header_background;
    public static final int tickeos_ticket_header_bottom;
    public static final int tickeos_ticket_header_first_row = 2131624488;
    public static final int tickeos_ticket_header_left;
    public static final int tickeos_ticket_header_right;
    public static final int tickeos_ticket_header_top;
    public static final int tickeos_ticket_nfc_logo;
    public static final int tickeos_ticket_page_indicator;
    public static final int tickeos_ticket_pager;
    public static final int tickeos_ticket_row_image_button;
    public static final int tickeos_ticket_row_progressbar;
    public static final int tickeos_ticket_row_status_icon_area;
    public static final int tickeos_ticket_view = 2131624478;
    public static final int tickeos_ticket_view_pager;
    public static final int tickeos_ticketlist_divider = 2131624215;
    public static final int tickeos_ticketlist_empty;
    public static final int tickeos_ticketlist_listview;
    public static final int tickeos_ticketlist_login;
    public static final int tickeos_ticketlist_login_change_backend;
    public static final int tickeos_ticketlist_login_register;
    public static final int tickeos_ticketlist_pager;
    public static final int tickeos_ticketlist_tabstrip = 2131624217;
    public static final int tickeos_ticketlist_voucher_button;
    public static final int tickeos_toolbar;
    public static final int tickeos_tv_content;
    public static final int tickeos_tv_distance;
    public static final int tickeos_tv_empty;
    public static final int tickeos_tv_name = 2131624441;
    public static final int tickeos_tv_reload;
    public static final int tickeos_webview;
    public static final int tickeos_widget = 2131624496;
    public static final int tickeos_widget_listrow;
    public static final int tickeos_xdebug_cookie = 2131624144;
    public static final int tickeos_xdebug_cookie_checkbox;
    public static final int tickeos_xdebug_cookie_description;
    public static final int tickeos_xdebug_cookie_label = 2131624145;
    public static final int ticket_list_panel;
    public static final int ticket_user_icon_about = 2131624465;
    public static final int ticket_user_icon_check = 2131624464;
    public static final int time = 2131624298;
    /**
     * A blank final whose assignment sits near the end of the static block (title = 2131623951).
     * Its value is numerically close to the inline constants around text, but it is still read at
     * run time. A switch that tries to use title as a case label will not compile.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 2131624028;
    public static final int title_template = 2131624026;
    public static final int toolbar = 2131624491;
    public static final int top = 2131624004;
    public static final int topPanel = 2131624025;
    public static final int top_seller_panel;
    public static final int tv_args;
    public static final int tv_content;
    public static final int tv_description;
    public static final int tv_email;
    public static final int tv_hint;
    public static final int tv_label;
    public static final int tv_left;
    public static final int tv_location;
    public static final int tv_login_hint;
    public static final int tv_method;
    public static final int tv_password;
    public static final int tv_payment_hint;
    public static final int tv_payment_name;
    public static final int tv_result;
    public static final int tv_right;
    public static final int tv_status;
    public static final int tv_tconnect_first_devider;
    public static final int tv_tconnect_hint;
    public static final int tv_time;
    public static final int tv_title;
    public static final int tv_unsupported = 2131624497;
    public static final int tv_username;
    public static final int uniform = 2131623969;
    public static final int up = 2131623952;
    public static final int useLogo = 2131623962;
    public static final int view = 2131624129;
    public static final int webview;
    public static final int webview_products_panel;
    public static final int withText = 2131623996;
    /**
     * The last inline constant. As constant variables, the inline fields are set before the static
     * block below runs, so that block could read them safely. In the block's current form, no
     * assignment reads any other field.
     */
    public static final int wrap_content = 2131623970;

    // Assigned here rather than inline so these ids are not compile-time constants.
    static {
        // The assignments run once, top to bottom, when the class is first initialized. That
        // happens on the first read of any blank-final field, for example
        // ViewIds2.action_buy_again. It does not happen on a read of an inline constant like ALT.
        // After initialization, action_buy_again holds 2131624569 for the rest of the run.
        action_buy_again = 2131624569;
        action_cardio = 2131624539;
        action_cart = 2131624541;
        action_cart_add = 2131624561;
        action_cart_clear = 2131624562;
        action_delete = 2131624549;
        action_favorite_add = 2131624554;
        action_favorite_save = 2131624553;
        action_refresh = 2131624540;
        action_request_receipt = 2131624568;
        action_set_default = 2131624548;
        all_products_panel = 2131624125;
        backend_radio_btn = 2131624268;
        bg = 2131624223;
        blocks = 2131624411;
        btn_buy = 2131624472;
        btn_buy_unregistered = 2131624399;
        btn_continue = 2131624188;
        btn_forgot_password = 2131624397;
        btn_login = 2131624114;
        btn_quickbuy = 2131624187;
        btn_register = 2131624396;
        btn_send = 2131624109;
        btn_use_password = 2131624391;
        // button1, button2 and button3 are blank finals assigned consecutive values here. Example:
        // a first read of ViewIds2.button2 from another class initializes this class if needed,
        // runs every assignment in this block, and then returns 2131624446. Later reads return the
        // same value without running the block again.
        button1 = 2131624445;
        button2 = 2131624446;
        button3 = 2131624447;
        button_product_voucher_button_proceed = 2131624193;
        cancel = 2131624448;
        chk_stay_logged_in = 2131624394;
        content = 2131624449;
        credits_panel = 2131624121;
        dialog_desc = 2131624090;
        dialog_error = 2131624091;
        // empty and empty_text are assigned 2131624126 and 2131624127. Code that tells the two
        // apart must compare against the field, not against a number copied from here, because a
        // copied number would not follow a later change to this assignment.
        empty = 2131624126;
        empty_text = 2131624127;
        eos_info_options_container = 2131624162;
        favourites_panel = 2131624131;
        field2_error = 2131624103;
        field2_hint = 2131624102;
        field2_input = 2131624104;
        fingerprint_icon = 2131624389;
        fingerprint_status = 2131624390;
        forgotpassword_username = 2131624096;
        grp_category = 2131624194;
        grp_email = 2131624408;
        grp_navigation = 2131624185;
        grp_radio = 2131624405;
        imageview = 2131624435;
        img_icon = 2131624054;
        img_logo = 2131624453;
        img_status = 2131624471;
        info_checkbox = 2131624267;
        info_group_child_hint = 2131624266;
        info_group_child_name = 2131624265;
        info_group_icon = 2131624264;
        listview = 2131624169;
        marginView = 2131624476;
        messages_panel = 2131624444;
        night_rider_img = 2131624285;
        old_products_panel = 2131624132;
        parent_view_linear = 2131624475;
        payment_logo = 2131624436;
        payment_logo_view_checked = 2131624454;
        personal_top_seller_panel = 2131624124;
        progress_bar = 2131624432;
        progress_location = 2131624467;
        progress_status = 2131624470;
        quickbuy_fee_text = 2131624186;
        rad_email = 2131624407;
        relative_layout_register_password = 2131624395;
        sep_alternatives = 2131624398;
        spinner_category = 2131624195;
        spinner_loading = 2131624410;
        suggestion_dialog_description = 2131624359;
        suggestion_dialog_list = 2131624360;
        tabViewStub = 2131624377;
        text_product_voucher_with_qr = 2131624190;
        text_product_voucher_without_qr = 2131624191;
        tickeos_account_inflation_area = 2131624118;
        tickeos_account_scrollview = 2131624117;
        tickeos_app_info_version = 2131624110;
        tickeos_autocomplete_view = 2131624380;
        tickeos_customer_credit_inflation_area = 2131624116;
        tickeos_dashboard_journey_planner_button = 2131624130;
        tickeos_dashboard_voucher_button = 2131624128;
        tickeos_dateSliderCancelButton = 2131624094;
        tickeos_dateSliderOkButton = 2131624093;
        tickeos_datepicker = 2131624386;
        tickeos_debug_pager = 2131624151;
        tickeos_debug_path = 2131624149;
        tickeos_debug_ref = 2131624148;
        tickeos_debug_showProduct = 2131624150;
        tickeos_dialog_progress = 2131624381;
        tickeos_divider = 2131624137;
        tickeos_drawer_layout = 2131624374;
        tickeos_edt_narrow = 2131624392;
        tickeos_empty_view = 2131624156;
        tickeos_fav_description = 2131624160;
        tickeos_fav_name = 2131624159;
        // The tickeos_ prefixed blank finals continue here in the same alphabetical order as their
        // declarations above. To add a new blank-final field, declare it above and add its single
        // assignment in this block. Otherwise the class fails to compile with an uninitialized
        // final field.
        tickeos_favorite_listview = 2131624155;
        tickeos_fillwithcontact = 2131624383;
        tickeos_fragment_container = 2131624369;
        tickeos_gyroscope_image = 2131624477;
        tickeos_img_direction = 2131624463;
        tickeos_img_reload = 2131624494;
        tickeos_layout_field_checkbox = 2131624421;
        tickeos_layout_field_correction = 2131624428;
        tickeos_layout_field_description = 2131624427;
        tickeos_layout_field_divider = 2131624429;
        tickeos_layout_field_error = 2131624426;
        tickeos_layout_field_error_divider = 2131624430;
        tickeos_layout_field_label = 2131624422;
        tickeos_layout_field_value = 2131624424;
        tickeos_layoutblock_headLine = 2131624417;
        tickeos_layoutblock_inflation_area = 2131624419;
        tickeos_list_candidates = 2131624393;
        tickeos_list_row_ticket = 2131624224;
        tickeos_listview = 2131624492;
        tickeos_listview_action_delete = 2131624158;
        tickeos_listview_action_rename = 2131624157;
        tickeos_listview_actions = 2131624154;
        tickeos_listview_footer = 2131624163;
        tickeos_main_menu_buy = 2131624544;
        tickeos_main_menu_info = 2131624542;
        tickeos_main_menu_purchases = 2131624545;
        tickeos_main_menu_services = 2131624543;
        tickeos_navigation = 2131624370;
        tickeos_navigation_button = 2131624371;
        tickeos_navigation_button_journey_planner = 2131624372;
        tickeos_navigation_button_secondary_journey_planner = 2131624373;
        tickeos_navigation_container = 2131624375;
        tickeos_navigation_price = 2131624433;
        tickeos_passwordchange_inflation_area = 2131624171;
        tickeos_payment_feature_desc = 2131624179;
        tickeos_payment_fee_hint = 2131624177;
        tickeos_payment_headline_hint = 2131624452;
        tickeos_payment_headline_logo = 2131624450;
        tickeos_payment_headline_name = 2131624451;
        tickeos_payment_hint = 2131624176;
        tickeos_payment_isdefault = 2131624178;
        tickeos_payment_logo = 2131624174;
        tickeos_payment_name = 2131624175;
        tickeos_payment_parameter_inflation_area = 2131624182;
        tickeos_paymentlist_empty = 2131624173;
        tickeos_payments = 2131624172;
        tickeos_product_inflation_area = 2131624184;
        tickeos_product_list_category = 2131624199;
        tickeos_product_list_entry_description = 2131624136;
        tickeos_product_list_entry_name = 2131624135;
        tickeos_product_list_entry_price = 2131624134;
        tickeos_product_parent_view = 2131624183;
        tickeos_product_voucher_button = 2131624196;
        tickeos_product_voucher_edittext = 2131624192;
        tickeos_productlist_container = 2131624197;
        tickeos_productlist_pager = 2131624201;
        tickeos_progressbar = 2131624425;
        tickeos_progressbar_big_bar = 2131624455;
        tickeos_progressbar_big_text = 2131624456;
        tickeos_row_ticket_arrow = 2131624200;
        tickeos_row_ticket_desc = 2131624227;
        tickeos_row_ticket_name = 2131624226;
        tickeos_row_ticket_nr = 2131624229;
        tickeos_row_ticket_status = 2131624235;
        tickeos_row_ticket_status_background = 2131624231;
        tickeos_row_ticket_validity = 2131624228;
        tickeos_scan_credit_card = 2131624189;
        tickeos_show_ticketlist = 2131624120;
        tickeos_summary_inflation_area = 2131624207;
        tickeos_text_error = 2131624385;
        tickeos_ticket_header = 2131624480;
        tickeos_ticket_header_background = 2131624482;
        tickeos_ticket_header_bottom = 2131624487;
        tickeos_ticket_header_left = 2131624483;
        tickeos_ticket_header_right = 2131624484;
        tickeos_ticket_header_top = 2131624486;
        tickeos_ticket_nfc_logo = 2131624481;
        tickeos_ticket_page_indicator = 2131624490;
        tickeos_ticket_pager = 2131624479;
        tickeos_ticket_row_image_button = 2131624233;
        tickeos_ticket_row_progressbar = 2131624234;
        tickeos_ticket_row_status_icon_area = 2131624232;
        tickeos_ticket_view_pager = 2131624489;
        tickeos_ticketlist_empty = 2131624214;
        tickeos_ticketlist_listview = 2131624213;
        tickeos_ticketlist_login = 2131624218;
        tickeos_ticketlist_login_change_backend = 2131624220;
        tickeos_ticketlist_login_register = 2131624219;
        tickeos_ticketlist_pager = 2131624216;
        tickeos_ticketlist_voucher_button = 2131624221;
        tickeos_toolbar = 2131624368;
        tickeos_tv_content = 2131624461;
        tickeos_tv_distance = 2131624462;
        tickeos_tv_empty = 2131624493;
        tickeos_tv_reload = 2131624495;
        tickeos_webview = 2131624254;
        tickeos_widget_listrow = 2131624466;
        tickeos_xdebug_cookie_checkbox = 2131624146;
        tickeos_xdebug_cookie_description = 2131624147;
        ticket_list_panel = 2131624119;
        // title is declared far above among the other t- names, but it is set here in the
        // alphabetical run of assignments. Removing this line makes the class fail to compile.
        // Moving title to an inline value would make it a switch-usable constant, but it would
        // also freeze its number into every class compiled against it.
        title = 2131623951;
        top_seller_panel = 2131624122;
        tv_args = 2131624459;
        tv_content = 2131624306;
        tv_description = 2131624457;
        tv_email = 2131624409;
        tv_hint = 2131624434;
        tv_label = 2131624080;
        tv_left = 2131624334;
        tv_location = 2131624468;
        tv_login_hint = 2131624400;
        tv_method = 2131624458;
        tv_password = 2131624404;
        tv_payment_hint = 2131624438;
        tv_payment_name = 2131624437;
        tv_result = 2131624460;
        tv_right = 2131624335;
        tv_status = 2131624469;
        tv_tconnect_first_devider = 2131624402;
        tv_tconnect_hint = 2131624401;
        tv_time = 2131624055;
        tv_title = 2131624314;
        tv_username = 2131624403;
        webview = 2131624073;
        // The final assignment. Once the block completes, every blank-final field holds its value
        // and the class counts as initialized. The order of assignments inside the block does not
        // affect any result, because no assignment reads another field.
        webview_products_panel = 2131624123;
    }
}
