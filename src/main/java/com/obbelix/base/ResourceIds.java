package com.obbelix.base;

/**
 * Resource ids used by the alert dialog and the title bar.
 */
public final class ResourceIds {

	public static final class color {
		public static final int button_bg_unanble_1 = R.color.button_bg_unanble_1;
		public static final int button_text_normal_1 = R.color.button_text_normal_1;
		public static final int button_text_normal_3 = R.color.button_text_normal_3;
		public static final int listview_line_1 = R.color.listview_line_1;
		public static final int te_text_nav = R.color.te_text_nav;
		public static final int te_text_segment_1 = R.color.te_text_segment_1;
	}

	public static final class drawable {
		public static final int skin_back_select = R.drawable.skin_back_select;
		public static final int skin_bg_btn = R.drawable.skin_bg_btn;
		public static final int skin_bg_btn4 = R.drawable.skin_bg_btn4;
		public static final int skin_bg_obbelix_dialog = R.drawable.skin_bg_obbelix_dialog;
	}

	public static final class id {
		public static final int custom_center_layout = R.id.custom_center_layout;
		public static final int custom_layout = R.id.custom_layout;
		public static final int custom_layout_container = R.id.custom_layout_container;
		public static final int dialog_root = R.id.dialog_root;
		public static final int divider_view = R.id.divider_view;
		public static final int skin_dialog_content = R.id.skin_dialog_content;
		public static final int skin_dialog_left_btn = R.id.skin_dialog_left_btn;
		public static final int skin_dialog_line1 = R.id.skin_dialog_line1;
		public static final int skin_dialog_line3 = R.id.skin_dialog_line3;
		public static final int skin_dialog_message = R.id.skin_dialog_message;
		public static final int skin_dialog_right_btn = R.id.skin_dialog_right_btn;
		public static final int skin_dialog_title = R.id.skin_dialog_title;
		public static final int skin_titlebar_back = R.id.skin_titlebar_back;
		public static final int skin_titlebar_buttom_line = R.id.skin_titlebar_buttom_line;
		public static final int skin_titlebar_menu = R.id.skin_titlebar_menu;
		public static final int skin_titlebar_menu2 = R.id.skin_titlebar_menu2;
		public static final int skin_titlebar_title = R.id.skin_titlebar_title;
		public static final int titlebar_sub_title = R.id.titlebar_sub_title;
	}

	public static final class layout {
		public static final int view_dialog_alert = R.layout.view_dialog_alert;
		public static final int view_titlebar = R.layout.view_titlebar;
	}

	public static final class styleable {
		public static final int[] ObbelixTitleBarView = R.styleable.ObbelixTitleBarView;
		public static final int ObbelixTitleBarView_backIconRes = R.styleable.ObbelixTitleBarView_backIconRes;
		public static final int ObbelixTitleBarView_menuIconRes = R.styleable.ObbelixTitleBarView_menuIconRes;
		public static final int ObbelixTitleBarView_menuIconRes2 = R.styleable.ObbelixTitleBarView_menuIconRes2;
		public static final int ObbelixTitleBarView_menuText = R.styleable.ObbelixTitleBarView_menuText;
		public static final int ObbelixTitleBarView_menuText2 = R.styleable.ObbelixTitleBarView_menuText2;
		public static final int ObbelixTitleBarView_titleText = R.styleable.ObbelixTitleBarView_titleText;
	}
}
