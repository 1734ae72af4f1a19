/*
 * Maps each dimension resource name to a fixed int identifier that Android resource lookups accept
 * in place of the size or value itself. There are no methods and no shared state; each field is
 * read by name and its number passed on. Every value begins with 0x7f08, so the fields differ only
 * in their low 16 bits. Declaration order is unrelated to value order, and nothing here holds the
 * measurements themselves.
 */
package app.fast.homewidgets.com;

/**
 * Final with only static constants, so no instance holds anything useful. Callers go through the
 * class name.
 */
public final class R$dimen {
		/**
		 * Each initializer is a compile-time constant that javac inlines into reading classes.
		 * Changing a number here affects only callers compiled again afterward. This first field
		 * is 0x24, although lower values appear further down.
		 */
		public static final int abc_config_prefDialogWidth=0x7f080024;
		/**
		 * The six action_button and action_menu fields run without a gap from 0x1c through 0x21.
		 */
		public static final int action_button_size=0x7f08001c;
		public static final int action_button_content_margin=0x7f08001d;
		public static final int action_button_margin=0x7f08001e;
		public static final int action_menu_radius=0x7f08001f;
		public static final int sub_action_button_size=0x7f080020;
		public static final int sub_action_button_content_margin=0x7f080021;
		/**
		 * These two, at 0x22 and 0x23, differ from abc_disabled_alpha_material_dark and light
		 * further down, which hold 0x66 and 0x65. Similar names do not share numbers.
		 */
		public static final int disabled_alpha_material_light=0x7f080022;
		public static final int disabled_alpha_material_dark=0x7f080023;
		/**
		 * This entry holds 0x02, one of the lowest values in the class.
		 */
		public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f080002;
		public static final int abc_panel_menu_list_width=0x7f080028;
		public static final int abc_search_view_text_min_width=0x7f080029;
		public static final int abc_search_view_preferred_width=0x7f08002a;
		public static final int abc_dropdownitem_text_padding_left=0x7f08002b;
		public static final int abc_dropdownitem_text_padding_right=0x7f08002c;
		public static final int abc_dropdownitem_icon_width=0x7f08002d;
		/**
		 * The four dialog_fixed fields take 0x2e through 0x31 in declaration order.
		 */
		public static final int dialog_fixed_width_major=0x7f08002e;
		public static final int dialog_fixed_width_minor=0x7f08002f;
		public static final int dialog_fixed_height_major=0x7f080030;
		public static final int dialog_fixed_height_minor=0x7f080031;
		/**
		 * Vertical is lower than horizontal in both pairs: inset is 0x32 vertical and 0x33
		 * horizontal, and padding is 0x34 vertical and 0x35 horizontal.
		 */
		public static final int abc_button_inset_horizontal_material=0x7f080033;
		public static final int abc_button_inset_vertical_material=0x7f080032;
		public static final int abc_button_padding_horizontal_material=0x7f080035;
		public static final int abc_button_padding_vertical_material=0x7f080034;
		public static final int abc_control_inset_material=0x7f080036;
		public static final int abc_control_padding_material=0x7f080037;
		public static final int abc_control_corner_material=0x7f080038;
		public static final int abc_edit_text_inset_horizontal_material=0x7f080039;
		public static final int abc_edit_text_inset_top_material=0x7f08003a;
		public static final int abc_edit_text_inset_bottom_material=0x7f08003b;
		public static final int abc_switch_padding=0x7f08003c;
		/**
		 * The min width pair sits at 0x41 and 0x42. It is numbered after the padding fields below
		 * (0x3d, 0x3e and 0x40) and the alert button bar height at 0x3f, which falls in the gap
		 * between them.
		 */
		public static final int abc_dialog_min_width_major=0x7f080041;
		public static final int abc_dialog_min_width_minor=0x7f080042;
		public static final int abc_dialog_padding_material=0x7f08003d;
		public static final int abc_dialog_padding_top_material=0x7f08003e;
		public static final int abc_dialog_list_padding_vertical_material=0x7f080040;
		public static final int abc_alert_dialog_button_bar_height=0x7f08003f;
		/**
		 * The action bar fields mix their order: default height is 0x48 and default padding 0x49,
		 * while content inset is 0x4a. Overflow padding end is 0x4c, but its start counterpart is
		 * far off at 0x51.
		 */
		public static final int abc_action_bar_content_inset_material=0x7f08004a;
		public static final int abc_action_bar_default_padding_material=0x7f080049;
		public static final int abc_action_bar_navigation_padding_start_material=0x7f08004b;
		public static final int abc_action_bar_default_height_material=0x7f080048;
		public static final int abc_action_bar_icon_vertical_padding_material=0x7f08004d;
		public static final int abc_action_bar_overflow_padding_end_material=0x7f08004c;
		public static final int abc_action_bar_overflow_padding_start_material=0x7f080051;
		public static final int abc_action_button_min_width_overflow_material=0x7f080052;
		public static final int abc_action_button_min_width_material=0x7f080053;
		public static final int abc_action_button_min_height_material=0x7f080054;
		/**
		 * The text size fields step by one from display_4 at 0x55 down to small at 0x63. For
		 * example, body_1 is the tenth in line, so it holds 0x55 + 9 = 0x5e.
		 */
		public static final int abc_text_size_display_4_material=0x7f080055;
		public static final int abc_text_size_display_3_material=0x7f080056;
		public static final int abc_text_size_display_2_material=0x7f080057;
		public static final int abc_text_size_display_1_material=0x7f080058;
		public static final int abc_text_size_headline_material=0x7f080059;
		public static final int abc_text_size_title_material=0x7f08005a;
		public static final int abc_text_size_subhead_material=0x7f08005b;
		public static final int abc_text_size_menu_material=0x7f08005c;
		public static final int abc_text_size_body_2_material=0x7f08005d;
		public static final int abc_text_size_body_1_material=0x7f08005e;
		public static final int abc_text_size_caption_material=0x7f08005f;
		public static final int abc_text_size_button_material=0x7f080060;
		public static final int abc_text_size_large_material=0x7f080061;
		public static final int abc_text_size_medium_material=0x7f080062;
		public static final int abc_text_size_small_material=0x7f080063;
		public static final int abc_floating_window_z=0x7f080064;
		/**
		 * Dark holds 0x66 and light 0x65, so this dark entry is declared first but is the higher
		 * number.
		 */
		public static final int abc_disabled_alpha_material_dark=0x7f080066;
		public static final int abc_disabled_alpha_material_light=0x7f080065;
		/**
		 * The horizontal and vertical margins take the two lowest values in the class, 0x00 and
		 * 0x01. As full values they are 0x7f080000 and 0x7f080001, so neither equals 0.
		 */
		public static final int activity_horizontal_margin=0x7f080000;
		public static final int activity_vertical_margin=0x7f080001;
		public static final int cardview_default_radius=0x7f080003;
		public static final int cardview_default_elevation=0x7f080004;
		public static final int cardview_compat_inset_shadow=0x7f080005;
		/**
		 * The twenty-two com_facebook fields run without a gap from 0x06 through 0x1b.
		 */
		public static final int com_facebook_auth_dialog_corner_radius=0x7f080006;
		public static final int com_facebook_auth_dialog_corner_radius_oversized=0x7f080007;
		public static final int com_facebook_button_corner_radius=0x7f080008;
		public static final int com_facebook_likeview_text_size=0x7f080009;
		public static final int com_facebook_likeview_edge_padding=0x7f08000a;
		public static final int com_facebook_likeview_internal_padding=0x7f08000b;
		public static final int com_facebook_likeboxcountview_caret_width=0x7f08000c;
		public static final int com_facebook_likeboxcountview_caret_height=0x7f08000d;
		public static final int com_facebook_likeboxcountview_border_radius=0x7f08000e;
		public static final int com_facebook_likeboxcountview_border_width=0x7f08000f;
		public static final int com_facebook_likeboxcountview_text_size=0x7f080010;
		public static final int com_facebook_likeboxcountview_text_padding=0x7f080011;
		public static final int com_facebook_profilepictureview_preset_size_small=0x7f080012;
		public static final int com_facebook_profilepictureview_preset_size_normal=0x7f080013;
		public static final int com_facebook_profilepictureview_preset_size_large=0x7f080014;
		public static final int com_facebook_share_button_compound_drawable_padding=0x7f080015;
		public static final int com_facebook_share_button_padding_bottom=0x7f080016;
		public static final int com_facebook_share_button_padding_left=0x7f080017;
		public static final int com_facebook_share_button_padding_right=0x7f080018;
		public static final int com_facebook_share_button_padding_top=0x7f080019;
		public static final int com_facebook_share_button_text_size=0x7f08001a;
		public static final int com_facebook_tooltip_horizontal_padding=0x7f08001b;
		/**
		 * The progress bar size at 0x27 is declared ahead of the stacked tab and stacked height
		 * entries at 0x25 and 0x26.
		 */
		public static final int abc_action_bar_progress_bar_size=0x7f080027;
		public static final int abc_action_bar_stacked_tab_max_width=0x7f080025;
		public static final int abc_action_bar_stacked_max_height=0x7f080026;
		/**
		 * The notification sizes occupy 0x43 through 0x45. They fill the space between the dialog
		 * minimum widths and the toolbar text sizes.
		 */
		public static final int notification_large_icon_width=0x7f080043;
		public static final int notification_large_icon_height=0x7f080044;
		public static final int notification_subtext_size=0x7f080045;
		public static final int abc_action_bar_subtitle_top_margin_material=0x7f08004e;
		public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f08004f;
		public static final int abc_list_item_padding_horizontal_material=0x7f080050;
		/**
		 * The toolbar title and subtitle sizes hold 0x46 and 0x47, below the subtitle margins
		 * declared just above at 0x4e and 0x4f.
		 */
		public static final int abc_text_size_title_material_toolbar=0x7f080046;
		public static final int abc_text_size_subtitle_material_toolbar=0x7f080047;
		/**
		 * Thirty-seven fields run without a gap from 0x67 through 0x8b. The run includes
		 * circular_progress_border at 0x86, even though it lacks the md_ prefix.
		 */
		public static final int md_dialog_frame_margin=0x7f080067;
		public static final int md_title_frame_margin_bottom=0x7f080068;
		public static final int md_notitle_vertical_padding=0x7f080069;
		public static final int md_content_padding_top=0x7f08006a;
		public static final int md_simplelistitem_padding_top=0x7f08006b;
		public static final int md_button_min_width=0x7f08006c;
		public static final int md_button_inset_vertical=0x7f08006d;
		public static final int md_button_inset_horizontal=0x7f08006e;
		public static final int md_button_textpadding_horizontal=0x7f08006f;
		public static final int md_button_padding_horizontal=0x7f080070;
		public static final int md_button_padding_vertical=0x7f080071;
		public static final int md_button_padding_horizontal_internalexternal=0x7f080072;
		public static final int md_button_padding_frame_side=0x7f080073;
		public static final int md_neutral_button_margin=0x7f080074;
		public static final int md_content_padding_bottom=0x7f080075;
		public static final int md_button_frame_vertical_padding=0x7f080076;
		public static final int md_button_height=0x7f080077;
		public static final int md_title_textsize=0x7f080078;
		public static final int md_content_textsize=0x7f080079;
		public static final int md_button_textsize=0x7f08007a;
		public static final int md_listitem_textsize=0x7f08007b;
		public static final int md_listitem_height=0x7f08007c;
		public static final int md_listitem_control_margin=0x7f08007d;
		public static final int md_icon_margin=0x7f08007e;
		public static final int md_icon_max_size=0x7f08007f;
		public static final int md_listitem_margin_left=0x7f080080;
		public static final int md_action_corner_radius=0x7f080081;
		public static final int md_divider_height=0x7f080082;
		public static final int md_simplelist_icon=0x7f080083;
		public static final int md_simplelist_icon_margin=0x7f080084;
		public static final int md_bg_corner_radius=0x7f080085;
		public static final int circular_progress_border=0x7f080086;
		public static final int md_default_dialog_width=0x7f080087;
		public static final int md_simpleitem_height=0x7f080088;
		public static final int md_simplelist_textsize=0x7f080089;
		public static final int md_preference_content_inset=0x7f08008a;
		public static final int md_colorchooser_circlesize=0x7f08008b;
		/**
		 * The compat button width is 0x8c and the home width 0x8e. avatarsize, declared between
		 * them, takes 0x8d.
		 */
		public static final int actionbar_compat_button_width=0x7f08008c;
		public static final int avatarsize=0x7f08008d;
		public static final int actionbar_compat_button_home_width=0x7f08008e;
		/**
		 * The four widget margins are numbered 0x8f through 0x92 in the order top, bottom, left,
		 * right.
		 */
		public static final int widget_margin_top=0x7f08008f;
		public static final int widget_margin_bottom=0x7f080090;
		public static final int widget_margin_left=0x7f080091;
		public static final int widget_margin_right=0x7f080092;
		public static final int slidingmenu=0x7f080093;
		public static final int slidingmenu_offset=0x7f080094;
		public static final int slidingmenu_offsetmain=0x7f080095;
		/**
		 * The keyboard text size at 0x97 is declared before shadow_width at 0x96.
		 */
		public static final int keyboard_button_text_size=0x7f080097;
		public static final int shadow_width=0x7f080096;
		public static final int keyboard_button_padding=0x7f080098;
		public static final int keyboard_button_ripple_padding=0x7f080099;
		/**
		 * The pin_code entries span 0x9a through 0xa4. The three light_gray_bar margins at 0x9c
		 * through 0x9e interrupt that span.
		 */
		public static final int pin_code_round_size=0x7f08009a;
		public static final int pin_code_round_margin=0x7f08009b;
		public static final int light_gray_bar_margin_top=0x7f08009c;
		public static final int light_gray_bar_margin_bottom=0x7f08009d;
		public static final int light_gray_bar_margin_sides=0x7f08009e;
		public static final int pin_code_forgot_text_size=0x7f08009f;
		public static final int pin_code_step_text_size=0x7f0800a0;
		public static final int pin_code_elements_margin=0x7f0800a1;
		public static final int activity_pin_code_padding=0x7f0800a2;
		public static final int pin_code_logo_margin=0x7f0800a3;
		public static final int pin_code_round_top_margin=0x7f0800a4;
		/**
		 * The two tab entries are swapped relative to their values: divider size is 0xa6 and font
		 * size 0xa5.
		 */
		public static final int dividersizetabs=0x7f0800a6;
		public static final int fontsizetabs=0x7f0800a5;
		public static final int button_margin=0x7f0800a7;
		public static final int text_padding=0x7f0800a8;
		public static final int action_bar_offset=0x7f0800a9;
		public static final int showcase_radius=0x7f0800aa;
		public static final int showcase_radius_inner=0x7f0800ab;
		public static final int showcase_radius_outer=0x7f0800ac;
		public static final int menu_item_padding=0x7f0800ad;
		public static final int text_right_padding=0x7f0800ae;
		public static final int text_right_translation=0x7f0800af;
		public static final int text_wrapper_right_margin=0x7f0800b0;
		public static final int divider_height=0x7f0800b1;
		public static final int menu_text_size=0x7f0800b2;
		/**
		 * The color class in this package has a field with this same name at 0x7f0c009c. Both are
		 * ints, so mixing them up compiles silently.
		 */
		public static final int primary_text=0x7f0800b6;
		public static final int secondary_text=0x7f0800b7;
		/**
		 * Toolbar height is 0xb3 and margin_standard 0xb5, with the flexible image height declared
		 * after them at 0xb4.
		 */
		public static final int tool_bar_height=0x7f0800b3;
		public static final int margin_standard=0x7f0800b5;
		public static final int flexible_space_image_height=0x7f0800b4;
		/**
		 * The six fab fields run from 0xb8 through 0xbd in declaration order.
		 */
		public static final int fab_size_normal=0x7f0800b8;
		public static final int fab_size_mini=0x7f0800b9;
		public static final int fab_shadow_size=0x7f0800ba;
		public static final int fab_scroll_threshold=0x7f0800bb;
		public static final int fab_elevation_lollipop=0x7f0800bc;
		public static final int fab_press_translation_z=0x7f0800bd;
		/**
		 * 193 fields are declared here, and the span from 0x7f080000 to 0x7f0800c0 holds exactly
		 * 193 values. The highest, padding_image, is the last field.
		 */
		public static final int searchmargin=0x7f0800be;
		public static final int avatarmarginsize=0x7f0800bf;
		public static final int padding_image=0x7f0800c0;
	}
