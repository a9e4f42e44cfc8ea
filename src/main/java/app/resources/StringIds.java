/*
 * Declares a constants-only holder that maps 785 names to distinct int values, each a public
 * static final compile-time constant, with no methods, no mutable state and no call order to
 * respect. Names appear in ASCII sort order and values rise with them, from 2131820544 for
 * Settings up to 2131821339 for workouts_filter_team_label. Most neighbours differ by exactly one,
 * but 11 values inside that span belong to no name here, so a value can never be derived by
 * counting from another one. Other code reads a field by name, and because every field is a
 * constant expression the compiler copies its number straight into that code.
 */
package app.resources;

/**
 * Declared final, so no subclass can add to or shadow these names. Every member is static, so
 * reading a value needs no instance. Because each initializer is a literal, every field is a
 * compile-time constant: classes compiled against this one keep the number itself rather than a
 * reference to the field. If a value here is changed, each class that uses it must be recompiled
 * or it will keep the old number. The constants can also serve as switch case labels, and since no
 * two values are equal, any mix of them can share one switch without a duplicate-label error.
 */
public final class StringIds {
    /**
     * Gets the lowest value, 2131820544, because uppercase S (code 83) sorts before every
     * lowercase letter (a is 97) in ASCII order. In a case-insensitive sort it would land among
     * the s names near search_menu_title instead, so value order here follows raw character codes,
     * not dictionary order. Every other name in the class begins with a lowercase letter or a
     * digit-free lowercase prefix, which is why this is the only name placed ahead of the abc_
     * run.
     */
    public static final int Settings = 2131820544;
    /**
     * Starts the run of 27 names sharing the abc_ prefix, holding consecutive values 2131820545
     * through 2131820571. Within it, abc_activity_chooser_view_see_all (2131820549) comes before
     * abc_activitychooserview_choose_application (2131820550) because the underscore (95) sorts
     * below the letter c (99), so an underscore in a name can move it ahead of names that look
     * alphabetically earlier.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    /**
     * The off and on pair differ only in their last letters, and f sorts before n, so
     * abc_capital_off is 2131820551 and abc_capital_on is 2131820552. Code that picks one of the
     * two from a boolean has to name each field; adding the boolean to the off value happens to
     * give the on value here, but nothing in this class keeps that true if a name is added between
     * them.
     */
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    /**
     * The nine modifier labels run from alt (2131820553) to sym (2131820561) in alphabetical
     * order, not in any keyboard order: ctrl is one above alt, and shift (2131820559) sits just
     * below space. A table that lists modifiers in another order must map each entry to its field
     * by name instead of indexing from abc_menu_alt_shortcut_label.
     */
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    /**
     * abc_search_hint (2131820563) comes before the five abc_searchview_ names (2131820564 to
     * 2131820568) because the underscore after search sorts below the letter v. The five
     * searchview names then follow their own suffix order: clear, query, search, submit, voice.
     */
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    /**
     * The four location-access names interleave by sort order: message 2131820572,
     * restricted_message 2131820573, restricted_title 2131820574, title 2131820575. So the plain
     * message and plain title are three apart, not adjacent, and code must not assume a title is
     * always one above its message.
     */
    public static final int android_location_access_message = 2131820572;
    public static final int android_location_access_restricted_message = 2131820573;
    public static final int android_location_access_restricted_title = 2131820574;
    public static final int android_location_access_title = 2131820575;
    /**
     * Opens the 18 android_menu_item_ names, values 2131820576 to 2131820593. A shorter name that
     * is a prefix of a longer one sorts first, so favorite (2131820577) precedes favorite_add
     * (2131820578) and favorite_remove (2131820579), and share (2131820591) precedes share_result
     * (2131820592).
     */
    public static final int android_menu_item_camera = 2131820576;
    public static final int android_menu_item_favorite = 2131820577;
    public static final int android_menu_item_favorite_add = 2131820578;
    public static final int android_menu_item_favorite_remove = 2131820579;
    public static final int android_menu_item_gallery = 2131820580;
    public static final int android_menu_item_hrm = 2131820581;
    public static final int android_menu_item_info = 2131820582;
    public static final int android_menu_item_map = 2131820583;
    public static final int android_menu_item_map_markers = 2131820584;
    public static final int android_menu_item_push_subscribe = 2131820585;
    public static final int android_menu_item_push_unsubscribe = 2131820586;
    public static final int android_menu_item_refresh = 2131820587;
    public static final int android_menu_item_registration = 2131820588;
    public static final int android_menu_item_search = 2131820589;
    public static final int android_menu_item_settings = 2131820590;
    public static final int android_menu_item_share = 2131820591;
    public static final int android_menu_item_share_result = 2131820592;
    public static final int android_menu_item_ultimatelive_tracker = 2131820593;
    public static final int android_navigation_drawer_close = 2131820594;
    public static final int android_navigation_drawer_open = 2131820595;
    public static final int android_no_google_map_message = 2131820596;
    public static final int android_placeholder_content_description = 2131820597;
    /**
     * The placeholder names run from content_description (2131820597) to time_short (2131820608).
     * The four digN_text names hold 2131820600 to 2131820603 in numeric order only because each
     * suffix is a single digit; with a two-digit suffix the string order would break that, as it
     * does for the ultimatelive_sport names further down.
     */
    public static final int android_placeholder_date = 2131820598;
    public static final int android_placeholder_date_range = 2131820599;
    public static final int android_placeholder_dig1_text = 2131820600;
    public static final int android_placeholder_dig2_text = 2131820601;
    public static final int android_placeholder_dig3_text = 2131820602;
    public static final int android_placeholder_dig4_text = 2131820603;
    public static final int android_placeholder_speed = 2131820604;
    public static final int android_placeholder_text = 2131820605;
    public static final int android_placeholder_text_long = 2131820606;
    public static final int android_placeholder_time = 2131820607;
    public static final int android_placeholder_time_short = 2131820608;
    /**
     * Sorts after every android_ name because the underscore (95) is lower than the letter x
     * (120). Its value, 2131820609, is one above android_placeholder_time_short and one below
     * app_add, so the android_ and app_ runs are not adjacent to each other.
     */
    public static final int androidx_startup = 2131820609;
    /**
     * Opens the app_ run, 95 names with consecutive values 2131820610 through 2131820704. Simple
     * words and longer phrases mix in one sequence, so app_cancel (2131820622) and app_cancelled
     * (2131820623) are neighbours, as are app_close (2131820624) and app_close_alert_message
     * (2131820625).
     */
    public static final int app_add = 2131820610;
    public static final int app_all = 2131820611;
    /**
     * The four beacon pairs each put message one below title, since message sorts before title:
     * bluetooth_disabled_message is 2131820612 and bluetooth_disabled_title is 2131820613. The
     * pairs themselves follow the middle words bluetooth_disabled, bluetooth_not_supported,
     * location_disabled and notifications_disabled, so the eight values run 2131820612 to
     * 2131820619 with no break.
     */
    public static final int app_beacon_bluetooth_disabled_message = 2131820612;
    public static final int app_beacon_bluetooth_disabled_title = 2131820613;
    public static final int app_beacon_bluetooth_not_supported_message = 2131820614;
    public static final int app_beacon_bluetooth_not_supported_title = 2131820615;
    public static final int app_beacon_location_disabled_message = 2131820616;
    public static final int app_beacon_location_disabled_title = 2131820617;
    public static final int app_beacon_notifications_disabled_message = 2131820618;
    public static final int app_beacon_notifications_disabled_title = 2131820619;
    public static final int app_camera_restricted_message = 2131820620;
    public static final int app_camera_restricted_title = 2131820621;
    public static final int app_cancel = 2131820622;
    public static final int app_cancelled = 2131820623;
    public static final int app_close = 2131820624;
    public static final int app_close_alert_message = 2131820625;
    public static final int app_close_alert_title = 2131820626;
    /**
     * Singular and plural forms are separate constants: app_count_day is 2131820627 and
     * app_count_days is 2131820628, app_count_hour is 2131820629 and app_count_hours is
     * 2131820630. Minutes and seconds have one name each (2131820631 and 2131820632). A caller
     * choosing a form by amount must name the field it wants; nothing here links a singular to its
     * plural.
     */
    public static final int app_count_day = 2131820627;
    public static final int app_count_days = 2131820628;
    public static final int app_count_hour = 2131820629;
    public static final int app_count_hours = 2131820630;
    public static final int app_count_min = 2131820631;
    public static final int app_count_sec = 2131820632;
    public static final int app_done = 2131820633;
    public static final int app_edit = 2131820634;
    public static final int app_entrants_label = 2131820635;
    public static final int app_extra_alert_message = 2131820636;
    public static final int app_extra_alert_title = 2131820637;
    public static final int app_free = 2131820638;
    /**
     * The twelve gender names hold 2131820639 to 2131820650. Each plain name that has a _prefix
     * form is followed directly by it, one higher: app_gender_men is 2131820645 and
     * app_gender_men_prefix is 2131820646. female and male have no _prefix form, so stepping by
     * two from boys does not reach every plain name.
     */
    public static final int app_gender_boys = 2131820639;
    public static final int app_gender_boys_prefix = 2131820640;
    public static final int app_gender_female = 2131820641;
    public static final int app_gender_girls = 2131820642;
    public static final int app_gender_girls_prefix = 2131820643;
    public static final int app_gender_male = 2131820644;
    public static final int app_gender_men = 2131820645;
    public static final int app_gender_men_prefix = 2131820646;
    public static final int app_gender_mix = 2131820647;
    public static final int app_gender_mix_prefix = 2131820648;
    public static final int app_gender_women = 2131820649;
    public static final int app_gender_women_prefix = 2131820650;
    public static final int app_get_app = 2131820651;
    /**
     * app_language (2131820652) and app_language_api (2131820653) are distinct constants; reading
     * one never yields the other. app_locale (2131820656) sorts after the two loading names
     * because e in locale follows a in loading.
     */
    public static final int app_language = 2131820652;
    public static final int app_language_api = 2131820653;
    public static final int app_loading_message = 2131820654;
    public static final int app_loading_page_message = 2131820655;
    public static final int app_locale = 2131820656;
    /**
     * Three location-service alert pairs, each ordered message then title: background_restricted
     * (2131820657, 2131820658), disabled (2131820659, 2131820660) and restricted (2131820661,
     * 2131820662). background_restricted comes first only because b sorts before d and r.
     */
    public static final int app_location_service_background_restricted_alert_message = 2131820657;
    public static final int app_location_service_background_restricted_alert_title = 2131820658;
    public static final int app_location_service_disabled_alert_message = 2131820659;
    public static final int app_location_service_disabled_alert_title = 2131820660;
    public static final int app_location_service_restricted_alert_message = 2131820661;
    public static final int app_location_service_restricted_alert_title = 2131820662;
    public static final int app_message = 2131820663;
    public static final int app_name = 2131820664;
    public static final int app_next = 2131820665;
    /**
     * The four app_no_ pairs run email, location, network, sms, from 2131820666 to 2131820673.
     * They all precede app_notifications_ names because the underscore after no sorts below the
     * letter t.
     */
    public static final int app_no_email_alert_message = 2131820666;
    public static final int app_no_email_alert_title = 2131820667;
    public static final int app_no_location_alert_message = 2131820668;
    public static final int app_no_location_alert_title = 2131820669;
    public static final int app_no_network_alert_message = 2131820670;
    public static final int app_no_network_alert_title = 2131820671;
    public static final int app_no_sms_alert_message = 2131820672;
    public static final int app_no_sms_alert_title = 2131820673;
    /**
     * Callers must use this name exactly as spelled here, together with its partner
     * app_notifications_disabled_alert_title (2131820675); a lookup written with any other
     * spelling will not compile. The same holds for app_offline_alert_mesage and its title two
     * fields below.
     */
    public static final int app_notifications_disabled_alert_mesage = 2131820674;
    public static final int app_notifications_disabled_alert_title = 2131820675;
    public static final int app_now = 2131820676;
    public static final int app_offline_alert_mesage = 2131820677;
    public static final int app_offline_alert_title = 2131820678;
    public static final int app_ok = 2131820679;
    public static final int app_old_version_message = 2131820680;
    public static final int app_old_version_title = 2131820681;
    public static final int app_open_in_safari = 2131820682;
    public static final int app_overall = 2131820683;
    public static final int app_page_alert_message = 2131820684;
    public static final int app_page_alert_title = 2131820685;
    public static final int app_post_success = 2131820686;
    public static final int app_read_more = 2131820687;
    public static final int app_remark = 2131820688;
    /**
     * app_reset (2131820689) comes before app_reset_message (2131820690) and app_reset_title
     * (2131820691), so the bare word and its alert texts form one block of three consecutive
     * values.
     */
    public static final int app_reset = 2131820689;
    public static final int app_reset_message = 2131820690;
    public static final int app_reset_title = 2131820691;
    public static final int app_save = 2131820692;
    public static final int app_send = 2131820693;
    public static final int app_settings = 2131820694;
    public static final int app_share_menu_title = 2131820695;
    public static final int app_show = 2131820696;
    public static final int app_signup_alert_message = 2131820697;
    public static final int app_signup_alert_title = 2131820698;
    public static final int app_time_prefix = 2131820699;
    public static final int app_unknown_error_alert_message = 2131820700;
    public static final int app_unknown_error_alert_title = 2131820701;
    public static final int app_wrong_version_message = 2131820702;
    public static final int app_wrong_version_title = 2131820703;
    public static final int app_years = 2131820704;
    /**
     * appbar_scrolling_view_behavior follows all app_ names because the underscore (95) is lower
     * than b (98). It takes 2131820705, directly after app_years at 2131820704, and opens a short
     * run of behavior and bottom sheet names up to 2131820711.
     */
    public static final int appbar_scrolling_view_behavior = 2131820705;
    public static final int bottom_sheet_behavior = 2131820706;
    public static final int bottomsheet_action_collapse = 2131820707;
    public static final int bottomsheet_action_expand = 2131820708;
    public static final int bottomsheet_action_expand_halfway = 2131820709;
    public static final int bottomsheet_drag_handle_clicked = 2131820710;
    public static final int bottomsheet_drag_handle_content_description = 2131820711;
    /**
     * card_content_descriptor and the three character_counter_ names sort by their second letter,
     * a before h, giving 2131820712 through 2131820715. clear_text_end_icon_content_description
     * then takes 2131820716.
     */
    public static final int card_content_descriptor = 2131820712;
    public static final int character_counter_content_description = 2131820713;
    public static final int character_counter_overflowed_content_description = 2131820714;
    public static final int character_counter_pattern = 2131820715;
    public static final int clear_text_end_icon_content_description = 2131820716;
    /**
     * The first skipped value is here: clear_text_end_icon_content_description holds 2131820716
     * but this name holds 2131820718, and no name in this class holds 2131820717. Code that walks
     * values by adding one, or computes a field's value from its neighbour, would land on a number
     * with no name here. The common_google_play_services_ run that starts here has 15 names,
     * 2131820718 to 2131820732.
     */
    public static final int common_google_play_services_enable_button = 2131820718;
    public static final int common_google_play_services_enable_text = 2131820719;
    public static final int common_google_play_services_enable_title = 2131820720;
    public static final int common_google_play_services_install_button = 2131820721;
    public static final int common_google_play_services_install_text = 2131820722;
    public static final int common_google_play_services_install_title = 2131820723;
    public static final int common_google_play_services_notification_channel_name = 2131820724;
    public static final int common_google_play_services_notification_ticker = 2131820725;
    public static final int common_google_play_services_unknown_issue = 2131820726;
    public static final int common_google_play_services_unsupported_text = 2131820727;
    public static final int common_google_play_services_update_button = 2131820728;
    public static final int common_google_play_services_update_text = 2131820729;
    public static final int common_google_play_services_update_title = 2131820730;
    public static final int common_google_play_services_updating_text = 2131820731;
    public static final int common_google_play_services_wear_update_text = 2131820732;
    /**
     * common_open_on_phone (2131820733) follows the google_play_services names because g sorts
     * before o. The two sign-in button names come next, the short one first because it is a prefix
     * of the long one.
     */
    public static final int common_open_on_phone = 2131820733;
    public static final int common_signin_button_text = 2131820734;
    public static final int common_signin_button_text_long = 2131820735;
    public static final int crop_image_activity_no_permissions = 2131820736;
    public static final int crop_image_activity_title = 2131820737;
    public static final int crop_image_menu_crop = 2131820738;
    /**
     * Another skipped value: crop_image_menu_crop holds 2131820738 and ego_last_updated holds
     * 2131820740, with 2131820739 unused by any name here. The four ego_ names then hold
     * 2131820740 to 2131820743 in suffix order.
     */
    public static final int ego_last_updated = 2131820740;
    public static final int ego_loading = 2131820741;
    public static final int ego_pull_down_to_refresh = 2131820742;
    public static final int ego_release_to_refresh = 2131820743;
    public static final int error_a11y_label = 2131820744;
    public static final int error_icon_content_description = 2131820745;
    /**
     * Opens the events_ run, 32 names from 2131820746 to 2131820777. The five events_filter_ names
     * follow their own suffix order (all_years, completed_events, events, period,
     * upcoming_events), so upcoming and completed are not neighbours.
     */
    public static final int events_all_nations_label = 2131820746;
    public static final int events_config_error_message = 2131820747;
    public static final int events_config_error_title = 2131820748;
    public static final int events_empty_search_label = 2131820749;
    public static final int events_filter_all_years_label = 2131820750;
    public static final int events_filter_completed_events_label = 2131820751;
    public static final int events_filter_events_label = 2131820752;
    public static final int events_filter_period_label = 2131820753;
    public static final int events_filter_upcoming_events_label = 2131820754;
    public static final int events_info_title = 2131820755;
    public static final int events_list_title = 2131820756;
    public static final int events_loading_message = 2131820757;
    public static final int events_member_discount = 2131820758;
    public static final int events_member_free = 2131820759;
    public static final int events_near_me_title = 2131820760;
    public static final int events_no_events_error_message = 2131820761;
    public static final int events_no_events_error_title = 2131820762;
    public static final int events_no_events_label = 2131820763;
    public static final int events_parse_error_message = 2131820764;
    public static final int events_parse_error_title = 2131820765;
    public static final int events_registration_title = 2131820766;
    public static final int events_results_title = 2131820767;
    public static final int events_search_placeholder = 2131820768;
    public static final int events_search_title = 2131820769;
    public static final int events_select_title = 2131820770;
    public static final int events_show_app_alert_message = 2131820771;
    public static final int events_show_app_alert_title = 2131820772;
    /**
     * The five tag names hold 2131820773 plus the tag digit, so events_tag3 is 2131820776. That
     * holds for these five as written because each suffix is a single digit; code relying on it
     * would break if a two-digit tag sorted into the middle of the run.
     */
    public static final int events_tag0 = 2131820773;
    public static final int events_tag1 = 2131820774;
    public static final int events_tag2 = 2131820775;
    public static final int events_tag3 = 2131820776;
    public static final int events_tag4 = 2131820777;
    /**
     * exposed_dropdown_menu_content_description (2131820778) follows events_ because v sorts
     * before x. The two fab_transformation_ names (2131820779, 2131820780) and
     * fcm_fallback_notification_channel_label (2131820781) follow in that order.
     */
    public static final int exposed_dropdown_menu_content_description = 2131820778;
    public static final int fab_transformation_scrim_behavior = 2131820779;
    public static final int fab_transformation_sheet_behavior = 2131820780;
    public static final int fcm_fallback_notification_channel_label = 2131820781;
    /**
     * The largest skipped stretch in this class: fcm_fallback_notification_channel_label holds
     * 2131820781 and this name holds 2131820788, so the six values 2131820782 through 2131820787
     * belong to no name here. Any range check of the form lowest to highest value accepts those
     * six numbers even though none of them has a field.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820788;
    /**
     * The hrm_ run has 16 names, 2131820789 to 2131820804. The three connect_alert names (button,
     * message, title) come before hrm_connect_button because the underscore after connect sorts
     * below the a of alert? No: connect_alert and connect_button share connect_ and a sorts before
     * b, giving 2131820789 to 2131820792.
     */
    public static final int hrm_connect_alert_button = 2131820789;
    public static final int hrm_connect_alert_message = 2131820790;
    public static final int hrm_connect_alert_title = 2131820791;
    public static final int hrm_connect_button = 2131820792;
    public static final int hrm_connecting = 2131820793;
    public static final int hrm_disconnect_button = 2131820794;
    public static final int hrm_heart_rate_label = 2131820795;
    public static final int hrm_name_label = 2131820796;
    public static final int hrm_paired_sensor = 2131820797;
    public static final int hrm_search_button = 2131820798;
    public static final int hrm_searching = 2131820799;
    public static final int hrm_select_sensor_title = 2131820800;
    /**
     * hrm_state_connected (2131820801) and hrm_state_not_connected (2131820802) are separate
     * constants; code showing a connection state must pick one by name rather than flip between
     * values.
     */
    public static final int hrm_state_connected = 2131820801;
    public static final int hrm_state_not_connected = 2131820802;
    public static final int hrm_status_label = 2131820803;
    public static final int hrm_title = 2131820804;
    /**
     * The ic_ names are int constants like every other field here. Their values, 2131820805 to
     * 2131820811, sit in this same sequence, and ic_flip_24 comes before ic_flip_24_horizontally
     * and ic_flip_24_vertically because it is their prefix.
     */
    public static final int ic_flip_24 = 2131820805;
    public static final int ic_flip_24_horizontally = 2131820806;
    public static final int ic_flip_24_vertically = 2131820807;
    public static final int ic_rotate_left_24 = 2131820808;
    public static final int ic_rotate_right_24 = 2131820809;
    public static final int ic_social_mix = 2131820810;
    public static final int ic_social_mix_light = 2131820811;
    /**
     * icon_content_description (2131820812) follows all ic_ names because the underscore after ic
     * (95) is lower than the o of icon (111).
     */
    public static final int icon_content_description = 2131820812;
    public static final int info_title = 2131820813;
    public static final int injurymap_alert_message = 2131820814;
    public static final int injurymap_alert_title = 2131820815;
    public static final int item_view_role_description = 2131820816;
    /**
     * Opens the 15 m3_ names, 2131820817 to 2131820831. They precede main_ because the digit 3
     * (51) sorts below every lowercase letter. The eleven easing names follow suffix order, so
     * emphasized, emphasized_accelerate, emphasized_decelerate and emphasized_path_data are
     * consecutive.
     */
    public static final int m3_ref_typeface_brand_medium = 2131820817;
    public static final int m3_ref_typeface_brand_regular = 2131820818;
    public static final int m3_ref_typeface_plain_medium = 2131820819;
    public static final int m3_ref_typeface_plain_regular = 2131820820;
    public static final int m3_sys_motion_easing_emphasized = 2131820821;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131820822;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131820823;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131820824;
    public static final int m3_sys_motion_easing_legacy = 2131820825;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131820826;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131820827;
    public static final int m3_sys_motion_easing_linear = 2131820828;
    public static final int m3_sys_motion_easing_standard = 2131820829;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131820830;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131820831;
    public static final int main_race_day_label = 2131820832;
    public static final int main_race_time_label = 2131820833;
    /**
     * The twelve map_ names run from 2131820834 to 2131820845. map_marker_start (2131820838) comes
     * before map_markers_select_title (2131820839) because the underscore after marker sorts below
     * the s of markers; the singular finish, half, select_title and start names are therefore not
     * all adjacent to the plural one.
     */
    public static final int map_company_label = 2131820834;
    public static final int map_marker_finish = 2131820835;
    public static final int map_marker_half = 2131820836;
    public static final int map_marker_select_title = 2131820837;
    public static final int map_marker_start = 2131820838;
    public static final int map_markers_select_title = 2131820839;
    public static final int map_places_label = 2131820840;
    public static final int map_search_placeholder = 2131820841;
    public static final int map_search_title = 2131820842;
    public static final int map_select_markers_label = 2131820843;
    public static final int map_select_title = 2131820844;
    public static final int map_title = 2131820845;
    /**
     * The 22 material_ names hold 2131820846 to 2131820867. The three slider names follow suffix
     * order, range_end (2131820858) before range_start (2131820859), so the end of a range has the
     * lower value of the pair.
     */
    public static final int material_clock_display_divider = 2131820846;
    public static final int material_clock_toggle_content_description = 2131820847;
    public static final int material_hour_24h_suffix = 2131820848;
    public static final int material_hour_selection = 2131820849;
    public static final int material_hour_suffix = 2131820850;
    public static final int material_minute_selection = 2131820851;
    public static final int material_minute_suffix = 2131820852;
    public static final int material_motion_easing_accelerated = 2131820853;
    public static final int material_motion_easing_decelerated = 2131820854;
    public static final int material_motion_easing_emphasized = 2131820855;
    public static final int material_motion_easing_linear = 2131820856;
    public static final int material_motion_easing_standard = 2131820857;
    public static final int material_slider_range_end = 2131820858;
    public static final int material_slider_range_start = 2131820859;
    public static final int material_slider_value = 2131820860;
    /**
     * material_timepicker_am (2131820861) and material_timepicker_pm (2131820865) are four apart
     * because clock_mode_description, hour and minute sort between a and p.
     */
    public static final int material_timepicker_am = 2131820861;
    public static final int material_timepicker_clock_mode_description = 2131820862;
    public static final int material_timepicker_hour = 2131820863;
    public static final int material_timepicker_minute = 2131820864;
    public static final int material_timepicker_pm = 2131820865;
    public static final int material_timepicker_select_time = 2131820866;
    public static final int material_timepicker_text_input_mode_description = 2131820867;
    public static final int modal_content_descriptor = 2131820868;
    public static final int modal_inner_content_descriptor = 2131820869;
    /**
     * Opens the mtrl_ run, 62 names with consecutive values 2131820870 through 2131820931. The
     * checkbox names group icon_path names before plain path names, and then the three
     * state_description names.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820870;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131820871;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131820872;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131820873;
    public static final int mtrl_checkbox_button_icon_path_name = 2131820874;
    public static final int mtrl_checkbox_button_path_checked = 2131820875;
    public static final int mtrl_checkbox_button_path_group_name = 2131820876;
    public static final int mtrl_checkbox_button_path_name = 2131820877;
    public static final int mtrl_checkbox_button_path_unchecked = 2131820878;
    public static final int mtrl_checkbox_state_description_checked = 2131820879;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131820880;
    public static final int mtrl_checkbox_state_description_unchecked = 2131820881;
    public static final int mtrl_chip_close_icon_content_description = 2131820882;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820883;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820884;
    /**
     * The mtrl_picker_ names hold 2131820885 to 2131820921. mtrl_picker_cancel (2131820890) and
     * mtrl_picker_confirm (2131820891) are adjacent, but mtrl_picker_save sits much later at
     * 2131820909 because s sorts far after c.
     */
    public static final int mtrl_picker_a11y_next_month = 2131820885;
    public static final int mtrl_picker_a11y_prev_month = 2131820886;
    public static final int mtrl_picker_announce_current_range_selection = 2131820887;
    public static final int mtrl_picker_announce_current_selection = 2131820888;
    public static final int mtrl_picker_announce_current_selection_none = 2131820889;
    public static final int mtrl_picker_cancel = 2131820890;
    public static final int mtrl_picker_confirm = 2131820891;
    public static final int mtrl_picker_date_header_selected = 2131820892;
    public static final int mtrl_picker_date_header_title = 2131820893;
    public static final int mtrl_picker_date_header_unselected = 2131820894;
    public static final int mtrl_picker_day_of_week_column_header = 2131820895;
    public static final int mtrl_picker_end_date_description = 2131820896;
    public static final int mtrl_picker_invalid_format = 2131820897;
    public static final int mtrl_picker_invalid_format_example = 2131820898;
    public static final int mtrl_picker_invalid_format_use = 2131820899;
    public static final int mtrl_picker_invalid_range = 2131820900;
    public static final int mtrl_picker_navigate_to_current_year_description = 2131820901;
    public static final int mtrl_picker_navigate_to_year_description = 2131820902;
    public static final int mtrl_picker_out_of_range = 2131820903;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820904;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820905;
    public static final int mtrl_picker_range_header_selected = 2131820906;
    public static final int mtrl_picker_range_header_title = 2131820907;
    public static final int mtrl_picker_range_header_unselected = 2131820908;
    public static final int mtrl_picker_save = 2131820909;
    public static final int mtrl_picker_start_date_description = 2131820910;
    public static final int mtrl_picker_text_input_date_hint = 2131820911;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820912;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820913;
    public static final int mtrl_picker_text_input_day_abbr = 2131820914;
    public static final int mtrl_picker_text_input_month_abbr = 2131820915;
    public static final int mtrl_picker_text_input_year_abbr = 2131820916;
    public static final int mtrl_picker_today_description = 2131820917;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820918;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820919;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820920;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820921;
    public static final int mtrl_switch_thumb_group_name = 2131820922;
    public static final int mtrl_switch_thumb_path_checked = 2131820923;
    public static final int mtrl_switch_thumb_path_morphing = 2131820924;
    public static final int mtrl_switch_thumb_path_name = 2131820925;
    public static final int mtrl_switch_thumb_path_pressed = 2131820926;
    public static final int mtrl_switch_thumb_path_unchecked = 2131820927;
    public static final int mtrl_switch_track_decoration_path = 2131820928;
    public static final int mtrl_switch_track_path = 2131820929;
    /**
     * mtrl_timepicker_cancel (2131820930) and mtrl_timepicker_confirm (2131820931) are separate
     * from mtrl_picker_cancel and mtrl_picker_confirm; the names differ and so do the values, so
     * one pair cannot stand in for the other in a switch.
     */
    public static final int mtrl_timepicker_cancel = 2131820930;
    public static final int mtrl_timepicker_confirm = 2131820931;
    /**
     * The six my_events_ names hold 2131820932 to 2131820937 and follow mtrl_ because t sorts
     * before y. The four segment names run offers, register, registered, results, so register and
     * registered are one apart.
     */
    public static final int my_events_free_signup = 2131820932;
    public static final int my_events_segment_offers = 2131820933;
    public static final int my_events_segment_register = 2131820934;
    public static final int my_events_segment_registered = 2131820935;
    public static final int my_events_segment_results = 2131820936;
    public static final int my_events_subscribed = 2131820937;
    public static final int news_feed_title = 2131820938;
    public static final int news_title = 2131820939;
    /**
     * The eleven pace_ names hold 2131820940 to 2131820950. The split names sort by their own
     * suffix: pace_split_distance_title, set_start_label, start_label, time_title, then
     * pace_split_title, then tod_title.
     */
    public static final int pace_distance_label = 2131820940;
    public static final int pace_pace_label = 2131820941;
    public static final int pace_show_splits_button = 2131820942;
    public static final int pace_split_distance_title = 2131820943;
    public static final int pace_split_set_start_label = 2131820944;
    public static final int pace_split_start_label = 2131820945;
    public static final int pace_split_time_title = 2131820946;
    public static final int pace_split_title = 2131820947;
    public static final int pace_split_tod_title = 2131820948;
    public static final int pace_time_label = 2131820949;
    public static final int pace_title = 2131820950;
    /**
     * Opens the participant_ run, 69 names with consecutive values 2131820951 through 2131821019,
     * the largest single prefix group after profile_.
     */
    public static final int participant_avg_label = 2131820951;
    public static final int participant_bib_label = 2131820952;
    public static final int participant_category_label = 2131820953;
    public static final int participant_challenge_button = 2131820954;
    public static final int participant_company_label = 2131820955;
    public static final int participant_date_label = 2131820956;
    public static final int participant_diploma_button = 2131820957;
    public static final int participant_distance_label = 2131820958;
    public static final int participant_distance_live_label = 2131820959;
    public static final int participant_distance_name_label = 2131820960;
    public static final int participant_estimated_splits_note = 2131820961;
    public static final int participant_estimated_values_note = 2131820962;
    /**
     * Each favorites message has an _android twin exactly one above it: add_message 2131820963 and
     * add_message_android 2131820964, remove_message 2131820965 and remove_message_android
     * 2131820966. The two forms are separate constants, and code using one does not reach the
     * other.
     */
    public static final int participant_favorites_add_message = 2131820963;
    public static final int participant_favorites_add_message_android = 2131820964;
    public static final int participant_favorites_remove_message = 2131820965;
    public static final int participant_favorites_remove_message_android = 2131820966;
    public static final int participant_info_title = 2131820967;
    public static final int participant_laps_label = 2131820968;
    public static final int participant_name_label = 2131820969;
    public static final int participant_nation_label = 2131820970;
    public static final int participant_of_label = 2131820971;
    public static final int participant_pace_label = 2131820972;
    public static final int participant_pace_live_label = 2131820973;
    public static final int participant_photo_button = 2131820974;
    public static final int participant_pin_invalid_message = 2131820975;
    public static final int participant_pin_invalid_title = 2131820976;
    public static final int participant_pin_placeholder = 2131820977;
    public static final int participant_private_results_message = 2131820978;
    public static final int participant_private_results_title = 2131820979;
    public static final int participant_profile_button = 2131820980;
    /**
     * The push names split into alert, error and toast forms. subscribe_toast (2131820985) and
     * subscribed_toast (2131820986) differ by one letter and one value, as do unsubscribe_toast
     * and unsubscribed_toast (2131820987, 2131820988).
     */
    public static final int participant_push_subscribe_alert_message = 2131820981;
    public static final int participant_push_subscribe_alert_title = 2131820982;
    public static final int participant_push_subscribe_error_message = 2131820983;
    public static final int participant_push_subscribe_error_title = 2131820984;
    public static final int participant_push_subscribe_toast = 2131820985;
    public static final int participant_push_subscribed_toast = 2131820986;
    public static final int participant_push_unsubscribe_toast = 2131820987;
    public static final int participant_push_unsubscribed_toast = 2131820988;
    public static final int participant_rank_category_label = 2131820989;
    public static final int participant_rank_gender_label = 2131820990;
    public static final int participant_rank_overall_label = 2131820991;
    public static final int participant_replay_button = 2131820992;
    public static final int participant_share_button = 2131820993;
    public static final int participant_share_challenge_title = 2131820994;
    public static final int participant_slow_warning_label = 2131820995;
    /**
     * The participant_split_ names hold 2131820996 to 2131821007. transit_label (2131821006)
     * precedes transition_label (2131821007) because the underscore after transit sorts below the
     * i of transition.
     */
    public static final int participant_split_km_label = 2131820996;
    public static final int participant_split_label = 2131820997;
    public static final int participant_split_location_label = 2131820998;
    public static final int participant_split_name_label = 2131820999;
    public static final int participant_split_pace_label = 2131821000;
    public static final int participant_split_race_time_label = 2131821001;
    public static final int participant_split_rank_cat_label = 2131821002;
    public static final int participant_split_rank_gender_label = 2131821003;
    public static final int participant_split_segment_label = 2131821004;
    public static final int participant_split_tod_label = 2131821005;
    public static final int participant_split_transit_label = 2131821006;
    public static final int participant_split_transition_label = 2131821007;
    /**
     * The four splits_ notes (2131821008 to 2131821011) come after every split_ name because the
     * underscore after split sorts below the s of splits. Within them the two estimated notes
     * precede the plain ones.
     */
    public static final int participant_splits_esitmated_rotate_back_note = 2131821008;
    public static final int participant_splits_esitmated_rotate_note = 2131821009;
    public static final int participant_splits_rotate_back_note = 2131821010;
    public static final int participant_splits_rotate_note = 2131821011;
    public static final int participant_start_label = 2131821012;
    public static final int participant_startgroup_label = 2131821013;
    public static final int participant_team_label = 2131821014;
    public static final int participant_time_label = 2131821015;
    public static final int participant_title = 2131821016;
    public static final int participant_top_label = 2131821017;
    public static final int participant_tracker_button = 2131821018;
    public static final int participant_video_button = 2131821019;
    /**
     * password_toggle_content_description (2131821020) follows all participant_ names since r
     * sorts before s. The four path_password_ names (2131821021 to 2131821024) come next because s
     * sorts before t.
     */
    public static final int password_toggle_content_description = 2131821020;
    public static final int path_password_eye = 2131821021;
    public static final int path_password_eye_mask_strike_through = 2131821022;
    public static final int path_password_eye_mask_visible = 2131821023;
    public static final int path_password_strike_through = 2131821024;
    public static final int photos_title = 2131821025;
    public static final int pick_image_intent_chooser_title = 2131821026;
    /**
     * The thirteen pref_ names hold 2131821027 to 2131821039 and come before profile_ because e
     * sorts before o.
     */
    public static final int pref_about_label = 2131821027;
    public static final int pref_beacons_footer = 2131821028;
    public static final int pref_beacons_label = 2131821029;
    public static final int pref_beacons_title = 2131821030;
    public static final int pref_config_label = 2131821031;
    public static final int pref_licence_label = 2131821032;
    public static final int pref_notifications_favorites_label = 2131821033;
    public static final int pref_notifications_footer = 2131821034;
    public static final int pref_notifications_info_label = 2131821035;
    public static final int pref_notifications_title = 2131821036;
    public static final int pref_privacy_label = 2131821037;
    public static final int pref_privacy_sub_label = 2131821038;
    public static final int pref_version_label = 2131821039;
    /**
     * Opens the profile_ run, 109 names with consecutive values 2131821040 through 2131821148. The
     * password names are scattered through it by their first differing word, for example
     * change_password, confirm_new_password, current_password and new_password.
     */
    public static final int profile_address_label = 2131821040;
    public static final int profile_change_password_button = 2131821041;
    public static final int profile_change_password_description = 2131821042;
    public static final int profile_change_password_login_error_message = 2131821043;
    public static final int profile_change_password_login_error_title = 2131821044;
    public static final int profile_change_password_success = 2131821045;
    public static final int profile_change_password_title = 2131821046;
    public static final int profile_confirm_new_password_label = 2131821047;
    public static final int profile_confirm_new_password_placeholder = 2131821048;
    public static final int profile_create_button = 2131821049;
    public static final int profile_create_duplicate_message = 2131821050;
    public static final int profile_create_error_message = 2131821051;
    public static final int profile_create_error_title = 2131821052;
    public static final int profile_create_header = 2131821053;
    public static final int profile_create_info_message = 2131821054;
    public static final int profile_create_successful = 2131821055;
    public static final int profile_current_password_label = 2131821056;
    public static final int profile_current_password_placeholder = 2131821057;
    public static final int profile_edit_button = 2131821058;
    public static final int profile_edit_message = 2131821059;
    public static final int profile_edit_title = 2131821060;
    public static final int profile_email_label = 2131821061;
    public static final int profile_enter_dateofbirth_label = 2131821062;
    public static final int profile_enter_email_label = 2131821063;
    public static final int profile_enter_firstname_label = 2131821064;
    public static final int profile_enter_gender_label = 2131821065;
    public static final int profile_enter_lastname_label = 2131821066;
    public static final int profile_enter_member_label = 2131821067;
    public static final int profile_enter_nation_label = 2131821068;
    public static final int profile_enter_password_hint_message = 2131821069;
    public static final int profile_enter_password_hint_title = 2131821070;
    public static final int profile_enter_password_label = 2131821071;
    public static final int profile_forgot_password_button = 2131821072;
    public static final int profile_greeting_label = 2131821073;
    public static final int profile_header = 2131821074;
    public static final int profile_login_button = 2131821075;
    public static final int profile_login_error_message = 2131821076;
    public static final int profile_login_error_title = 2131821077;
    public static final int profile_login_failed_message = 2131821078;
    public static final int profile_login_header = 2131821079;
    public static final int profile_login_info_message = 2131821080;
    public static final int profile_login_label = 2131821081;
    public static final int profile_login_successful = 2131821082;
    public static final int profile_login_title = 2131821083;
    public static final int profile_logout_button = 2131821084;
    public static final int profile_logout_successful = 2131821085;
    public static final int profile_mail_confirm_message = 2131821086;
    public static final int profile_mail_confirm_title = 2131821087;
    public static final int profile_mail_resend_action = 2131821088;
    public static final int profile_mail_resend_message = 2131821089;
    public static final int profile_mail_resend_title = 2131821090;
    public static final int profile_mail_validation_error_message = 2131821091;
    public static final int profile_mail_validation_error_title = 2131821092;
    public static final int profile_member_label = 2131821093;
    public static final int profile_member_type_label = 2131821094;
    public static final int profile_my_profile_label = 2131821095;
    public static final int profile_new_password_label = 2131821096;
    public static final int profile_new_password_placeholder = 2131821097;
    public static final int profile_not_participant_label = 2131821098;
    public static final int profile_not_spectator_label = 2131821099;
    public static final int profile_participant_button = 2131821100;
    public static final int profile_phone_label = 2131821101;
    public static final int profile_repeat_password_label = 2131821102;
    public static final int profile_reset_error_message = 2131821103;
    public static final int profile_reset_error_title = 2131821104;
    public static final int profile_reset_password_message = 2131821105;
    public static final int profile_reset_password_title = 2131821106;
    public static final int profile_reset_success_message = 2131821107;
    public static final int profile_reset_success_title = 2131821108;
    public static final int profile_search_title = 2131821109;
    public static final int profile_select_dialog_message = 2131821110;
    public static final int profile_select_dialog_title = 2131821111;
    public static final int profile_select_gender_title = 2131821112;
    public static final int profile_select_nation_title = 2131821113;
    public static final int profile_signoff_button = 2131821114;
    public static final int profile_signon_button = 2131821115;
    public static final int profile_spectator_button = 2131821116;
    /**
     * The five stat names hold 2131821117 plus the digit minus one, so profile_stat3_label is
     * 2131821119. That arithmetic holds only for these single-digit names; footer_label and header
     * follow at 2131821122 and 2131821123.
     */
    public static final int profile_stat1_label = 2131821117;
    public static final int profile_stat2_label = 2131821118;
    public static final int profile_stat3_label = 2131821119;
    public static final int profile_stat4_label = 2131821120;
    public static final int profile_stat5_label = 2131821121;
    public static final int profile_stat_footer_label = 2131821122;
    public static final int profile_stat_header = 2131821123;
    public static final int profile_stat_section1_label = 2131821124;
    public static final int profile_stat_section2_label = 2131821125;
    public static final int profile_team_label = 2131821126;
    public static final int profile_terms_accept_label = 2131821127;
    public static final int profile_terms_label = 2131821128;
    public static final int profile_title = 2131821129;
    public static final int profile_type_label = 2131821130;
    public static final int profile_update_button = 2131821131;
    public static final int profile_update_error_message = 2131821132;
    public static final int profile_update_error_title = 2131821133;
    public static final int profile_update_successful = 2131821134;
    /**
     * The ten validation error names hold 2131821135 to 2131821144. profile_validation_error_title
     * sorts last of them and takes the highest value, and password, password_confirm and
     * password_create are three consecutive values.
     */
    public static final int profile_validation_error_date = 2131821135;
    public static final int profile_validation_error_email = 2131821136;
    public static final int profile_validation_error_gender = 2131821137;
    public static final int profile_validation_error_min_date = 2131821138;
    public static final int profile_validation_error_name = 2131821139;
    public static final int profile_validation_error_password = 2131821140;
    public static final int profile_validation_error_password_confirm = 2131821141;
    public static final int profile_validation_error_password_create = 2131821142;
    public static final int profile_validation_error_terms = 2131821143;
    public static final int profile_validation_error_title = 2131821144;
    public static final int profile_view_label = 2131821145;
    public static final int profile_view_title = 2131821146;
    public static final int profile_welcome_header_label = 2131821147;
    public static final int profile_welcome_message_label = 2131821148;
    /**
     * Another skipped value: profile_welcome_message_label holds 2131821148 and this name holds
     * 2131821150, with no name here holding 2131821149. The results_ run that starts here has 50
     * names, 2131821150 to 2131821199.
     */
    public static final int results_current_standings_label = 2131821150;
    public static final int results_empty_label = 2131821151;
    public static final int results_empty_search_label = 2131821152;
    public static final int results_finish_label = 2131821153;
    public static final int results_header = 2131821154;
    public static final int results_live_tracker_button = 2131821155;
    public static final int results_live_tracker_disabled_button = 2131821156;
    public static final int results_live_tracker_no_map_button = 2131821157;
    public static final int results_loading_message = 2131821158;
    /**
     * The four max_favorites names hold 2131821159 to 2131821162. The tracker pair sits after the
     * plain pair because tracker_ sorts after the alert_ of the plain names.
     */
    public static final int results_max_favorites_alert_message = 2131821159;
    public static final int results_max_favorites_alert_title = 2131821160;
    public static final int results_max_favorites_tracker_alert_message = 2131821161;
    public static final int results_max_favorites_tracker_alert_title = 2131821162;
    public static final int results_ncc_all_label = 2131821163;
    public static final int results_no_dist_label = 2131821164;
    public static final int results_no_favorites_alert_message = 2131821165;
    public static final int results_no_favorites_alert_title = 2131821166;
    public static final int results_no_favorites_label = 2131821167;
    public static final int results_no_map_data_label = 2131821168;
    public static final int results_no_participants_alert_message = 2131821169;
    public static final int results_no_participants_alert_title = 2131821170;
    public static final int results_overall_label = 2131821171;
    public static final int results_parser_error_message = 2131821172;
    public static final int results_parser_error_title = 2131821173;
    public static final int results_rank_label = 2131821174;
    public static final int results_replay_button = 2131821175;
    public static final int results_search_full_alert_message = 2131821176;
    public static final int results_search_full_alert_title = 2131821177;
    public static final int results_search_no_keyword_message = 2131821178;
    public static final int results_search_no_results_message = 2131821179;
    public static final int results_search_participant_label = 2131821180;
    public static final int results_search_placeholder = 2131821181;
    public static final int results_search_result_label = 2131821182;
    public static final int results_search_title = 2131821183;
    public static final int results_searching_message = 2131821184;
    public static final int results_segment_favorites_title = 2131821185;
    public static final int results_segment_leaderboard_title = 2131821186;
    public static final int results_segment_search_title = 2131821187;
    public static final int results_select_category_title = 2131821188;
    public static final int results_select_country_title = 2131821189;
    public static final int results_select_distance_title = 2131821190;
    public static final int results_select_event_title = 2131821191;
    public static final int results_select_participant_title = 2131821192;
    public static final int results_select_race_title = 2131821193;
    public static final int results_select_split_title = 2131821194;
    public static final int results_select_timing_point_title = 2131821195;
    public static final int results_share_menu_title = 2131821196;
    public static final int results_standings_label = 2131821197;
    public static final int results_title = 2131821198;
    public static final int results_view_map_button = 2131821199;
    /**
     * The schedule_ run has 24 names over 25 values: 2131821200 through 2131821224, with one
     * number skipped near the middle.
     */
    public static final int schedule_calendar_permission_error = 2131821200;
    public static final int schedule_calendar_unknown_error = 2131821201;
    public static final int schedule_calendar_updated_message = 2131821202;
    public static final int schedule_datetime_title = 2131821203;
    public static final int schedule_distance_title = 2131821204;
    public static final int schedule_events_title = 2131821205;
    public static final int schedule_extra_title = 2131821206;
    public static final int schedule_info_title = 2131821207;
    public static final int schedule_location_title = 2131821208;
    public static final int schedule_meeting_location_title = 2131821209;
    public static final int schedule_meeting_time_title = 2131821210;
    public static final int schedule_price_title = 2131821211;
    public static final int schedule_product_title = 2131821212;
    public static final int schedule_register_title = 2131821213;
    public static final int schedule_registration_closed_title = 2131821214;
    public static final int schedule_registration_opens_title = 2131821215;
    public static final int schedule_registration_registered_title = 2131821216;
    public static final int schedule_save_event_to_calendar_message = 2131821217;
    /**
     * Here the schedule_ run skips a value: schedule_save_event_to_calendar_message holds
     * 2131821217 and schedule_title holds 2131821219, with 2131821218 unused by any name here.
     */
    public static final int schedule_title = 2131821219;
    public static final int schedule_training_info_title = 2131821220;
    public static final int schedule_training_session_short_title = 2131821221;
    public static final int schedule_training_session_title = 2131821222;
    public static final int schedule_training_title = 2131821223;
    public static final int schedule_training_type_title = 2131821224;
    /**
     * search_menu_title (2131821225) comes before searchbar_scrolling_view_behavior (2131821226)
     * and the two searchview_ names because the underscore after search sorts below b and v.
     */
    public static final int search_menu_title = 2131821225;
    public static final int searchbar_scrolling_view_behavior = 2131821226;
    public static final int searchview_clear_text_content_description = 2131821227;
    public static final int searchview_navigation_content_description = 2131821228;
    public static final int share_apply_participant_photo_message = 2131821229;
    public static final int share_apply_participant_photo_title = 2131821230;
    public static final int share_edit_caption_label = 2131821231;
    public static final int share_enter_description_label = 2131821232;
    public static final int share_enter_title_label = 2131821233;
    public static final int share_image_title = 2131821234;
    /**
     * The share_ run skips a value: share_image_title holds 2131821234 and share_kilometers_label
     * holds 2131821236, with no name here holding 2131821235. The run has 20 names over 21 values,
     * 2131821229 to 2131821249.
     */
    public static final int share_kilometers_label = 2131821236;
    public static final int share_no_image_message = 2131821237;
    public static final int share_no_image_title = 2131821238;
    public static final int share_no_instagram_alert_message = 2131821239;
    public static final int share_no_instagram_alert_title = 2131821240;
    public static final int share_pace_label = 2131821241;
    public static final int share_photo_booth_label = 2131821242;
    public static final int share_post_success_message = 2131821243;
    public static final int share_save_to_photos_message = 2131821244;
    public static final int share_share_button = 2131821245;
    public static final int share_share_label = 2131821246;
    public static final int share_show_more_label = 2131821247;
    public static final int share_time_label = 2131821248;
    public static final int share_title = 2131821249;
    /**
     * The two side_sheet_ names (2131821250, 2131821251) follow share_ because h sorts before i,
     * and the six social_ names (2131821252 to 2131821257) follow them because i sorts before o.
     */
    public static final int side_sheet_accessibility_pane_title = 2131821250;
    public static final int side_sheet_behavior = 2131821251;
    public static final int social_open_in_app_label = 2131821252;
    public static final int social_parser_error_message = 2131821253;
    public static final int social_parser_error_title = 2131821254;
    public static final int social_photos_label = 2131821255;
    public static final int social_title = 2131821256;
    public static final int social_views_label = 2131821257;
    public static final int status_bar_notification_info_overflow = 2131821258;
    /**
     * The 25 tracker_ names hold 2131821259 to 2131821283. The mens and womens front pairs are far
     * apart, 2131821271 and 2131821282, since m and w sort far apart; code pairing them must name
     * both fields.
     */
    public static final int tracker_distance_label = 2131821259;
    public static final int tracker_empty_split_annotation = 2131821260;
    public static final int tracker_estimated_arrival_annotation = 2131821261;
    public static final int tracker_estimated_split_annotation = 2131821262;
    public static final int tracker_favorite_distance_annotation = 2131821263;
    public static final int tracker_favorite_distance_finish_annotation = 2131821264;
    public static final int tracker_favorite_marker_annotation = 2131821265;
    public static final int tracker_favorites_label = 2131821266;
    public static final int tracker_follow_all_label = 2131821267;
    public static final int tracker_follow_none_label = 2131821268;
    public static final int tracker_info_message = 2131821269;
    public static final int tracker_info_title = 2131821270;
    public static final int tracker_mens_front_label = 2131821271;
    public static final int tracker_mens_front_no = 2131821272;
    public static final int tracker_my_favorites_title = 2131821273;
    public static final int tracker_pace_label = 2131821274;
    public static final int tracker_progress1_label = 2131821275;
    public static final int tracker_replay_title = 2131821276;
    public static final int tracker_show_list_button = 2131821277;
    public static final int tracker_show_map_button = 2131821278;
    public static final int tracker_time_schedule_annotation = 2131821279;
    public static final int tracker_time_total_label = 2131821280;
    public static final int tracker_title = 2131821281;
    public static final int tracker_womens_front_label = 2131821282;
    public static final int tracker_womens_front_no = 2131821283;
    /**
     * The sport names sort as strings, not as numbers: sport0 is 2131821284, sport1 2131821285,
     * sport10 2131821286, sport100 2131821287, sport11 2131821288, through sport14 at 2131821291,
     * then sport2 at 2131821292 up to sport9 at 2131821299. So a sport number cannot be turned
     * into its constant by adding it to sport0; sport2 would give 2131821286, which is sport10. A
     * mapping from number to constant needs each field named.
     */
    public static final int ultimatelive_sport0 = 2131821284;
    public static final int ultimatelive_sport1 = 2131821285;
    public static final int ultimatelive_sport10 = 2131821286;
    public static final int ultimatelive_sport100 = 2131821287;
    public static final int ultimatelive_sport11 = 2131821288;
    public static final int ultimatelive_sport12 = 2131821289;
    public static final int ultimatelive_sport13 = 2131821290;
    public static final int ultimatelive_sport14 = 2131821291;
    public static final int ultimatelive_sport2 = 2131821292;
    public static final int ultimatelive_sport3 = 2131821293;
    public static final int ultimatelive_sport4 = 2131821294;
    public static final int ultimatelive_sport5 = 2131821295;
    public static final int ultimatelive_sport6 = 2131821296;
    public static final int ultimatelive_sport7 = 2131821297;
    public static final int ultimatelive_sport8 = 2131821298;
    public static final int ultimatelive_sport9 = 2131821299;
    /**
     * The 31 ultimatelive_tracker_ names hold 2131821300 to 2131821330. The seven detail names
     * (close_button to title) sit together, 2131821306 to 2131821312, and the three upload names
     * close the run.
     */
    public static final int ultimatelive_tracker_bib_label = 2131821300;
    public static final int ultimatelive_tracker_category_label = 2131821301;
    public static final int ultimatelive_tracker_connect_button = 2131821302;
    public static final int ultimatelive_tracker_connect_error_message = 2131821303;
    public static final int ultimatelive_tracker_connect_error_title = 2131821304;
    public static final int ultimatelive_tracker_connecting = 2131821305;
    public static final int ultimatelive_tracker_detail_close_button = 2131821306;
    public static final int ultimatelive_tracker_detail_distance_label = 2131821307;
    public static final int ultimatelive_tracker_detail_estimated_split_note = 2131821308;
    public static final int ultimatelive_tracker_detail_pace_label = 2131821309;
    public static final int ultimatelive_tracker_detail_speed_label = 2131821310;
    public static final int ultimatelive_tracker_detail_time_label = 2131821311;
    public static final int ultimatelive_tracker_detail_title = 2131821312;
    public static final int ultimatelive_tracker_disconnect_button = 2131821313;
    public static final int ultimatelive_tracker_distance_label = 2131821314;
    public static final int ultimatelive_tracker_event_label = 2131821315;
    public static final int ultimatelive_tracker_hrm_button = 2131821316;
    public static final int ultimatelive_tracker_id_placeholder = 2131821317;
    public static final int ultimatelive_tracker_info_alert_message = 2131821318;
    public static final int ultimatelive_tracker_info_alert_title = 2131821319;
    public static final int ultimatelive_tracker_name_label = 2131821320;
    public static final int ultimatelive_tracker_no_location_alert_message = 2131821321;
    public static final int ultimatelive_tracker_no_location_alert_title = 2131821322;
    public static final int ultimatelive_tracker_participant_info_label = 2131821323;
    public static final int ultimatelive_tracker_start_time_label = 2131821324;
    public static final int ultimatelive_tracker_start_tracking_button = 2131821325;
    public static final int ultimatelive_tracker_tecnical_official_label = 2131821326;
    public static final int ultimatelive_tracker_title = 2131821327;
    public static final int ultimatelive_tracker_upload_count_label = 2131821328;
    public static final int ultimatelive_tracker_upload_interval_label = 2131821329;
    public static final int ultimatelive_tracker_upload_time_label = 2131821330;
    /**
     * The five video_ names hold 2131821331 to 2131821335, each pair ordered message then title,
     * with video_title last.
     */
    public static final int video_buffering_message = 2131821331;
    public static final int video_buffering_title = 2131821332;
    public static final int video_no_signal_message = 2131821333;
    public static final int video_no_signal_title = 2131821334;
    public static final int video_title = 2131821335;
    /**
     * workout_ names precede workouts_filter_team_label because the underscore after workout (95)
     * sorts below s (115). That last name holds 2131821339, the highest value here. All values are
     * positive and fit in int, but adding two of them overflows: 2131820544 plus 2131820545
     * exceeds 2147483647.
     */
    public static final int workout_favotite_team_not_updated_toast = 2131821336;
    public static final int workout_favotite_team_updated_toast = 2131821337;
    public static final int workout_set_favotite_team_message = 2131821338;
    public static final int workouts_filter_team_label = 2131821339;
}
