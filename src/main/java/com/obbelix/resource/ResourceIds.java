package com.obbelix.resource;

import com.obbelix.tutor.R;

/**
 * Resource ids used by the loading dialog, the image viewer and the list footers.
 */
public final class ResourceIds {

	public static final class ErrorStrings {
		public static final int error_invalid_image_path = R.string.error_invalid_image_path;
		public static final int image_load_faile = R.string.image_load_faile;
		public static final int image_load_ing = R.string.image_load_ing;
	}

	public static final class anim {
		public static final int progress_load = R.anim.progress_load;
	}

	public static final class dimen {
		public static final int dp200 = R.dimen.dp200;
	}

	public static final class drawable {
		public static final int campage_loading = R.drawable.campage_loading;
	}

	public static final class id {
		public static final int image_touch_img = R.id.image_touch_img;
		public static final int image_touch_loading = R.id.image_touch_loading;
		public static final int image_touch_loading_layout = R.id.image_touch_loading_layout;
		public static final int image_touch_message = R.id.image_touch_message;
		public static final int iv_go_next = R.id.iv_go_next;
		public static final int pb_inner = R.id.pb_inner;
		public static final int progress_loading_img = R.id.progress_loading_img;
		public static final int progress_loading_message = R.id.progress_loading_message;
		public static final int skin_pull_to_load_progress = R.id.skin_pull_to_load_progress;
		public static final int skin_pull_to_load_text = R.id.skin_pull_to_load_text;
	}

	public static final class layout {
		public static final int pull_to_load_footer = R.layout.pull_to_load_footer;
		public static final int view_img_show = R.layout.view_img_show;
		public static final int view_login_next = R.layout.view_login_next;
		public static final int view_progress_loading = R.layout.view_progress_loading;
	}
}
