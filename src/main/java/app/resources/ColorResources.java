/*
 * Holds 869 public static final int fields and nothing else, so any class can read them by name
 * and no method, state or call order is involved. Every value lies between 2131034112 and
 * 2131034984, no two are equal, and the values rise strictly in declaration order, which in turn
 * follows the character-code order of the names. 844 fields get their value where they are
 * declared and are compile-time constants. The other 25 are blank finals assigned in the static
 * initializer at the end, which changes how other classes compile against them.
 */
package app.resources;

/**
 * Final, and every member is static, so subclasses and instances have nothing to add or hold. No
 * constructor is declared, so Java supplies an implicit public no-argument one. Readers go through
 * the class name; for example, ColorResources.white evaluates to 2131034980. Because every field
 * is static final, no value can change after the class is initialized, and no outside code can
 * reassign one.
 */
public final class ColorResources {
    /**
     * Sorts ahead of every lowercase name because 'L' (76) precedes 'a' (97) in character-code
     * order, so it takes the lowest value, 2131034112. Count positions from zero starting here. Up
     * to countTextColor, each value equals 2131034112 plus the position:
     * abc_btn_colored_text_material is at position 4 and holds 2131034116.
     */
    public static final int ListBackgroundColor = 2131034112;
    /**
     * Opens the 25 abc_ fields, 2131034113 through 2131034137, with no value skipped. Adding a
     * name inside this run while keeping both the sorted order and the one-apart spacing would
     * push every later number up. Any class compiled against the old inline constants would keep
     * the old numbers until it is rebuilt.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131034113;
    public static final int abc_background_cache_hint_selector_material_light = 2131034114;
    public static final int abc_btn_colored_borderless_text_material = 2131034115;
    public static final int abc_btn_colored_text_material = 2131034116;
    public static final int abc_color_highlight_material = 2131034117;
    public static final int abc_decor_view_status_guard = 2131034118;
    public static final int abc_decor_view_status_guard_light = 2131034119;
    public static final int abc_hint_foreground_material_dark = 2131034120;
    public static final int abc_hint_foreground_material_light = 2131034121;
    public static final int abc_primary_text_disable_only_material_dark = 2131034122;
    public static final int abc_primary_text_disable_only_material_light = 2131034123;
    public static final int abc_primary_text_material_dark = 2131034124;
    public static final int abc_primary_text_material_light = 2131034125;
    /**
     * The bare abc_search_url_text sorts before its three suffixed forms because it is a prefix of
     * each of them. The four hold 2131034126 to 2131034129 and are separate entries, not aliases
     * of one value.
     */
    public static final int abc_search_url_text = 2131034126;
    public static final int abc_search_url_text_normal = 2131034127;
    public static final int abc_search_url_text_pressed = 2131034128;
    public static final int abc_search_url_text_selected = 2131034129;
    public static final int abc_secondary_text_material_dark = 2131034130;
    public static final int abc_secondary_text_material_light = 2131034131;
    public static final int abc_tint_btn_checkable = 2131034132;
    public static final int abc_tint_default = 2131034133;
    public static final int abc_tint_edittext = 2131034134;
    public static final int abc_tint_seek_thumb = 2131034135;
    public static final int abc_tint_spinner = 2131034136;
    public static final int abc_tint_switch_track = 2131034137;
    /**
     * A dark/light pair one apart, 2131034138 and 2131034139. The _dark form comes first because
     * 'd' precedes 'l', the same order seen in pairs such as background_material_dark and
     * background_material_light.
     */
    public static final int accent_material_dark = 2131034138;
    public static final int accent_material_light = 2131034139;
    /**
     * The first of 25 blank finals. With no initializer it is not a constant variable in the Java
     * sense. Other classes therefore compile a read of it as a field fetch, which forces this
     * class to initialize. It also cannot be a switch case label or an annotation element value,
     * since both require a constant expression.
     */
    public static final int actionBarColor;
    public static final int actionBarHighlightTextColor;
    /**
     * An inline constant between two blank finals. Code compiled against it embeds 2131034142
     * directly, so editing this number changes nothing for such callers until they are recompiled.
     * Its neighbours actionBarHighlightTextColor and actionBarTintColor, by contrast, are read
     * from the class at run time.
     */
    public static final int actionBarTextColor = 2131034142;
    public static final int actionBarTintColor;
    /**
     * alertColor and alertTextColor are both blank finals. Java requires each blank static final
     * to be definitely assigned exactly once in a static initializer. Removing or repeating its
     * assignment is therefore a compile error, not a silent default of 0.
     */
    public static final int alertColor;
    public static final int alertTextColor;
    public static final int altShareTextBoxColor = 2131034146;
    public static final int androidx_core_ripple_material_light = 2131034147;
    public static final int androidx_core_secondary_text_default_material_light = 2131034148;
    /**
     * background and backgroundColor are separate constants, 2131034149 and 2131034150. Both
     * precede background_floating_material_dark: background is a prefix of that name, and in
     * backgroundColor 'C' (67) sorts before '_' (95).
     */
    public static final int background = 2131034149;
    public static final int backgroundColor = 2131034150;
    public static final int background_floating_material_dark = 2131034151;
    public static final int background_floating_material_light = 2131034152;
    public static final int background_material_dark = 2131034153;
    public static final int background_material_light = 2131034154;
    public static final int background_tab_pressed = 2131034155;
    /**
     * All four barButton fields are blank finals with consecutive values, 2131034156 to
     * 2131034159. None of them can be a switch case label, unlike inline constants such as
     * primaryButtonColor.
     */
    public static final int barButtonColor;
    public static final int barButtonSelectedColor;
    public static final int barButtonSelectedTextColor;
    public static final int barButtonTextColor;
    /**
     * black is a blank final (2131034160), but the six black-prefixed fields after it, 2131034161
     * to 2131034166, are inline constants. A switch over these values may list blackAlpha20 or
     * blackTransparent as cases but not black. The alpha suffixes sort as text, which here matches
     * numeric order because every suffix has two digits.
     */
    public static final int black;
    public static final int blackAlpha20 = 2131034161;
    public static final int blackAlpha35 = 2131034162;
    public static final int blackAlpha50 = 2131034163;
    public static final int blackAlpha65 = 2131034164;
    public static final int blackAlpha90 = 2131034165;
    public static final int blackTransparent = 2131034166;
    public static final int border = 2131034167;
    /**
     * Six bright_foreground fields, 2131034168 to 2131034173: the disabled pair, then the inverse
     * pair, then the material pair, since 'd' < 'i' < 'm', each pair ordered dark before light.
     */
    public static final int bright_foreground_disabled_material_dark = 2131034168;
    public static final int bright_foreground_disabled_material_light = 2131034169;
    public static final int bright_foreground_inverse_material_dark = 2131034170;
    public static final int bright_foreground_inverse_material_light = 2131034171;
    public static final int bright_foreground_material_dark = 2131034172;
    public static final int bright_foreground_material_light = 2131034173;
    /**
     * Four browser_actions fields, 2131034174 to 2131034177, ordered bg_grey, divider_color,
     * text_color, title_color by their first differing character.
     */
    public static final int browser_actions_bg_grey = 2131034174;
    public static final int browser_actions_divider_color = 2131034175;
    public static final int browser_actions_text_color = 2131034176;
    public static final int browser_actions_title_color = 2131034177;
    public static final int button_colors_light = 2131034178;
    public static final int button_material_dark = 2131034179;
    public static final int button_material_light = 2131034180;
    /**
     * calendarMonthColor (2131034183) and calendarMonthTextColor (2131034184) differ only by the
     * word Text. 'C' precedes 'T', so the shorter name sorts first and holds the lower value.
     */
    public static final int calendarBorderColor = 2131034181;
    public static final int calendarDayColor = 2131034182;
    public static final int calendarMonthColor = 2131034183;
    public static final int calendarMonthTextColor = 2131034184;
    /**
     * The four cardview fields take 2131034185 to 2131034188. The two shadow fields put end before
     * start because 'e' precedes 's'.
     */
    public static final int cardview_dark_background = 2131034185;
    public static final int cardview_light_background = 2131034186;
    public static final int cardview_shadow_end_color = 2131034187;
    public static final int cardview_shadow_start_color = 2131034188;
    /**
     * cellBack1 and cellBack2 (2131034189, 2131034190) are blank finals, while cellBackColor1 and
     * cellBackColor2 (2131034191, 2131034192) are inline constants. The names differ by one word
     * but the values differ by two, so swapping one name for the other selects a different entry.
     * The digit names sort first because '1' (49) precedes 'C' (67).
     */
    public static final int cellBack1;
    public static final int cellBack2;
    public static final int cellBackColor1 = 2131034191;
    public static final int cellBackColor2 = 2131034192;
    /**
     * cellDivider and cellDividerColor are distinct, 2131034193 and 2131034194. Neither equals
     * divider, which holds 2131034261.
     */
    public static final int cellDivider = 2131034193;
    public static final int cellDividerColor = 2131034194;
    /**
     * clear is a blank final holding 2131034195, so reads of it from other classes go through
     * class initialization. Its inline neighbours, cellDividerColor and
     * common_google_signin_btn_text_dark, are embedded by callers at compile time instead.
     */
    public static final int clear;
    /**
     * Eleven common_google_signin_btn fields run from 2131034196 to 2131034206. The bare _dark and
     * _light names each precede their four state-suffixed forms, and _tint comes last because 'i'
     * follows 'e'.
     */
    public static final int common_google_signin_btn_text_dark = 2131034196;
    public static final int common_google_signin_btn_text_dark_default = 2131034197;
    public static final int common_google_signin_btn_text_dark_disabled = 2131034198;
    public static final int common_google_signin_btn_text_dark_focused = 2131034199;
    public static final int common_google_signin_btn_text_dark_pressed = 2131034200;
    public static final int common_google_signin_btn_text_light = 2131034201;
    public static final int common_google_signin_btn_text_light_default = 2131034202;
    public static final int common_google_signin_btn_text_light_disabled = 2131034203;
    public static final int common_google_signin_btn_text_light_focused = 2131034204;
    public static final int common_google_signin_btn_text_light_pressed = 2131034205;
    public static final int common_google_signin_btn_tint = 2131034206;
    public static final int countColor = 2131034207;
    public static final int countTextColor = 2131034208;
    /**
     * The sequence jumps from countTextColor at 2131034208 to darkgrey at 2131034211, so no field
     * here holds 2131034209 or 2131034210. From darkgrey through onBackground, each value is the
     * zero-based position plus 2131034114. darkgrey is at position 97, giving 2131034112 + 97 + 2
     * = 2131034211.
     */
    public static final int darkgrey = 2131034211;
    public static final int default_progress_bar_color = 2131034212;
    /**
     * Starts 38 design_ fields, 2131034213 through 2131034250. default_progress_bar_color, just
     * above at 2131034212, sorts before them because after the shared 'de', 'f' precedes 's'.
     */
    public static final int design_bottom_navigation_shadow_color = 2131034213;
    public static final int design_box_stroke_color = 2131034214;
    /**
     * The 13 design_dark_default_color fields, 2131034215 to 2131034227, use the same suffixes in
     * the same order as the 13 design_default_color fields that follow. Each dark entry is
     * therefore exactly 13 below its partner: design_dark_default_color_primary is 2131034222 and
     * design_default_color_primary is 2131034235.
     */
    public static final int design_dark_default_color_background = 2131034215;
    public static final int design_dark_default_color_error = 2131034216;
    public static final int design_dark_default_color_on_background = 2131034217;
    public static final int design_dark_default_color_on_error = 2131034218;
    public static final int design_dark_default_color_on_primary = 2131034219;
    public static final int design_dark_default_color_on_secondary = 2131034220;
    public static final int design_dark_default_color_on_surface = 2131034221;
    public static final int design_dark_default_color_primary = 2131034222;
    public static final int design_dark_default_color_primary_dark = 2131034223;
    public static final int design_dark_default_color_primary_variant = 2131034224;
    public static final int design_dark_default_color_secondary = 2131034225;
    public static final int design_dark_default_color_secondary_variant = 2131034226;
    public static final int design_dark_default_color_surface = 2131034227;
    /**
     * design_default_color runs from 2131034228 to 2131034240. primary, primary_dark and
     * primary_variant sit one apart (2131034235 to 2131034237) because the bare name is a prefix
     * of the others and 'd' precedes 'v'.
     */
    public static final int design_default_color_background = 2131034228;
    public static final int design_default_color_error = 2131034229;
    public static final int design_default_color_on_background = 2131034230;
    public static final int design_default_color_on_error = 2131034231;
    public static final int design_default_color_on_primary = 2131034232;
    public static final int design_default_color_on_secondary = 2131034233;
    public static final int design_default_color_on_surface = 2131034234;
    public static final int design_default_color_primary = 2131034235;
    public static final int design_default_color_primary_dark = 2131034236;
    public static final int design_default_color_primary_variant = 2131034237;
    public static final int design_default_color_secondary = 2131034238;
    public static final int design_default_color_secondary_variant = 2131034239;
    public static final int design_default_color_surface = 2131034240;
    public static final int design_error = 2131034241;
    /**
     * Seven design_fab fields, 2131034242 to 2131034248. The three shadow stops are ordered end,
     * mid, start. The four stroke fields follow, with end before top and inner before outer.
     */
    public static final int design_fab_shadow_end_color = 2131034242;
    public static final int design_fab_shadow_mid_color = 2131034243;
    public static final int design_fab_shadow_start_color = 2131034244;
    public static final int design_fab_stroke_end_inner_color = 2131034245;
    public static final int design_fab_stroke_end_outer_color = 2131034246;
    public static final int design_fab_stroke_top_inner_color = 2131034247;
    public static final int design_fab_stroke_top_outer_color = 2131034248;
    public static final int design_icon_tint = 2131034249;
    public static final int design_snackbar_background_color = 2131034250;
    /**
     * destructiveButtonColor and destructiveButtonSelectedColor are 2131034251 and 2131034252.
     * They sort after every design_ name because, after the shared 'des', 't' follows 'i'.
     */
    public static final int destructiveButtonColor = 2131034251;
    public static final int destructiveButtonSelectedColor = 2131034252;
    /**
     * Four dialog_ fields, 2131034253 to 2131034256. dialog_button precedes dialog_button_selected
     * because a name sorts before any longer name it is a prefix of.
     */
    public static final int dialog_back = 2131034253;
    public static final int dialog_button = 2131034254;
    public static final int dialog_button_selected = 2131034255;
    public static final int dialog_stroke = 2131034256;
    /**
     * Four dim_foreground fields, 2131034257 to 2131034260. The two disabled variants precede the
     * two material variants, and each pair runs dark then light.
     */
    public static final int dim_foreground_disabled_material_dark = 2131034257;
    public static final int dim_foreground_disabled_material_light = 2131034258;
    public static final int dim_foreground_material_dark = 2131034259;
    public static final int dim_foreground_material_light = 2131034260;
    /**
     * divider (2131034261) is a separate entry from cellDivider and from material_divider_color,
     * which holds 2131034703.
     */
    public static final int divider = 2131034261;
    public static final int drawerHeaderColor = 2131034262;
    /**
     * drawerIconTintColor is the only blank final among its neighbours. drawerHeaderColor just
     * before it (2131034262) and error just after it (2131034264) are inline constants that
     * callers embed.
     */
    public static final int drawerIconTintColor;
    /**
     * error (2131034264) is distinct from design_error (2131034241), mtrl_error (2131034872) and
     * the error_color_material pair. That pair follows because error is a prefix of both names.
     */
    public static final int error = 2131034264;
    public static final int error_color_material_dark = 2131034265;
    public static final int error_color_material_light = 2131034266;
    public static final int foreground_material_dark = 2131034267;
    public static final int foreground_material_light = 2131034268;
    public static final int grey = 2131034269;
    public static final int greyAlpha12 = 2131034270;
    /**
     * highlightTextColor (2131034271) sorts before highlighted_text_material_dark (2131034272)
     * because 'T' precedes 'e'. They are distinct constants despite the similar spelling.
     */
    public static final int highlightTextColor = 2131034271;
    public static final int highlighted_text_material_dark = 2131034272;
    public static final int highlighted_text_material_light = 2131034273;
    /**
     * homeTintColor, a blank final, takes 2131034274, between highlighted_text_material_light
     * (2131034273) and light (2131034275).
     */
    public static final int homeTintColor;
    /**
     * light (2131034275), lightTextColor (2131034276) and lightgrey (2131034277) show uppercase
     * sorting before lowercase. 'T' (84) precedes 'g' (103), so lightTextColor falls between the
     * other two. Only lightTextColor among the three is a blank final.
     */
    public static final int light = 2131034275;
    public static final int lightTextColor;
    public static final int lightgrey = 2131034277;
    /**
     * Five listHeader fields, 2131034278 to 2131034282. listHeader and listHeaderColor are
     * separate entries, as are listHeaderText and listHeaderTextColor, so the shorter name does
     * not reach the same value.
     */
    public static final int listHeader = 2131034278;
    public static final int listHeaderBorderColor = 2131034279;
    public static final int listHeaderColor = 2131034280;
    public static final int listHeaderText = 2131034281;
    public static final int listHeaderTextColor = 2131034282;
    /**
     * Begins 412 m3_ fields, 2131034283 through 2131034694, the largest family here. All m3_ names
     * come after listHeaderTextColor ('l' < 'm'). They also come before any name starting 'ma',
     * because '3' (51) precedes every letter.
     */
    public static final int m3_appbar_overlay_color = 2131034283;
    public static final int m3_assist_chip_icon_tint_color = 2131034284;
    public static final int m3_assist_chip_stroke_color = 2131034285;
    public static final int m3_button_background_color_selector = 2131034286;
    public static final int m3_button_foreground_color_selector = 2131034287;
    public static final int m3_button_outline_color_selector = 2131034288;
    public static final int m3_button_ripple_color = 2131034289;
    public static final int m3_button_ripple_color_selector = 2131034290;
    public static final int m3_calendar_item_disabled_text = 2131034291;
    public static final int m3_calendar_item_stroke_color = 2131034292;
    public static final int m3_card_foreground_color = 2131034293;
    public static final int m3_card_ripple_color = 2131034294;
    public static final int m3_card_stroke_color = 2131034295;
    public static final int m3_checkbox_button_icon_tint = 2131034296;
    public static final int m3_checkbox_button_tint = 2131034297;
    public static final int m3_chip_assist_text_color = 2131034298;
    public static final int m3_chip_background_color = 2131034299;
    public static final int m3_chip_ripple_color = 2131034300;
    public static final int m3_chip_stroke_color = 2131034301;
    public static final int m3_chip_text_color = 2131034302;
    public static final int m3_dark_default_color_primary_text = 2131034303;
    public static final int m3_dark_default_color_secondary_text = 2131034304;
    public static final int m3_dark_highlighted_text = 2131034305;
    public static final int m3_dark_hint_foreground = 2131034306;
    public static final int m3_dark_primary_text_disable_only = 2131034307;
    public static final int m3_default_color_primary_text = 2131034308;
    public static final int m3_default_color_secondary_text = 2131034309;
    public static final int m3_dynamic_dark_default_color_primary_text = 2131034310;
    public static final int m3_dynamic_dark_default_color_secondary_text = 2131034311;
    public static final int m3_dynamic_dark_highlighted_text = 2131034312;
    public static final int m3_dynamic_dark_hint_foreground = 2131034313;
    public static final int m3_dynamic_dark_primary_text_disable_only = 2131034314;
    public static final int m3_dynamic_default_color_primary_text = 2131034315;
    public static final int m3_dynamic_default_color_secondary_text = 2131034316;
    public static final int m3_dynamic_highlighted_text = 2131034317;
    public static final int m3_dynamic_hint_foreground = 2131034318;
    public static final int m3_dynamic_primary_text_disable_only = 2131034319;
    public static final int m3_efab_ripple_color_selector = 2131034320;
    public static final int m3_elevated_chip_background_color = 2131034321;
    public static final int m3_fab_efab_background_color_selector = 2131034322;
    public static final int m3_fab_efab_foreground_color_selector = 2131034323;
    public static final int m3_fab_ripple_color_selector = 2131034324;
    public static final int m3_filled_icon_button_container_color_selector = 2131034325;
    public static final int m3_highlighted_text = 2131034326;
    public static final int m3_hint_foreground = 2131034327;
    public static final int m3_icon_button_icon_color_selector = 2131034328;
    public static final int m3_navigation_bar_item_with_indicator_icon_tint = 2131034329;
    public static final int m3_navigation_bar_item_with_indicator_label_tint = 2131034330;
    public static final int m3_navigation_bar_ripple_color_selector = 2131034331;
    public static final int m3_navigation_item_background_color = 2131034332;
    public static final int m3_navigation_item_icon_tint = 2131034333;
    public static final int m3_navigation_item_ripple_color = 2131034334;
    public static final int m3_navigation_item_text_color = 2131034335;
    public static final int m3_navigation_rail_item_with_indicator_icon_tint = 2131034336;
    public static final int m3_navigation_rail_item_with_indicator_label_tint = 2131034337;
    public static final int m3_navigation_rail_ripple_color_selector = 2131034338;
    public static final int m3_popupmenu_overlay_color = 2131034339;
    public static final int m3_primary_text_disable_only = 2131034340;
    public static final int m3_radiobutton_button_tint = 2131034341;
    public static final int m3_radiobutton_ripple_tint = 2131034342;
    /**
     * m3_ref_palette spans 167 fields, 2131034343 to 2131034509. black is first and white last
     * because 'b' precedes every other palette name here and 'w' follows them all.
     */
    public static final int m3_ref_palette_black = 2131034343;
    /**
     * Tone numbers sort as text, not as numbers. neutral0, neutral10, neutral100 and neutral12
     * take 2131034344 to 2131034347, and neutral4 lands at 2131034353, after neutral30. The
     * dynamic neutral set has 24 tones, 2131034344 to 2131034367.
     */
    public static final int m3_ref_palette_dynamic_neutral0 = 2131034344;
    public static final int m3_ref_palette_dynamic_neutral10 = 2131034345;
    public static final int m3_ref_palette_dynamic_neutral100 = 2131034346;
    public static final int m3_ref_palette_dynamic_neutral12 = 2131034347;
    public static final int m3_ref_palette_dynamic_neutral17 = 2131034348;
    public static final int m3_ref_palette_dynamic_neutral20 = 2131034349;
    public static final int m3_ref_palette_dynamic_neutral22 = 2131034350;
    public static final int m3_ref_palette_dynamic_neutral24 = 2131034351;
    public static final int m3_ref_palette_dynamic_neutral30 = 2131034352;
    public static final int m3_ref_palette_dynamic_neutral4 = 2131034353;
    public static final int m3_ref_palette_dynamic_neutral40 = 2131034354;
    public static final int m3_ref_palette_dynamic_neutral50 = 2131034355;
    public static final int m3_ref_palette_dynamic_neutral6 = 2131034356;
    public static final int m3_ref_palette_dynamic_neutral60 = 2131034357;
    public static final int m3_ref_palette_dynamic_neutral70 = 2131034358;
    public static final int m3_ref_palette_dynamic_neutral80 = 2131034359;
    public static final int m3_ref_palette_dynamic_neutral87 = 2131034360;
    public static final int m3_ref_palette_dynamic_neutral90 = 2131034361;
    public static final int m3_ref_palette_dynamic_neutral92 = 2131034362;
    public static final int m3_ref_palette_dynamic_neutral94 = 2131034363;
    public static final int m3_ref_palette_dynamic_neutral95 = 2131034364;
    public static final int m3_ref_palette_dynamic_neutral96 = 2131034365;
    public static final int m3_ref_palette_dynamic_neutral98 = 2131034366;
    public static final int m3_ref_palette_dynamic_neutral99 = 2131034367;
    /**
     * The 13 dynamic neutral_variant tones, 2131034368 to 2131034380, follow neutral99 because '9'
     * (57) precedes '_' (95). Their tone list, 0, 10, 100, 20, 30, 40, 50, 60, 70, 80, 90, 95, 99,
     * is also the one used by the primary, secondary, tertiary and error sets.
     */
    public static final int m3_ref_palette_dynamic_neutral_variant0 = 2131034368;
    public static final int m3_ref_palette_dynamic_neutral_variant10 = 2131034369;
    public static final int m3_ref_palette_dynamic_neutral_variant100 = 2131034370;
    public static final int m3_ref_palette_dynamic_neutral_variant20 = 2131034371;
    public static final int m3_ref_palette_dynamic_neutral_variant30 = 2131034372;
    public static final int m3_ref_palette_dynamic_neutral_variant40 = 2131034373;
    public static final int m3_ref_palette_dynamic_neutral_variant50 = 2131034374;
    public static final int m3_ref_palette_dynamic_neutral_variant60 = 2131034375;
    public static final int m3_ref_palette_dynamic_neutral_variant70 = 2131034376;
    public static final int m3_ref_palette_dynamic_neutral_variant80 = 2131034377;
    public static final int m3_ref_palette_dynamic_neutral_variant90 = 2131034378;
    public static final int m3_ref_palette_dynamic_neutral_variant95 = 2131034379;
    public static final int m3_ref_palette_dynamic_neutral_variant99 = 2131034380;
    /**
     * Dynamic primary, secondary and tertiary each hold 13 tones in the same order, so matching
     * tones are 13 apart. For example, m3_ref_palette_dynamic_primary40 is 2131034386, secondary40
     * is 2131034399 and tertiary40 is 2131034412.
     */
    public static final int m3_ref_palette_dynamic_primary0 = 2131034381;
    public static final int m3_ref_palette_dynamic_primary10 = 2131034382;
    public static final int m3_ref_palette_dynamic_primary100 = 2131034383;
    public static final int m3_ref_palette_dynamic_primary20 = 2131034384;
    public static final int m3_ref_palette_dynamic_primary30 = 2131034385;
    public static final int m3_ref_palette_dynamic_primary40 = 2131034386;
    public static final int m3_ref_palette_dynamic_primary50 = 2131034387;
    public static final int m3_ref_palette_dynamic_primary60 = 2131034388;
    public static final int m3_ref_palette_dynamic_primary70 = 2131034389;
    public static final int m3_ref_palette_dynamic_primary80 = 2131034390;
    public static final int m3_ref_palette_dynamic_primary90 = 2131034391;
    public static final int m3_ref_palette_dynamic_primary95 = 2131034392;
    public static final int m3_ref_palette_dynamic_primary99 = 2131034393;
    public static final int m3_ref_palette_dynamic_secondary0 = 2131034394;
    public static final int m3_ref_palette_dynamic_secondary10 = 2131034395;
    public static final int m3_ref_palette_dynamic_secondary100 = 2131034396;
    public static final int m3_ref_palette_dynamic_secondary20 = 2131034397;
    public static final int m3_ref_palette_dynamic_secondary30 = 2131034398;
    public static final int m3_ref_palette_dynamic_secondary40 = 2131034399;
    public static final int m3_ref_palette_dynamic_secondary50 = 2131034400;
    public static final int m3_ref_palette_dynamic_secondary60 = 2131034401;
    public static final int m3_ref_palette_dynamic_secondary70 = 2131034402;
    public static final int m3_ref_palette_dynamic_secondary80 = 2131034403;
    public static final int m3_ref_palette_dynamic_secondary90 = 2131034404;
    public static final int m3_ref_palette_dynamic_secondary95 = 2131034405;
    public static final int m3_ref_palette_dynamic_secondary99 = 2131034406;
    public static final int m3_ref_palette_dynamic_tertiary0 = 2131034407;
    public static final int m3_ref_palette_dynamic_tertiary10 = 2131034408;
    public static final int m3_ref_palette_dynamic_tertiary100 = 2131034409;
    public static final int m3_ref_palette_dynamic_tertiary20 = 2131034410;
    public static final int m3_ref_palette_dynamic_tertiary30 = 2131034411;
    public static final int m3_ref_palette_dynamic_tertiary40 = 2131034412;
    public static final int m3_ref_palette_dynamic_tertiary50 = 2131034413;
    public static final int m3_ref_palette_dynamic_tertiary60 = 2131034414;
    public static final int m3_ref_palette_dynamic_tertiary70 = 2131034415;
    public static final int m3_ref_palette_dynamic_tertiary80 = 2131034416;
    public static final int m3_ref_palette_dynamic_tertiary90 = 2131034417;
    public static final int m3_ref_palette_dynamic_tertiary95 = 2131034418;
    public static final int m3_ref_palette_dynamic_tertiary99 = 2131034419;
    /**
     * The 13 error tones, 2131034420 to 2131034432, appear only in non-dynamic form in this
     * palette. They sit between the dynamic sets and the non-dynamic neutral set.
     */
    public static final int m3_ref_palette_error0 = 2131034420;
    public static final int m3_ref_palette_error10 = 2131034421;
    public static final int m3_ref_palette_error100 = 2131034422;
    public static final int m3_ref_palette_error20 = 2131034423;
    public static final int m3_ref_palette_error30 = 2131034424;
    public static final int m3_ref_palette_error40 = 2131034425;
    public static final int m3_ref_palette_error50 = 2131034426;
    public static final int m3_ref_palette_error60 = 2131034427;
    public static final int m3_ref_palette_error70 = 2131034428;
    public static final int m3_ref_palette_error80 = 2131034429;
    public static final int m3_ref_palette_error90 = 2131034430;
    public static final int m3_ref_palette_error95 = 2131034431;
    public static final int m3_ref_palette_error99 = 2131034432;
    /**
     * The non-dynamic sets repeat the dynamic ones in the same sizes and order. Each non-dynamic
     * tone is therefore exactly 89 above its dynamic partner: 76 dynamic fields (24 + 13 × 4) plus
     * the 13 error tones lie between them. For example, m3_ref_palette_neutral0 is 2131034433 and
     * m3_ref_palette_dynamic_neutral0 is 2131034344.
     */
    public static final int m3_ref_palette_neutral0 = 2131034433;
    public static final int m3_ref_palette_neutral10 = 2131034434;
    public static final int m3_ref_palette_neutral100 = 2131034435;
    public static final int m3_ref_palette_neutral12 = 2131034436;
    public static final int m3_ref_palette_neutral17 = 2131034437;
    public static final int m3_ref_palette_neutral20 = 2131034438;
    public static final int m3_ref_palette_neutral22 = 2131034439;
    public static final int m3_ref_palette_neutral24 = 2131034440;
    public static final int m3_ref_palette_neutral30 = 2131034441;
    public static final int m3_ref_palette_neutral4 = 2131034442;
    public static final int m3_ref_palette_neutral40 = 2131034443;
    public static final int m3_ref_palette_neutral50 = 2131034444;
    public static final int m3_ref_palette_neutral6 = 2131034445;
    public static final int m3_ref_palette_neutral60 = 2131034446;
    public static final int m3_ref_palette_neutral70 = 2131034447;
    public static final int m3_ref_palette_neutral80 = 2131034448;
    public static final int m3_ref_palette_neutral87 = 2131034449;
    public static final int m3_ref_palette_neutral90 = 2131034450;
    public static final int m3_ref_palette_neutral92 = 2131034451;
    public static final int m3_ref_palette_neutral94 = 2131034452;
    public static final int m3_ref_palette_neutral95 = 2131034453;
    public static final int m3_ref_palette_neutral96 = 2131034454;
    public static final int m3_ref_palette_neutral98 = 2131034455;
    public static final int m3_ref_palette_neutral99 = 2131034456;
    /**
     * The non-dynamic neutral_variant tones span 2131034457 to 2131034469. For example,
     * m3_ref_palette_neutral_variant50 is 2131034463, 89 above its dynamic partner at 2131034374.
     */
    public static final int m3_ref_palette_neutral_variant0 = 2131034457;
    public static final int m3_ref_palette_neutral_variant10 = 2131034458;
    public static final int m3_ref_palette_neutral_variant100 = 2131034459;
    public static final int m3_ref_palette_neutral_variant20 = 2131034460;
    public static final int m3_ref_palette_neutral_variant30 = 2131034461;
    public static final int m3_ref_palette_neutral_variant40 = 2131034462;
    public static final int m3_ref_palette_neutral_variant50 = 2131034463;
    public static final int m3_ref_palette_neutral_variant60 = 2131034464;
    public static final int m3_ref_palette_neutral_variant70 = 2131034465;
    public static final int m3_ref_palette_neutral_variant80 = 2131034466;
    public static final int m3_ref_palette_neutral_variant90 = 2131034467;
    public static final int m3_ref_palette_neutral_variant95 = 2131034468;
    public static final int m3_ref_palette_neutral_variant99 = 2131034469;
    /**
     * primary, secondary and tertiary close the palette's tone sets at 2131034470 through
     * 2131034508, again 13 apart per matching tone. m3_ref_palette_white then takes 2131034509.
     */
    public static final int m3_ref_palette_primary0 = 2131034470;
    public static final int m3_ref_palette_primary10 = 2131034471;
    public static final int m3_ref_palette_primary100 = 2131034472;
    public static final int m3_ref_palette_primary20 = 2131034473;
    public static final int m3_ref_palette_primary30 = 2131034474;
    public static final int m3_ref_palette_primary40 = 2131034475;
    public static final int m3_ref_palette_primary50 = 2131034476;
    public static final int m3_ref_palette_primary60 = 2131034477;
    public static final int m3_ref_palette_primary70 = 2131034478;
    public static final int m3_ref_palette_primary80 = 2131034479;
    public static final int m3_ref_palette_primary90 = 2131034480;
    public static final int m3_ref_palette_primary95 = 2131034481;
    public static final int m3_ref_palette_primary99 = 2131034482;
    public static final int m3_ref_palette_secondary0 = 2131034483;
    public static final int m3_ref_palette_secondary10 = 2131034484;
    public static final int m3_ref_palette_secondary100 = 2131034485;
    public static final int m3_ref_palette_secondary20 = 2131034486;
    public static final int m3_ref_palette_secondary30 = 2131034487;
    public static final int m3_ref_palette_secondary40 = 2131034488;
    public static final int m3_ref_palette_secondary50 = 2131034489;
    public static final int m3_ref_palette_secondary60 = 2131034490;
    public static final int m3_ref_palette_secondary70 = 2131034491;
    public static final int m3_ref_palette_secondary80 = 2131034492;
    public static final int m3_ref_palette_secondary90 = 2131034493;
    public static final int m3_ref_palette_secondary95 = 2131034494;
    public static final int m3_ref_palette_secondary99 = 2131034495;
    public static final int m3_ref_palette_tertiary0 = 2131034496;
    public static final int m3_ref_palette_tertiary10 = 2131034497;
    public static final int m3_ref_palette_tertiary100 = 2131034498;
    public static final int m3_ref_palette_tertiary20 = 2131034499;
    public static final int m3_ref_palette_tertiary30 = 2131034500;
    public static final int m3_ref_palette_tertiary40 = 2131034501;
    public static final int m3_ref_palette_tertiary50 = 2131034502;
    public static final int m3_ref_palette_tertiary60 = 2131034503;
    public static final int m3_ref_palette_tertiary70 = 2131034504;
    public static final int m3_ref_palette_tertiary80 = 2131034505;
    public static final int m3_ref_palette_tertiary90 = 2131034506;
    public static final int m3_ref_palette_tertiary95 = 2131034507;
    public static final int m3_ref_palette_tertiary99 = 2131034508;
    public static final int m3_ref_palette_white = 2131034509;
    public static final int m3_selection_control_ripple_color_selector = 2131034510;
    public static final int m3_simple_item_ripple_color = 2131034511;
    public static final int m3_slider_active_track_color = 2131034512;
    public static final int m3_slider_halo_color = 2131034513;
    public static final int m3_slider_inactive_track_color = 2131034514;
    public static final int m3_slider_thumb_color = 2131034515;
    public static final int m3_switch_thumb_tint = 2131034516;
    public static final int m3_switch_track_tint = 2131034517;
    /**
     * The 152 m3_sys_color fields, 2131034518 to 2131034669, form six blocks: dark (34),
     * dynamic_dark (30), dynamic_light (30), dynamic fixed (12), light (34) and fixed (12). dark
     * precedes dynamic because 'a' precedes 'y', and light follows the dynamic blocks because 'l'
     * follows 'd'.
     */
    public static final int m3_sys_color_dark_background = 2131034518;
    /**
     * The dark block has 34 fields and the dynamic_dark block 30 because error, error_container,
     * on_error and on_error_container appear only in the non-dynamic dark and light blocks.
     */
    public static final int m3_sys_color_dark_error = 2131034519;
    public static final int m3_sys_color_dark_error_container = 2131034520;
    public static final int m3_sys_color_dark_inverse_on_surface = 2131034521;
    public static final int m3_sys_color_dark_inverse_primary = 2131034522;
    public static final int m3_sys_color_dark_inverse_surface = 2131034523;
    public static final int m3_sys_color_dark_on_background = 2131034524;
    public static final int m3_sys_color_dark_on_error = 2131034525;
    public static final int m3_sys_color_dark_on_error_container = 2131034526;
    public static final int m3_sys_color_dark_on_primary = 2131034527;
    public static final int m3_sys_color_dark_on_primary_container = 2131034528;
    public static final int m3_sys_color_dark_on_secondary = 2131034529;
    public static final int m3_sys_color_dark_on_secondary_container = 2131034530;
    public static final int m3_sys_color_dark_on_surface = 2131034531;
    public static final int m3_sys_color_dark_on_surface_variant = 2131034532;
    public static final int m3_sys_color_dark_on_tertiary = 2131034533;
    public static final int m3_sys_color_dark_on_tertiary_container = 2131034534;
    public static final int m3_sys_color_dark_outline = 2131034535;
    public static final int m3_sys_color_dark_outline_variant = 2131034536;
    public static final int m3_sys_color_dark_primary = 2131034537;
    public static final int m3_sys_color_dark_primary_container = 2131034538;
    public static final int m3_sys_color_dark_secondary = 2131034539;
    public static final int m3_sys_color_dark_secondary_container = 2131034540;
    public static final int m3_sys_color_dark_surface = 2131034541;
    public static final int m3_sys_color_dark_surface_bright = 2131034542;
    /**
     * surface_container precedes _high, _highest, _low and _lowest (2131034543 to 2131034547),
     * since a prefix sorts first and 'h' precedes 'l'. surface_dim then follows at 2131034548.
     */
    public static final int m3_sys_color_dark_surface_container = 2131034543;
    public static final int m3_sys_color_dark_surface_container_high = 2131034544;
    public static final int m3_sys_color_dark_surface_container_highest = 2131034545;
    public static final int m3_sys_color_dark_surface_container_low = 2131034546;
    public static final int m3_sys_color_dark_surface_container_lowest = 2131034547;
    public static final int m3_sys_color_dark_surface_dim = 2131034548;
    public static final int m3_sys_color_dark_surface_variant = 2131034549;
    public static final int m3_sys_color_dark_tertiary = 2131034550;
    public static final int m3_sys_color_dark_tertiary_container = 2131034551;
    /**
     * dynamic_dark and dynamic_light share 30 suffixes in the same order, so each light entry is
     * 30 above its dark partner. For example, m3_sys_color_dynamic_dark_primary is 2131034567 and
     * m3_sys_color_dynamic_light_primary is 2131034597.
     */
    public static final int m3_sys_color_dynamic_dark_background = 2131034552;
    public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 2131034553;
    public static final int m3_sys_color_dynamic_dark_inverse_primary = 2131034554;
    public static final int m3_sys_color_dynamic_dark_inverse_surface = 2131034555;
    public static final int m3_sys_color_dynamic_dark_on_background = 2131034556;
    public static final int m3_sys_color_dynamic_dark_on_primary = 2131034557;
    public static final int m3_sys_color_dynamic_dark_on_primary_container = 2131034558;
    public static final int m3_sys_color_dynamic_dark_on_secondary = 2131034559;
    public static final int m3_sys_color_dynamic_dark_on_secondary_container = 2131034560;
    public static final int m3_sys_color_dynamic_dark_on_surface = 2131034561;
    public static final int m3_sys_color_dynamic_dark_on_surface_variant = 2131034562;
    public static final int m3_sys_color_dynamic_dark_on_tertiary = 2131034563;
    public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 2131034564;
    public static final int m3_sys_color_dynamic_dark_outline = 2131034565;
    public static final int m3_sys_color_dynamic_dark_outline_variant = 2131034566;
    public static final int m3_sys_color_dynamic_dark_primary = 2131034567;
    public static final int m3_sys_color_dynamic_dark_primary_container = 2131034568;
    public static final int m3_sys_color_dynamic_dark_secondary = 2131034569;
    public static final int m3_sys_color_dynamic_dark_secondary_container = 2131034570;
    public static final int m3_sys_color_dynamic_dark_surface = 2131034571;
    public static final int m3_sys_color_dynamic_dark_surface_bright = 2131034572;
    public static final int m3_sys_color_dynamic_dark_surface_container = 2131034573;
    public static final int m3_sys_color_dynamic_dark_surface_container_high = 2131034574;
    public static final int m3_sys_color_dynamic_dark_surface_container_highest = 2131034575;
    public static final int m3_sys_color_dynamic_dark_surface_container_low = 2131034576;
    public static final int m3_sys_color_dynamic_dark_surface_container_lowest = 2131034577;
    public static final int m3_sys_color_dynamic_dark_surface_dim = 2131034578;
    public static final int m3_sys_color_dynamic_dark_surface_variant = 2131034579;
    public static final int m3_sys_color_dynamic_dark_tertiary = 2131034580;
    public static final int m3_sys_color_dynamic_dark_tertiary_container = 2131034581;
    public static final int m3_sys_color_dynamic_light_background = 2131034582;
    public static final int m3_sys_color_dynamic_light_inverse_on_surface = 2131034583;
    public static final int m3_sys_color_dynamic_light_inverse_primary = 2131034584;
    public static final int m3_sys_color_dynamic_light_inverse_surface = 2131034585;
    public static final int m3_sys_color_dynamic_light_on_background = 2131034586;
    public static final int m3_sys_color_dynamic_light_on_primary = 2131034587;
    public static final int m3_sys_color_dynamic_light_on_primary_container = 2131034588;
    public static final int m3_sys_color_dynamic_light_on_secondary = 2131034589;
    public static final int m3_sys_color_dynamic_light_on_secondary_container = 2131034590;
    public static final int m3_sys_color_dynamic_light_on_surface = 2131034591;
    public static final int m3_sys_color_dynamic_light_on_surface_variant = 2131034592;
    public static final int m3_sys_color_dynamic_light_on_tertiary = 2131034593;
    public static final int m3_sys_color_dynamic_light_on_tertiary_container = 2131034594;
    public static final int m3_sys_color_dynamic_light_outline = 2131034595;
    public static final int m3_sys_color_dynamic_light_outline_variant = 2131034596;
    public static final int m3_sys_color_dynamic_light_primary = 2131034597;
    public static final int m3_sys_color_dynamic_light_primary_container = 2131034598;
    public static final int m3_sys_color_dynamic_light_secondary = 2131034599;
    public static final int m3_sys_color_dynamic_light_secondary_container = 2131034600;
    public static final int m3_sys_color_dynamic_light_surface = 2131034601;
    public static final int m3_sys_color_dynamic_light_surface_bright = 2131034602;
    public static final int m3_sys_color_dynamic_light_surface_container = 2131034603;
    public static final int m3_sys_color_dynamic_light_surface_container_high = 2131034604;
    public static final int m3_sys_color_dynamic_light_surface_container_highest = 2131034605;
    public static final int m3_sys_color_dynamic_light_surface_container_low = 2131034606;
    public static final int m3_sys_color_dynamic_light_surface_container_lowest = 2131034607;
    public static final int m3_sys_color_dynamic_light_surface_dim = 2131034608;
    public static final int m3_sys_color_dynamic_light_surface_variant = 2131034609;
    public static final int m3_sys_color_dynamic_light_tertiary = 2131034610;
    public static final int m3_sys_color_dynamic_light_tertiary_container = 2131034611;
    /**
     * Twelve dynamic fixed fields, 2131034612 to 2131034623, sort after the dynamic_light block
     * because 'o', 'p', 's' and 't' all follow 'l'. The six on_ forms come first.
     */
    public static final int m3_sys_color_dynamic_on_primary_fixed = 2131034612;
    public static final int m3_sys_color_dynamic_on_primary_fixed_variant = 2131034613;
    public static final int m3_sys_color_dynamic_on_secondary_fixed = 2131034614;
    public static final int m3_sys_color_dynamic_on_secondary_fixed_variant = 2131034615;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed = 2131034616;
    public static final int m3_sys_color_dynamic_on_tertiary_fixed_variant = 2131034617;
    public static final int m3_sys_color_dynamic_primary_fixed = 2131034618;
    public static final int m3_sys_color_dynamic_primary_fixed_dim = 2131034619;
    public static final int m3_sys_color_dynamic_secondary_fixed = 2131034620;
    public static final int m3_sys_color_dynamic_secondary_fixed_dim = 2131034621;
    public static final int m3_sys_color_dynamic_tertiary_fixed = 2131034622;
    public static final int m3_sys_color_dynamic_tertiary_fixed_dim = 2131034623;
    /**
     * The light block repeats the dark block's 34 suffixes, so each light field is 106 above its
     * dark partner (34 + 30 + 30 + 12 fields lie between them). For example,
     * m3_sys_color_dark_primary is 2131034537 and m3_sys_color_light_primary is 2131034643.
     */
    public static final int m3_sys_color_light_background = 2131034624;
    public static final int m3_sys_color_light_error = 2131034625;
    public static final int m3_sys_color_light_error_container = 2131034626;
    public static final int m3_sys_color_light_inverse_on_surface = 2131034627;
    public static final int m3_sys_color_light_inverse_primary = 2131034628;
    public static final int m3_sys_color_light_inverse_surface = 2131034629;
    public static final int m3_sys_color_light_on_background = 2131034630;
    public static final int m3_sys_color_light_on_error = 2131034631;
    public static final int m3_sys_color_light_on_error_container = 2131034632;
    public static final int m3_sys_color_light_on_primary = 2131034633;
    public static final int m3_sys_color_light_on_primary_container = 2131034634;
    public static final int m3_sys_color_light_on_secondary = 2131034635;
    public static final int m3_sys_color_light_on_secondary_container = 2131034636;
    public static final int m3_sys_color_light_on_surface = 2131034637;
    public static final int m3_sys_color_light_on_surface_variant = 2131034638;
    public static final int m3_sys_color_light_on_tertiary = 2131034639;
    public static final int m3_sys_color_light_on_tertiary_container = 2131034640;
    public static final int m3_sys_color_light_outline = 2131034641;
    public static final int m3_sys_color_light_outline_variant = 2131034642;
    public static final int m3_sys_color_light_primary = 2131034643;
    public static final int m3_sys_color_light_primary_container = 2131034644;
    public static final int m3_sys_color_light_secondary = 2131034645;
    public static final int m3_sys_color_light_secondary_container = 2131034646;
    public static final int m3_sys_color_light_surface = 2131034647;
    public static final int m3_sys_color_light_surface_bright = 2131034648;
    public static final int m3_sys_color_light_surface_container = 2131034649;
    public static final int m3_sys_color_light_surface_container_high = 2131034650;
    public static final int m3_sys_color_light_surface_container_highest = 2131034651;
    public static final int m3_sys_color_light_surface_container_low = 2131034652;
    public static final int m3_sys_color_light_surface_container_lowest = 2131034653;
    public static final int m3_sys_color_light_surface_dim = 2131034654;
    public static final int m3_sys_color_light_surface_variant = 2131034655;
    public static final int m3_sys_color_light_tertiary = 2131034656;
    public static final int m3_sys_color_light_tertiary_container = 2131034657;
    /**
     * The non-dynamic fixed block repeats the dynamic fixed suffixes, each 46 above its partner
     * (34 light fields plus 12). For example, m3_sys_color_on_primary_fixed is 2131034658 against
     * 2131034612 for the dynamic form.
     */
    public static final int m3_sys_color_on_primary_fixed = 2131034658;
    public static final int m3_sys_color_on_primary_fixed_variant = 2131034659;
    public static final int m3_sys_color_on_secondary_fixed = 2131034660;
    public static final int m3_sys_color_on_secondary_fixed_variant = 2131034661;
    public static final int m3_sys_color_on_tertiary_fixed = 2131034662;
    public static final int m3_sys_color_on_tertiary_fixed_variant = 2131034663;
    public static final int m3_sys_color_primary_fixed = 2131034664;
    public static final int m3_sys_color_primary_fixed_dim = 2131034665;
    public static final int m3_sys_color_secondary_fixed = 2131034666;
    public static final int m3_sys_color_secondary_fixed_dim = 2131034667;
    public static final int m3_sys_color_tertiary_fixed = 2131034668;
    public static final int m3_sys_color_tertiary_fixed_dim = 2131034669;
    /**
     * m3_tabs holds six fields, 2131034670 to 2131034675, as icon, ripple and text pairs, each
     * bare name followed by its _secondary form.
     */
    public static final int m3_tabs_icon_color = 2131034670;
    public static final int m3_tabs_icon_color_secondary = 2131034671;
    public static final int m3_tabs_ripple_color = 2131034672;
    public static final int m3_tabs_ripple_color_secondary = 2131034673;
    public static final int m3_tabs_text_color = 2131034674;
    public static final int m3_tabs_text_color_secondary = 2131034675;
    public static final int m3_text_button_background_color_selector = 2131034676;
    public static final int m3_text_button_foreground_color_selector = 2131034677;
    public static final int m3_text_button_ripple_color_selector = 2131034678;
    /**
     * Five m3_textfield fields, 2131034679 to 2131034683, sort after the three m3_text_button
     * fields because, at the first difference, '_' (95) precedes 'f' (102).
     */
    public static final int m3_textfield_filled_background_color = 2131034679;
    public static final int m3_textfield_indicator_text_color = 2131034680;
    public static final int m3_textfield_input_text_color = 2131034681;
    public static final int m3_textfield_label_color = 2131034682;
    public static final int m3_textfield_stroke_color = 2131034683;
    /**
     * Ten m3_timepicker fields, 2131034684 to 2131034693, ordered button, clock, display,
     * secondary_text_button, time_input. m3_tonal_button_ripple_color_selector then closes the m3_
     * family at 2131034694.
     */
    public static final int m3_timepicker_button_background_color = 2131034684;
    public static final int m3_timepicker_button_ripple_color = 2131034685;
    public static final int m3_timepicker_button_text_color = 2131034686;
    public static final int m3_timepicker_clock_text_color = 2131034687;
    public static final int m3_timepicker_display_background_color = 2131034688;
    public static final int m3_timepicker_display_ripple_color = 2131034689;
    public static final int m3_timepicker_display_text_color = 2131034690;
    public static final int m3_timepicker_secondary_text_button_ripple_color = 2131034691;
    public static final int m3_timepicker_secondary_text_button_text_color = 2131034692;
    public static final int m3_timepicker_time_input_stroke_color = 2131034693;
    public static final int m3_tonal_button_ripple_color_selector = 2131034694;
    /**
     * markerDistanceTextColor and markerSplitTextColor are blank finals holding 2131034695 and
     * 2131034696. They follow the whole m3_ family and precede material_, because after the shared
     * 'ma', 'r' precedes 't'.
     */
    public static final int markerDistanceTextColor;
    public static final int markerSplitTextColor;
    /**
     * Begins 156 material_ fields, 2131034697 through 2131034852. They are distinct from the m3_
     * fields even where suffixes match: material_dynamic_primary40 is 2131034735, while
     * m3_ref_palette_dynamic_primary40 is 2131034386.
     */
    public static final int material_blue_grey_800 = 2131034697;
    public static final int material_blue_grey_900 = 2131034698;
    public static final int material_blue_grey_950 = 2131034699;
    public static final int material_cursor_color = 2131034700;
    public static final int material_deep_teal_200 = 2131034701;
    public static final int material_deep_teal_500 = 2131034702;
    public static final int material_divider_color = 2131034703;
    /**
     * material_dynamic holds 65 fields, 2131034704 to 2131034768: five palettes of 13 tones each,
     * in the same text order as the m3_ palettes. Its neutral palette has only the 13 shared
     * tones, so no material_dynamic_neutral12 or material_dynamic_neutral4 is declared.
     */
    public static final int material_dynamic_neutral0 = 2131034704;
    public static final int material_dynamic_neutral10 = 2131034705;
    public static final int material_dynamic_neutral100 = 2131034706;
    public static final int material_dynamic_neutral20 = 2131034707;
    public static final int material_dynamic_neutral30 = 2131034708;
    public static final int material_dynamic_neutral40 = 2131034709;
    public static final int material_dynamic_neutral50 = 2131034710;
    public static final int material_dynamic_neutral60 = 2131034711;
    public static final int material_dynamic_neutral70 = 2131034712;
    public static final int material_dynamic_neutral80 = 2131034713;
    public static final int material_dynamic_neutral90 = 2131034714;
    public static final int material_dynamic_neutral95 = 2131034715;
    public static final int material_dynamic_neutral99 = 2131034716;
    public static final int material_dynamic_neutral_variant0 = 2131034717;
    public static final int material_dynamic_neutral_variant10 = 2131034718;
    public static final int material_dynamic_neutral_variant100 = 2131034719;
    public static final int material_dynamic_neutral_variant20 = 2131034720;
    public static final int material_dynamic_neutral_variant30 = 2131034721;
    public static final int material_dynamic_neutral_variant40 = 2131034722;
    public static final int material_dynamic_neutral_variant50 = 2131034723;
    public static final int material_dynamic_neutral_variant60 = 2131034724;
    public static final int material_dynamic_neutral_variant70 = 2131034725;
    public static final int material_dynamic_neutral_variant80 = 2131034726;
    public static final int material_dynamic_neutral_variant90 = 2131034727;
    public static final int material_dynamic_neutral_variant95 = 2131034728;
    public static final int material_dynamic_neutral_variant99 = 2131034729;
    public static final int material_dynamic_primary0 = 2131034730;
    public static final int material_dynamic_primary10 = 2131034731;
    public static final int material_dynamic_primary100 = 2131034732;
    public static final int material_dynamic_primary20 = 2131034733;
    public static final int material_dynamic_primary30 = 2131034734;
    public static final int material_dynamic_primary40 = 2131034735;
    public static final int material_dynamic_primary50 = 2131034736;
    public static final int material_dynamic_primary60 = 2131034737;
    public static final int material_dynamic_primary70 = 2131034738;
    public static final int material_dynamic_primary80 = 2131034739;
    public static final int material_dynamic_primary90 = 2131034740;
    public static final int material_dynamic_primary95 = 2131034741;
    public static final int material_dynamic_primary99 = 2131034742;
    public static final int material_dynamic_secondary0 = 2131034743;
    public static final int material_dynamic_secondary10 = 2131034744;
    public static final int material_dynamic_secondary100 = 2131034745;
    public static final int material_dynamic_secondary20 = 2131034746;
    public static final int material_dynamic_secondary30 = 2131034747;
    public static final int material_dynamic_secondary40 = 2131034748;
    public static final int material_dynamic_secondary50 = 2131034749;
    public static final int material_dynamic_secondary60 = 2131034750;
    public static final int material_dynamic_secondary70 = 2131034751;
    public static final int material_dynamic_secondary80 = 2131034752;
    public static final int material_dynamic_secondary90 = 2131034753;
    public static final int material_dynamic_secondary95 = 2131034754;
    public static final int material_dynamic_secondary99 = 2131034755;
    public static final int material_dynamic_tertiary0 = 2131034756;
    public static final int material_dynamic_tertiary10 = 2131034757;
    public static final int material_dynamic_tertiary100 = 2131034758;
    public static final int material_dynamic_tertiary20 = 2131034759;
    public static final int material_dynamic_tertiary30 = 2131034760;
    public static final int material_dynamic_tertiary40 = 2131034761;
    public static final int material_dynamic_tertiary50 = 2131034762;
    public static final int material_dynamic_tertiary60 = 2131034763;
    public static final int material_dynamic_tertiary70 = 2131034764;
    public static final int material_dynamic_tertiary80 = 2131034765;
    public static final int material_dynamic_tertiary90 = 2131034766;
    public static final int material_dynamic_tertiary95 = 2131034767;
    public static final int material_dynamic_tertiary99 = 2131034768;
    /**
     * material_grey suffixes sort as text (100, 300, 50, 600, 800, 850, 900), so material_grey_50
     * sits third at 2131034771, not first.
     */
    public static final int material_grey_100 = 2131034769;
    public static final int material_grey_300 = 2131034770;
    public static final int material_grey_50 = 2131034771;
    public static final int material_grey_600 = 2131034772;
    public static final int material_grey_800 = 2131034773;
    public static final int material_grey_850 = 2131034774;
    public static final int material_grey_900 = 2131034775;
    public static final int material_harmonized_color_error = 2131034776;
    public static final int material_harmonized_color_error_container = 2131034777;
    public static final int material_harmonized_color_on_error = 2131034778;
    public static final int material_harmonized_color_on_error_container = 2131034779;
    public static final int material_on_background_disabled = 2131034780;
    public static final int material_on_background_emphasis_high_type = 2131034781;
    public static final int material_on_background_emphasis_medium = 2131034782;
    public static final int material_on_primary_disabled = 2131034783;
    public static final int material_on_primary_emphasis_high_type = 2131034784;
    public static final int material_on_primary_emphasis_medium = 2131034785;
    public static final int material_on_surface_disabled = 2131034786;
    public static final int material_on_surface_emphasis_high_type = 2131034787;
    public static final int material_on_surface_emphasis_medium = 2131034788;
    public static final int material_on_surface_stroke = 2131034789;
    /**
     * 52 material_personalized fields, 2131034790 to 2131034841. The two names with a double
     * underscore come first because '_' (95) precedes 'c' (99). The _color_ names follow, then the
     * hint and primary text names.
     */
    public static final int material_personalized__highlighted_text = 2131034790;
    public static final int material_personalized__highlighted_text_inverse = 2131034791;
    public static final int material_personalized_color_background = 2131034792;
    public static final int material_personalized_color_control_activated = 2131034793;
    public static final int material_personalized_color_control_highlight = 2131034794;
    public static final int material_personalized_color_control_normal = 2131034795;
    public static final int material_personalized_color_error = 2131034796;
    public static final int material_personalized_color_error_container = 2131034797;
    public static final int material_personalized_color_on_background = 2131034798;
    public static final int material_personalized_color_on_error = 2131034799;
    public static final int material_personalized_color_on_error_container = 2131034800;
    public static final int material_personalized_color_on_primary = 2131034801;
    public static final int material_personalized_color_on_primary_container = 2131034802;
    public static final int material_personalized_color_on_secondary = 2131034803;
    public static final int material_personalized_color_on_secondary_container = 2131034804;
    public static final int material_personalized_color_on_surface = 2131034805;
    public static final int material_personalized_color_on_surface_inverse = 2131034806;
    public static final int material_personalized_color_on_surface_variant = 2131034807;
    public static final int material_personalized_color_on_tertiary = 2131034808;
    public static final int material_personalized_color_on_tertiary_container = 2131034809;
    public static final int material_personalized_color_outline = 2131034810;
    public static final int material_personalized_color_outline_variant = 2131034811;
    public static final int material_personalized_color_primary = 2131034812;
    public static final int material_personalized_color_primary_container = 2131034813;
    public static final int material_personalized_color_primary_inverse = 2131034814;
    public static final int material_personalized_color_primary_text = 2131034815;
    public static final int material_personalized_color_primary_text_inverse = 2131034816;
    public static final int material_personalized_color_secondary = 2131034817;
    public static final int material_personalized_color_secondary_container = 2131034818;
    public static final int material_personalized_color_secondary_text = 2131034819;
    public static final int material_personalized_color_secondary_text_inverse = 2131034820;
    public static final int material_personalized_color_surface = 2131034821;
    public static final int material_personalized_color_surface_bright = 2131034822;
    public static final int material_personalized_color_surface_container = 2131034823;
    public static final int material_personalized_color_surface_container_high = 2131034824;
    public static final int material_personalized_color_surface_container_highest = 2131034825;
    public static final int material_personalized_color_surface_container_low = 2131034826;
    public static final int material_personalized_color_surface_container_lowest = 2131034827;
    public static final int material_personalized_color_surface_dim = 2131034828;
    public static final int material_personalized_color_surface_inverse = 2131034829;
    public static final int material_personalized_color_surface_variant = 2131034830;
    public static final int material_personalized_color_tertiary = 2131034831;
    public static final int material_personalized_color_tertiary_container = 2131034832;
    public static final int material_personalized_color_text_hint_foreground_inverse = 2131034833;
    public static final int material_personalized_color_text_primary_inverse = 2131034834;
    public static final int material_personalized_color_text_primary_inverse_disable_only = 2131034835;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse = 2131034836;
    public static final int material_personalized_color_text_secondary_and_tertiary_inverse_disabled = 2131034837;
    public static final int material_personalized_hint_foreground = 2131034838;
    public static final int material_personalized_hint_foreground_inverse = 2131034839;
    public static final int material_personalized_primary_inverse_text_disable_only = 2131034840;
    public static final int material_personalized_primary_text_disable_only = 2131034841;
    /**
     * Six material_slider fields, 2131034842 to 2131034847: active_tick_marks before active_track,
     * then halo, then the inactive pair, then thumb.
     */
    public static final int material_slider_active_tick_marks_color = 2131034842;
    public static final int material_slider_active_track_color = 2131034843;
    public static final int material_slider_halo_color = 2131034844;
    public static final int material_slider_inactive_tick_marks_color = 2131034845;
    public static final int material_slider_inactive_track_color = 2131034846;
    public static final int material_slider_thumb_color = 2131034847;
    /**
     * Five material_timepicker fields, 2131034848 to 2131034852. clock_text_color precedes
     * clockface because '_' precedes 'f'.
     */
    public static final int material_timepicker_button_background = 2131034848;
    public static final int material_timepicker_button_stroke = 2131034849;
    public static final int material_timepicker_clock_text_color = 2131034850;
    public static final int material_timepicker_clockface = 2131034851;
    public static final int material_timepicker_modebutton_tint = 2131034852;
    /**
     * Begins 55 mtrl_ fields, 2131034853 through 2131034907. They sort after every material_ name
     * because, after the shared 'm', 'a' precedes 't'.
     */
    public static final int mtrl_btn_bg_color_selector = 2131034853;
    public static final int mtrl_btn_ripple_color = 2131034854;
    public static final int mtrl_btn_stroke_color_selector = 2131034855;
    public static final int mtrl_btn_text_btn_bg_color_selector = 2131034856;
    public static final int mtrl_btn_text_btn_ripple_color = 2131034857;
    public static final int mtrl_btn_text_color_disabled = 2131034858;
    public static final int mtrl_btn_text_color_selector = 2131034859;
    public static final int mtrl_btn_transparent_bg_color = 2131034860;
    public static final int mtrl_calendar_item_stroke_color = 2131034861;
    public static final int mtrl_calendar_selected_range = 2131034862;
    public static final int mtrl_card_view_foreground = 2131034863;
    public static final int mtrl_card_view_ripple = 2131034864;
    public static final int mtrl_chip_background_color = 2131034865;
    public static final int mtrl_chip_close_icon_tint = 2131034866;
    public static final int mtrl_chip_surface_color = 2131034867;
    public static final int mtrl_chip_text_color = 2131034868;
    public static final int mtrl_choice_chip_background_color = 2131034869;
    public static final int mtrl_choice_chip_ripple_color = 2131034870;
    public static final int mtrl_choice_chip_text_color = 2131034871;
    public static final int mtrl_error = 2131034872;
    public static final int mtrl_fab_bg_color_selector = 2131034873;
    public static final int mtrl_fab_icon_text_color_selector = 2131034874;
    public static final int mtrl_fab_ripple_color = 2131034875;
    public static final int mtrl_filled_background_color = 2131034876;
    public static final int mtrl_filled_icon_tint = 2131034877;
    public static final int mtrl_filled_stroke_color = 2131034878;
    public static final int mtrl_indicator_text_color = 2131034879;
    public static final int mtrl_navigation_bar_colored_item_tint = 2131034880;
    public static final int mtrl_navigation_bar_colored_ripple_color = 2131034881;
    public static final int mtrl_navigation_bar_item_tint = 2131034882;
    public static final int mtrl_navigation_bar_ripple_color = 2131034883;
    public static final int mtrl_navigation_item_background_color = 2131034884;
    public static final int mtrl_navigation_item_icon_tint = 2131034885;
    public static final int mtrl_navigation_item_text_color = 2131034886;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 2131034887;
    public static final int mtrl_on_surface_ripple_color = 2131034888;
    public static final int mtrl_outlined_icon_tint = 2131034889;
    public static final int mtrl_outlined_stroke_color = 2131034890;
    public static final int mtrl_popupmenu_overlay_color = 2131034891;
    public static final int mtrl_scrim_color = 2131034892;
    public static final int mtrl_switch_thumb_icon_tint = 2131034893;
    public static final int mtrl_switch_thumb_tint = 2131034894;
    public static final int mtrl_switch_track_decoration_tint = 2131034895;
    public static final int mtrl_switch_track_tint = 2131034896;
    public static final int mtrl_tabs_colored_ripple_color = 2131034897;
    public static final int mtrl_tabs_icon_color_selector = 2131034898;
    public static final int mtrl_tabs_icon_color_selector_colored = 2131034899;
    public static final int mtrl_tabs_legacy_text_color_selector = 2131034900;
    public static final int mtrl_tabs_ripple_color = 2131034901;
    public static final int mtrl_text_btn_text_color_selector = 2131034902;
    public static final int mtrl_textinput_default_box_stroke_color = 2131034903;
    public static final int mtrl_textinput_disabled_color = 2131034904;
    public static final int mtrl_textinput_filled_box_default_background_color = 2131034905;
    public static final int mtrl_textinput_focused_box_stroke_color = 2131034906;
    public static final int mtrl_textinput_hovered_box_stroke_color = 2131034907;
    /**
     * navigationBarColor (2131034908) and the three notification fields (2131034909 to 2131034911)
     * start the stretch of mixed names after mtrl_.
     */
    public static final int navigationBarColor = 2131034908;
    public static final int notification_action_color_filter = 2131034909;
    public static final int notification_icon_bg_color = 2131034910;
    public static final int notification_material_background_media_default_color = 2131034911;
    public static final int onBackground = 2131034912;
    /**
     * onBackground holds 2131034912 and onError 2131034914, so no field here takes 2131034913.
     * From onError through primary, each value is the position plus 2131034115; onError is at
     * position 799.
     */
    public static final int onError = 2131034914;
    public static final int onPrimary = 2131034915;
    public static final int onSecondary = 2131034916;
    public static final int onSurface = 2131034917;
    /**
     * Six pace fields, 2131034918 to 2131034923. paceSelectedTextColor and paceTextColor in the
     * middle are blank finals. A switch over pace values can therefore use case labels only for
     * paceDetailTextColor, paceProgressColor, paceTimeOfDayTextColor and paceTintColor.
     */
    public static final int paceDetailTextColor = 2131034918;
    public static final int paceProgressColor = 2131034919;
    public static final int paceSelectedTextColor;
    public static final int paceTextColor;
    public static final int paceTimeOfDayTextColor = 2131034922;
    public static final int paceTintColor = 2131034923;
    public static final int primary = 2131034924;
    /**
     * primary is 2131034924 and primaryButtonColor 2131034926, so 2131034925 has no field. From
     * here to the end, each value is the position plus 2131034116. whiteTransparent, at position
     * 868, gives 2131034112 + 868 + 4 = 2131034984.
     */
    public static final int primaryButtonColor = 2131034926;
    public static final int primaryButtonSelectedColor = 2131034927;
    /**
     * primaryVariant (2131034928) precedes primary_dark_material_dark (2131034929) because 'V'
     * (86) precedes '_' (95).
     */
    public static final int primaryVariant = 2131034928;
    public static final int primary_dark_material_dark = 2131034929;
    public static final int primary_dark_material_light = 2131034930;
    public static final int primary_material_dark = 2131034931;
    public static final int primary_material_light = 2131034932;
    public static final int primary_text_default_material_dark = 2131034933;
    public static final int primary_text_default_material_light = 2131034934;
    public static final int primary_text_disabled_material_dark = 2131034935;
    public static final int primary_text_disabled_material_light = 2131034936;
    public static final int progressColor1 = 2131034937;
    public static final int progressColor2 = 2131034938;
    public static final int raceNoColor = 2131034939;
    public static final int ripple_material_dark = 2131034940;
    public static final int ripple_material_light = 2131034941;
    /**
     * routeColor is a blank final at 2131034942, between the inline ripple_material_light
     * (2131034941) and searchBarBackColor (2131034943).
     */
    public static final int routeColor;
    public static final int searchBarBackColor = 2131034943;
    public static final int searchBarColor = 2131034944;
    /**
     * Ten secondary fields, 2131034945 to 2131034954. The camel-case forms (Alpha60, Alpha95,
     * ButtonColor, ButtonSelectedColor, Variant) all precede the underscore forms, because
     * uppercase letters sort before '_'.
     */
    public static final int secondary = 2131034945;
    public static final int secondaryAlpha60 = 2131034946;
    public static final int secondaryAlpha95 = 2131034947;
    public static final int secondaryButtonColor = 2131034948;
    public static final int secondaryButtonSelectedColor = 2131034949;
    public static final int secondaryVariant = 2131034950;
    public static final int secondary_text_default_material_dark = 2131034951;
    public static final int secondary_text_default_material_light = 2131034952;
    public static final int secondary_text_disabled_material_dark = 2131034953;
    public static final int secondary_text_disabled_material_light = 2131034954;
    /**
     * segmentTextColor (2131034958) and segment_text_color (2131034959) are different entries one
     * apart. The camel-case name comes first since 'T' precedes '_'.
     */
    public static final int segmentColor = 2131034955;
    public static final int segmentSelectedColor = 2131034956;
    public static final int segmentSelectedTextColor = 2131034957;
    public static final int segmentTextColor = 2131034958;
    public static final int segment_text_color = 2131034959;
    public static final int shadow = 2131034960;
    public static final int shareInfoBoxColor = 2131034961;
    public static final int shareTextBoxColor = 2131034962;
    public static final int surface = 2131034963;
    /**
     * Six switch_thumb fields, 2131034964 to 2131034969, ordered disabled, material, normal, each
     * pair dark then light.
     */
    public static final int switch_thumb_disabled_material_dark = 2131034964;
    public static final int switch_thumb_disabled_material_light = 2131034965;
    public static final int switch_thumb_material_dark = 2131034966;
    public static final int switch_thumb_material_light = 2131034967;
    public static final int switch_thumb_normal_material_dark = 2131034968;
    public static final int switch_thumb_normal_material_light = 2131034969;
    /**
     * tabBarBackColor (2131034970) is inline, but the next three tabBar fields, 2131034971 to
     * 2131034973, are blank finals, as is textColor at 2131034974. tabBarBackColor and tabBarColor
     * are distinct entries despite the similar names.
     */
    public static final int tabBarBackColor = 2131034970;
    public static final int tabBarColor;
    public static final int tabBarDividerColor;
    public static final int tabBarShadowColor;
    public static final int textColor;
    public static final int toastColor = 2131034975;
    public static final int toastTextColor = 2131034976;
    public static final int toolBarColor = 2131034977;
    public static final int tooltip_background_dark = 2131034978;
    public static final int tooltip_background_light = 2131034979;
    /**
     * The five white fields, 2131034980 to 2131034984, run white, whiteAlpha60, whiteAlpha70,
     * whiteAlpha90, whiteTransparent. The two-digit suffixes sort the same as text and as numbers.
     */
    public static final int white = 2131034980;
    public static final int whiteAlpha60 = 2131034981;
    public static final int whiteAlpha70 = 2131034982;
    public static final int whiteAlpha90 = 2131034983;
    /**
     * Holds the largest value, 2131034984, which is 872 above ListBackgroundColor. It sits
     * 16448663 below Integer.MAX_VALUE (2147483647), so adding more than that to any value here
     * overflows int.
     */
    public static final int whiteTransparent = 2131034984;

