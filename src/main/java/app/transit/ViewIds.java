/*
 * Declares named int id constants in one final class; all but the last three are compile-time
 * constants, and those listed first have values that rise in declaration order.
 */
package app.transit;

public final class ViewIds {
    /**
     * Initialised with literals, these are constant expressions that javac copies into every class
     * that reads them, so a changed value takes effect only after those classes are recompiled.
     */
    public final static int action_bar = 2131230760;

    public final static int action_bar_activity_content = 2131230761;

    public final static int action_bar_container = 2131230762;

    public final static int action_bar_root = 2131230763;

    public final static int action_bar_spinner = 2131230764;

    public final static int action_bar_subtitle = 2131230765;

    public final static int action_bar_title = 2131230766;

    public final static int action_container = 2131230767;

    public final static int action_context_bar = 2131230768;

    public final static int action_divider = 2131230769;

    public final static int action_image = 2131230770;

    public final static int action_menu_divider = 2131230771;

    public final static int action_menu_presenter = 2131230772;

    public final static int action_mode_bar = 2131230773;

    public final static int action_mode_bar_stub = 2131230774;

    public final static int action_mode_close_button = 2131230775;

    public final static int action_text = 2131230776;

    public final static int actions = 2131230777;

    public final static int activity_chooser_view_content = 2131230778;

    public final static int add = 2131230779;

    public final static int alertTitle = 2131230785;

    public final static int async = 2131230788;

    public final static int blocking = 2131230795;

    public final static int bottom = 2131230796;

    public final static int buttonPanel = 2131230811;

    public final static int center = 2131230815;

    public final static int checkbox = 2131230818;

    public final static int chronometer = 2131230819;

    public final static int content = 2131230827;

    public final static int contentPanel = 2131230828;

    public final static int custom = 2131230830;

    public final static int customPanel = 2131230831;

    public final static int decor_content_parent = 2131230837;

    public final static int default_activity_button = 2131230838;

    public final static int edit_query = 2131230851;

    public final static int end = 2131230853;

    public final static int expand_activities_button = 2131230861;

    public final static int expandable_arrow = 2131230863;

    public final static int expandable_line_bottom = 2131230864;

    public final static int expandable_nose = 2131230865;

    public final static int expandable_title = 2131230866;

    public final static int expanded_menu = 2131230867;

    public final static int forever = 2131230874;

    public final static int group_divider = 2131230887;

    public final static int home = 2131230894;

    public final static int icon = 2131230897;

    public final static int icon_group = 2131230898;

    public final static int image = 2131230902;

    public final static int info = 2131230918;

    public final static int italic = 2131230922;

    public final static int km_uuid_title = 2131230932;

    public final static int km_uuid_uuid = 2131230933;

    public final static int left = 2131230936;

    public final static int line1 = 2131230938;

    public final static int line3 = 2131230939;

    public final static int listMode = 2131230941;

    public final static int list_item = 2131230944;

    public final static int message = 2131230955;

    public final static int multiply = 2131230962;

    public final static int none = 2131230966;

    public final static int normal = 2131230967;

    public final static int notification_background = 2131230970;

    public final static int notification_main_column = 2131230971;

    public final static int notification_main_column_container = 2131230972;

    public final static int parentPanel = 2131230978;

    public final static int progress_circular = 2131230989;

    public final static int progress_horizontal = 2131230990;

    public final static int radio = 2131230992;

    public final static int right = 2131230999;

    public final static int right_icon = 2131231000;

    public final static int right_side = 2131231001;

    public final static int screen = 2131231009;

    public final static int scrollIndicatorDown = 2131231011;

    public final static int scrollIndicatorUp = 2131231012;

    public final static int scrollView = 2131231013;

    public final static int search_badge = 2131231016;

    public final static int search_bar = 2131231017;

    public final static int search_button = 2131231018;

    public final static int search_close_btn = 2131231019;

    public final static int search_edit_frame = 2131231020;

    public final static int search_go_btn = 2131231021;

    public final static int search_mag_icon = 2131231022;

    public final static int search_plate = 2131231023;

    public final static int search_src_text = 2131231024;

    public final static int search_voice_btn = 2131231025;

    public final static int select_dialog_listview = 2131231030;

    public final static int shortcut = 2131231032;

    public final static int spacer = 2131231041;

    public final static int split_action_bar = 2131231043;

    public final static int src_atop = 2131231044;

    public final static int src_in = 2131231045;

    public final static int src_over = 2131231046;

    public final static int start = 2131231048;

    public final static int submenuarrow = 2131231053;

    public final static int submit_area = 2131231054;

    public final static int tabMode = 2131231058;

    public final static int tag_transition_group = 2131231065;

    public final static int tag_unhandled_key_event_manager = 2131231066;

    public final static int tag_unhandled_key_listeners = 2131231067;

    public final static int text = 2131231070;

    public final static int text2 = 2131231071;

    public final static int textSpacerNoButtons = 2131231072;

    public final static int textSpacerNoTitle = 2131231073;

    public final static int tickeos_login_btn_register = 2131231079;

    public final static int tickeos_login_chk_stay_logged_in = 2131231080;

    public final static int tickeos_login_linear_parent = 2131231081;

    public final static int tickeos_login_pass = 2131231082;

    public final static int tickeos_login_user = 2131231083;

    public final static int tickeos_register_divider = 2131231084;

    public final static int tickeos_register_layout = 2131231085;

    public final static int time = 2131231086;

    public final static int title = 2131231093;

    public final static int titleDividerNoCustom = 2131231094;

    public final static int title_template = 2131231095;

    public final static int titlebar_layout = 2131231097;

    public final static int titlebar_progress = 2131231098;

    public final static int titlebar_progress_mid = 2131231099;

    public final static int titlebar_rightgroup = 2131231100;

    public final static int titlebar_title = 2131231102;

    public final static int top = 2131231104;

    public final static int topPanel = 2131231105;

    public final static int uniform = 2131231175;

    public final static int up = 2131231177;

    public final static int wrap_content = 2131231188;

    /**
     * Blank finals assigned in the static initializer are not constant expressions: readers fetch
     * the value at run time, which first triggers this class's initialization.
     */
    public final static int eoslib_login_btn_login;

    public final static int titlebar_button;

    public final static int titlebar_rightgroup_btn;

    static {
        // Each blank final must be assigned exactly once in this block, or compilation fails.
        eoslib_login_btn_login = 2131230856;
        titlebar_button = 2131231096;
        titlebar_rightgroup_btn = 2131231101;
    }
}
