/*
 * Maps each color resource name to a fixed int identifier, which Android resource lookups take in
 * place of the color itself. The class has no methods and no state. Callers read a field and pass
 * the number on, so all the class does is hold names bound to numbers. Every value begins with
 * 0x7f0c, so the fields differ only in their low 16 bits. Fields are not declared in numeric
 * order, so order in the source says nothing about the value.
 */
package app.fast.homewidgets.com;

/**
 * Final and holding only static fields, so instances of it carry nothing. Every constant is
 * reached through the class name.
 */
public final class R$color {
		/**
		 * Each field is a static final int with a constant initializer, so javac copies the value
		 * into every class that reads it. A changed number therefore reaches only callers that are
		 * recompiled. This entry ends in 0x19 but is declared ahead of 0x16, 0x17 and 0x18, which
		 * shows that declaration order does not follow value order.
		 */
		public static final int abc_input_method_navigation_guard=0x7f0c0019;
		/**
		 * The normal, selected and pressed variants take 0x16, 0x17 and 0x18 in that order.
		 * Stepping from normal by one gives selected, not the pressed line that follows, so
		 * arithmetic on neighbouring names fails.
		 */
		public static final int abc_search_url_text_normal=0x7f0c0016;
		public static final int abc_search_url_text_selected=0x7f0c0017;
		public static final int abc_search_url_text_pressed=0x7f0c0018;
		/**
		 * The disable_only pair sits at 0xa5 and 0xa6, away from the other abc_primary_text pair
		 * at 0xa7 and 0xa8 further down.
		 */
		public static final int abc_primary_text_disable_only_material_dark=0x7f0c00a5;
		public static final int abc_primary_text_disable_only_material_light=0x7f0c00a6;
		/**
		 * The lowest value in this class is 0x7f0c0000. Because of the fixed prefix, no field here
		 * equals plain 0.
		 */
		public static final int cardview_light_background=0x7f0c0000;
		public static final int cardview_dark_background=0x7f0c0001;
		public static final int cardview_shadow_start_color=0x7f0c0002;
		public static final int cardview_shadow_end_color=0x7f0c0003;
		/**
		 * From here, the eighteen com_facebook fields run without a gap from 0x04 through 0x15,
		 * one per line.
		 */
		public static final int com_facebook_blue=0x7f0c0004;
		public static final int com_facebook_messenger_blue=0x7f0c0005;
		public static final int com_facebook_likeview_text_color=0x7f0c0006;
		public static final int com_facebook_likeboxcountview_border_color=0x7f0c0007;
		public static final int com_facebook_likeboxcountview_text_color=0x7f0c0008;
		public static final int com_facebook_share_button_text_color=0x7f0c0009;
		public static final int com_facebook_device_auth_text=0x7f0c000a;
		public static final int com_facebook_button_background_color=0x7f0c000b;
		public static final int com_facebook_button_background_color_focused=0x7f0c000c;
		public static final int com_facebook_button_background_color_focused_disabled=0x7f0c000d;
		public static final int com_facebook_button_background_color_selected=0x7f0c000e;
		public static final int com_facebook_button_background_color_disabled=0x7f0c000f;
		public static final int com_facebook_button_background_color_pressed=0x7f0c0010;
		public static final int com_facebook_button_login_silver_background_color=0x7f0c0011;
		public static final int com_facebook_button_login_silver_background_color_pressed=0x7f0c0012;
		public static final int com_facebook_button_send_background_color=0x7f0c0013;
		public static final int com_facebook_button_send_background_color_pressed=0x7f0c0014;
		public static final int com_facebook_button_border_color_focused=0x7f0c0015;
		/**
		 * The dark entry of each background pair is declared first, but the numbers run 0x1a, 0x1b
		 * for the plain pair and 0x1c, 0x1d for the floating pair.
		 */
		public static final int background_floating_material_dark=0x7f0c001c;
		public static final int background_floating_material_light=0x7f0c001d;
		public static final int background_material_dark=0x7f0c001a;
		public static final int background_material_light=0x7f0c001b;
		/**
		 * In the primary, primary_dark and ripple pairs, dark takes the lower number of each pair,
		 * for example 0x1e for dark and 0x1f for light.
		 */
		public static final int primary_material_dark=0x7f0c001e;
		public static final int primary_material_light=0x7f0c001f;
		public static final int primary_dark_material_dark=0x7f0c0020;
		public static final int primary_dark_material_light=0x7f0c0021;
		public static final int ripple_material_dark=0x7f0c0022;
		public static final int ripple_material_light=0x7f0c0023;
		/**
		 * This pair breaks that pattern: dark is 0x25 and light is 0x24. Code that assumes dark
		 * equals light minus one would pick the wrong resource here.
		 */
		public static final int accent_material_dark=0x7f0c0025;
		public static final int accent_material_light=0x7f0c0024;
		public static final int button_material_dark=0x7f0c0026;
		public static final int button_material_light=0x7f0c0027;
		public static final int switch_thumb_normal_material_dark=0x7f0c0028;
		public static final int switch_thumb_normal_material_light=0x7f0c0029;
		public static final int switch_thumb_disabled_material_dark=0x7f0c002a;
		public static final int switch_thumb_disabled_material_light=0x7f0c002b;
		/**
		 * The plain bright_foreground pair declared below is lower, at 0x2c and 0x2d, than these
		 * disabled variants at 0x2e and 0x2f.
		 */
		public static final int bright_foreground_disabled_material_dark=0x7f0c002e;
		public static final int bright_foreground_disabled_material_light=0x7f0c002f;
		public static final int bright_foreground_inverse_material_dark=0x7f0c0030;
		public static final int bright_foreground_inverse_material_light=0x7f0c0031;
		public static final int bright_foreground_material_dark=0x7f0c002c;
		public static final int bright_foreground_material_light=0x7f0c002d;
		public static final int dim_foreground_disabled_material_dark=0x7f0c0034;
		public static final int dim_foreground_disabled_material_light=0x7f0c0035;
		public static final int dim_foreground_material_dark=0x7f0c0032;
		public static final int dim_foreground_material_light=0x7f0c0033;
		public static final int hint_foreground_material_dark=0x7f0c0036;
		public static final int hint_foreground_material_light=0x7f0c0037;
		public static final int highlighted_text_material_dark=0x7f0c0038;
		public static final int highlighted_text_material_light=0x7f0c0039;
		public static final int link_text_material_dark=0x7f0c003a;
		public static final int link_text_material_light=0x7f0c003b;
		/**
		 * Light and dark are interleaved with the secondary entries. Primary light is 0x3c and
		 * secondary light is 0x3d, then primary dark is 0x3e and secondary dark is 0x3f.
		 */
		public static final int primary_text_default_material_light=0x7f0c003c;
		public static final int primary_text_default_material_dark=0x7f0c003e;
		public static final int primary_text_disabled_material_light=0x7f0c0040;
		public static final int primary_text_disabled_material_dark=0x7f0c0042;
		public static final int secondary_text_default_material_light=0x7f0c003d;
		public static final int secondary_text_default_material_dark=0x7f0c003f;
		public static final int secondary_text_disabled_material_light=0x7f0c0041;
		public static final int secondary_text_disabled_material_dark=0x7f0c0043;
		public static final int material_deep_teal_200=0x7f0c0044;
		public static final int material_deep_teal_500=0x7f0c0045;
		public static final int material_blue_grey_800=0x7f0c0046;
		public static final int material_blue_grey_900=0x7f0c0047;
		public static final int material_blue_grey_950=0x7f0c0048;
		/**
		 * The md_ group occupies 0x49 through 0x4f in declaration order.
		 */
		public static final int md_btn_selected=0x7f0c0049;
		public static final int md_btn_selected_dark=0x7f0c004a;
		public static final int md_divider_black=0x7f0c004b;
		public static final int md_divider_white=0x7f0c004c;
		public static final int md_material_blue_600=0x7f0c004d;
		public static final int md_material_blue_800=0x7f0c004e;
		public static final int md_edittext_error=0x7f0c004f;
		public static final int common_signin_btn_dark_text_default=0x7f0c0050;
		public static final int common_signin_btn_dark_text_pressed=0x7f0c0051;
		public static final int common_signin_btn_dark_text_disabled=0x7f0c0052;
		public static final int common_signin_btn_dark_text_focused=0x7f0c0053;
		public static final int common_signin_btn_light_text_default=0x7f0c0054;
		public static final int common_signin_btn_light_text_pressed=0x7f0c0055;
		public static final int common_signin_btn_light_text_disabled=0x7f0c0056;
		public static final int common_signin_btn_light_text_focused=0x7f0c0057;
		/**
		 * The splitter at 0x59 is declared before the signin background at 0x58.
		 */
		public static final int common_action_bar_splitter=0x7f0c0059;
		public static final int common_signin_btn_default_background=0x7f0c0058;
		public static final int wallet_bright_foreground_holo_dark=0x7f0c005a;
		public static final int wallet_dim_foreground_holo_dark=0x7f0c005b;
		public static final int wallet_dim_foreground_disabled_holo_dark=0x7f0c005c;
		public static final int wallet_dim_foreground_inverse_holo_dark=0x7f0c005d;
		public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f0c005e;
		public static final int wallet_bright_foreground_disabled_holo_light=0x7f0c005f;
		public static final int wallet_bright_foreground_holo_light=0x7f0c0060;
		public static final int wallet_hint_foreground_holo_light=0x7f0c0061;
		public static final int wallet_hint_foreground_holo_dark=0x7f0c0062;
		public static final int wallet_highlighted_text_holo_light=0x7f0c0063;
		public static final int wallet_highlighted_text_holo_dark=0x7f0c0064;
		public static final int wallet_holo_blue_light=0x7f0c0065;
		public static final int wallet_link_text_light=0x7f0c0066;
		public static final int material_blue_500=0x7f0c0067;
		/**
		 * From white onward, the plain color names take consecutive values starting at 0x68.
		 */
		public static final int white=0x7f0c0068;
		public static final int black=0x7f0c0069;
		public static final int green=0x7f0c006a;
		public static final int orange=0x7f0c006b;
		public static final int lite_blue=0x7f0c006c;
		public static final int blue=0x7f0c006d;
		public static final int grey=0x7f0c006e;
		public static final int greychiaro=0x7f0c006f;
		public static final int greymiddle=0x7f0c0070;
		public static final int icsazzurro=0x7f0c0071;
		public static final int icsazzurrochiaro=0x7f0c0072;
		public static final int icsviola=0x7f0c0073;
		public static final int icsverde=0x7f0c0074;
		public static final int icsarancione=0x7f0c0075;
		public static final int icsrosso=0x7f0c0076;
		/**
		 * This identifier, 0x7f0c00a9, differs from the normal, selected and pressed entries near
		 * the top. A shared name prefix does not mean a shared number.
		 */
		public static final int abc_search_url_text=0x7f0c00a9;
		public static final int actionbar_title_color=0x7f0c0077;
		public static final int bright_foreground_light=0x7f0c0078;
		public static final int bright_foreground_light_disabled=0x7f0c0079;
		public static final int gesture_color=0x7f0c007a;
		public static final int facebookstyle=0x7f0c007b;
		public static final int background=0x7f0c007c;
		public static final int fontstandard=0x7f0c007d;
		public static final int sfondoapp=0x7f0c007e;
		public static final int dark_grey_color=0x7f0c007f;
		public static final int blue_gray=0x7f0c0080;
		public static final int light_gray=0x7f0c0081;
		public static final int bluetheme=0x7f0c0082;
		public static final int bluethemelighter=0x7f0c0083;
		public static final int bluethemedarker=0x7f0c0084;
		public static final int bluethemetra=0x7f0c0085;
		public static final int dark_gray=0x7f0c0086;
		public static final int light_gray_bar=0x7f0c0087;
		public static final int background_tab_pressed=0x7f0c0088;
		public static final int indicator_color=0x7f0c0089;
		public static final int chatbkg=0x7f0c008a;
		public static final int rippelColor=0x7f0c008b;
		public static final int menu_fragment_background=0x7f0c008c;
		public static final int menu_item_background=0x7f0c008d;
		public static final int divider_color=0x7f0c008e;
		public static final int text_shadow=0x7f0c008f;
		public static final int light_blue_500=0x7f0c0090;
		public static final int red_500=0x7f0c0091;
		public static final int red_900=0x7f0c0092;
		public static final int red_300=0x7f0c0093;
		public static final int green_500=0x7f0c0094;
		public static final int green_900=0x7f0c0095;
		public static final int green_300=0x7f0c0096;
		public static final int primary=0x7f0c0097;
		public static final int primary_alpha=0x7f0c0098;
		public static final int primary_dark=0x7f0c0099;
		public static final int primary_light=0x7f0c009a;
		public static final int accent=0x7f0c009b;
		/**
		 * The dimension class in this package also has a field named primary_text, set to
		 * 0x7f0800b6. Both are plain ints, so passing one where the other belongs still compiles
		 * but names a resource of the other kind.
		 */
		public static final int primary_text=0x7f0c009c;
		public static final int secondary_text=0x7f0c009d;
		public static final int icons=0x7f0c009e;
		public static final int divider=0x7f0c009f;
		public static final int card_mainbkg=0x7f0c00a0;
		public static final int card_threadbkg=0x7f0c00a1;
		public static final int pressed_example=0x7f0c00a2;
		/**
		 * From here to the end, values fill 0xa3 through 0xb3 apart from the scattered 0xa5, 0xa6
		 * and 0xa9. They are not declared in numeric order.
		 */
		public static final int abc_background_cache_hint_selector_material_dark=0x7f0c00a3;
		public static final int abc_background_cache_hint_selector_material_light=0x7f0c00a4;
		public static final int abc_primary_text_material_dark=0x7f0c00a7;
		public static final int abc_primary_text_material_light=0x7f0c00a8;
		public static final int abc_secondary_text_material_dark=0x7f0c00aa;
		public static final int abc_secondary_text_material_light=0x7f0c00ab;
		public static final int common_signin_btn_text_dark=0x7f0c00ae;
		public static final int common_signin_btn_text_light=0x7f0c00af;
		public static final int wallet_primary_text_holo_light=0x7f0c00b2;
		public static final int wallet_secondary_text_holo_dark=0x7f0c00b3;
		/**
		 * These button text entries, 0xac and 0xad, are declared after the wallet entries that
		 * hold 0xb2 and 0xb3.
		 */
		public static final int com_facebook_button_text_color=0x7f0c00ac;
		public static final int com_facebook_send_button_text_color=0x7f0c00ad;
		/**
		 * 180 fields are declared in this class, and the span from 0x7f0c0000 to 0x7f0c00b3 holds
		 * exactly 180 values.
		 */
		public static final int switch_thumb_material_dark=0x7f0c00b0;
		public static final int switch_thumb_material_light=0x7f0c00b1;
	}
