package com.obbelix.camera;

import com.obbelix.tutor.R;

/**
 * Resource ids used by the camera screens and their dialogs.
 */
public final class AppResources {

	public static final class AnimRes {
		public static final int activity_fade_in = R.anim.activity_fade_in;
		public static final int activity_fade_out = R.anim.activity_fade_out;
		public static final int progress_load = R.anim.progress_load;
	}

	public static final class ColorRes {
		public static final int subject_biology = R.color.subject_biology;
		public static final int subject_chemistry = R.color.subject_chemistry;
		public static final int subject_chinese = R.color.subject_chinese;
		public static final int subject_english = R.color.subject_english;
		public static final int subject_geography = R.color.subject_geography;
		public static final int subject_history = R.color.subject_history;
		public static final int subject_math = R.color.subject_math;
		public static final int subject_physics = R.color.subject_physics;
		public static final int subject_political = R.color.subject_political;
	}

	public static final class DimenRes {
		public static final int dp200 = R.dimen.dp200;
	}

	public static final class DrawableRes {
		public static final int cam_icon_light_defult = R.drawable.cam_icon_light_defult;
		public static final int cam_icon_light_open = R.drawable.cam_icon_light_open;
		public static final int campage_loading = R.drawable.campage_loading;
	}

	public static final class LayoutRes {
		public static final int activity_camera = R.layout.activity_camera;
		public static final int activity_edit = R.layout.activity_edit;
		public static final int dialog_loading = R.layout.dialog_loading;
		public static final int dialog_obbelix = R.layout.dialog_obbelix;
		public static final int item_subject_camera = R.layout.item_subject_camera;
		public static final int view_comm_toast = R.layout.view_comm_toast;
	}

	public static final class StringRes {
		public static final int error_invalid_image_null = R.string.error_invalid_image_null;
		public static final int error_invalid_image_path = R.string.error_invalid_image_path;
		public static final int error_picture_library = R.string.error_picture_library;
		public static final int error_wipe_too_small = R.string.error_wipe_too_small;
		public static final int take_photo_fail = R.string.take_photo_fail;
		public static final int tips_rephoto = R.string.tips_rephoto;
		public static final int tips_rephoto_title = R.string.tips_rephoto_title;
		public static final int tips_upload_continue = R.string.tips_upload_continue;
	}

	public static final class ViewId {
		public static final int anim = R.id.anim;
		public static final int bottom_bar = R.id.bottom_bar;
		public static final int camera_focus_view = R.id.camera_focus_view;
		public static final int campage_btn_back = R.id.campage_btn_back;
		public static final int campage_btn_flash = R.id.campage_btn_flash;
		public static final int campage_btn_pic_layout = R.id.campage_btn_pic_layout;
		public static final int campage_btn_tackcamera_icon = R.id.campage_btn_tackcamera_icon;
		public static final int crop_layer = R.id.crop_layer;
		public static final int custom_layout_container = R.id.custom_layout_container;
		public static final int dialog_root = R.id.dialog_root;
		public static final int edit_opt_back = R.id.edit_opt_back;
		public static final int edit_opt_submit_icon = R.id.edit_opt_submit_icon;
		public static final int preview = R.id.preview;
		public static final int progress_loading_img = R.id.progress_loading_img;
		public static final int skin_campage_btn_tackcamera = R.id.skin_campage_btn_tackcamera;
		public static final int skin_dialog_left_btn = R.id.skin_dialog_left_btn;
		public static final int skin_dialog_message = R.id.skin_dialog_message;
		public static final int skin_dialog_right_btn = R.id.skin_dialog_right_btn;
		public static final int skin_dialog_title = R.id.skin_dialog_title;
		public static final int skin_edit_opt_submit = R.id.skin_edit_opt_submit;
		public static final int sub_brev = R.id.sub_brev;
		public static final int sub_detail1 = R.id.sub_detail1;
		public static final int sub_detail2 = R.id.sub_detail2;
		public static final int sub_detail_container = R.id.sub_detail_container;
		public static final int subject_frame = R.id.subject_frame;
		public static final int subject_slideview = R.id.subject_slideview;
		public static final int toast_text = R.id.toast_text;
	}
}
