package com.obbelix.common;

import com.obbelix.tutor.R;

/**
 * Resource ids used by the subject grid and the share icons.
 */
public final class ResourceIds {

	public static final class drawable {
		public static final int share_qq = R.drawable.share_qq;
		public static final int share_qzone = R.drawable.share_qzone;
		public static final int share_sina_weibo = R.drawable.share_sina_weibo;
		public static final int share_sms = R.drawable.share_sms;
		public static final int share_wechat = R.drawable.share_wechat;
		public static final int share_wechat_timeline = R.drawable.share_wechat_timeline;
	}

	public static final class id {
		public static final int feed_detail_grid_header_text = R.id.feed_detail_grid_header_text;
		public static final int mask_view = R.id.mask_view;
		public static final int skin_grid_line = R.id.skin_grid_line;
		public static final int skin_subject_and_term_grid = R.id.skin_subject_and_term_grid;
		public static final int subject_grid_linearlayout = R.id.subject_grid_linearlayout;
	}

	public static final class layout {
		public static final int fragment_subject_term_grid = R.layout.fragment_subject_term_grid;
	}

	public static final class styleable {
		public static final int[] GridViewInDivider = R.styleable.GridViewInDivider;
		public static final int GridViewInDivider_dividerMode = R.styleable.GridViewInDivider_dividerMode;
		public static final int GridViewInDivider_gridDividerColor = R.styleable.GridViewInDivider_gridDividerColor;
		public static final int GridViewInDivider_gridDividerPadding = R.styleable.GridViewInDivider_gridDividerPadding;
		public static final int GridViewInDivider_verticalSpacing = R.styleable.GridViewInDivider_verticalSpacing;
	}
}