    static {
        // Runs once, when the class is initialized. The inline constants already hold their values
        // by then, because Java sets constant variables before running static initializers. Each
        // statement gives one blank final its only assignment, in declaration order, with values
        // rising from 2131034140 to 2131034974. actionBarHighlightTextColor and
        // actionBarTintColor, at positions 29 and 31, get 2131034141 and 2131034143.
        actionBarColor = 2131034140;
        actionBarHighlightTextColor = 2131034141;
        actionBarTintColor = 2131034143;
        // The alert pair is at positions 32 and 33, giving 2131034144 and 2131034145. No statement
        // here reads another field, so reordering these assignments would leave every value
        // unchanged.
        alertColor = 2131034144;
        alertTextColor = 2131034145;
        // The four barButton assignments take consecutive values for positions 44 to 47,
        // 2131034156 to 2131034159, with no offset because they lie before the first skipped
        // value.
        barButtonColor = 2131034156;
        barButtonSelectedColor = 2131034157;
        barButtonSelectedTextColor = 2131034158;
        barButtonTextColor = 2131034159;
        // Before this statement runs, code in this initializer could not read black by its simple
        // name: Java rejects reading a blank final before it is definitely assigned.
        black = 2131034160;
        // cellBack1 and cellBack2 are at positions 77 and 78 and take 2131034189 and 2131034190.
        // cellBackColor1, one position later, is an inline constant.
        cellBack1 = 2131034189;
        cellBack2 = 2131034190;
        // clear, at position 83, takes 2131034195. It is the last blank final before the first
        // skipped values.
        clear = 2131034195;
        // drawerIconTintColor, homeTintColor and lightTextColor lie past the first skip, so their
        // positions 149, 160 and 162 each gain 2, giving 2131034263, 2131034274 and 2131034276.
        drawerIconTintColor = 2131034263;
        homeTintColor = 2131034274;
        lightTextColor = 2131034276;
        // The two marker fields are at positions 581 and 582; adding 2131034114 yields 2131034695
        // and 2131034696.
        markerDistanceTextColor = 2131034695;
        markerSplitTextColor = 2131034696;
        // The pace pair sits past the second skip. Positions 805 and 806 plus 2131034115 give
        // 2131034920 and 2131034921.
        paceSelectedTextColor = 2131034920;
        paceTextColor = 2131034921;
        // routeColor is at position 826 and lies past the third skip, so 2131034112 + 826 + 4 =
        // 2131034942.
        routeColor = 2131034942;
        // The three tabBar blank finals are at positions 855 to 857 and take 2131034971 to
        // 2131034973. tabBarBackColor, at position 854, is inline and set before this block runs.
        tabBarColor = 2131034971;
        tabBarDividerColor = 2131034972;
        tabBarShadowColor = 2131034973;
        // The last assignment. Once it completes, class initialization ends and all 869 fields
        // hold their values, the highest blank-final one being textColor at position 858:
        // 2131034112 + 858 + 4.
        textColor = 2131034974;
    }
}
