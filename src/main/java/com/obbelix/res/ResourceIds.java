package com.obbelix.res;

import com.obbelix.tutor.R;

/**
 * Resource ids used by the shared views, web screens and share screens, under the names their code uses.
 */
public final class ResourceIds {

	public static final class Drawables {
		public static final int location_fail = R.drawable.location_fail;
		public static final int share_qq = R.drawable.share_qq;
		public static final int share_qzone = R.drawable.share_qzone;
		public static final int share_sina_weibo = R.drawable.share_sina_weibo;
		public static final int share_sms = R.drawable.share_sms;
		public static final int share_wechat = R.drawable.share_wechat;
		public static final int share_wechat_timeline = R.drawable.share_wechat_timeline;
	}

	public static final class ErrorStrings {
		public static final int convert_centre_no_network_toast = R.string.convert_centre_no_network_toast;
		public static final int error_network = R.string.error_network;
		public static final int female = R.string.female;
		public static final int male = R.string.male;
		public static final int pull_to_refresh_refreshing_label = R.string.pull_to_refresh_refreshing_label;
		public static final int unspecified = R.string.unspecified;
		public static final int weibosdk_toast_auth_canceled = R.string.weibosdk_toast_auth_canceled;
		public static final int weibosdk_toast_auth_failed = R.string.weibosdk_toast_auth_failed;
		public static final int weibosdk_toast_auth_success = R.string.weibosdk_toast_auth_success;
	}

	public static final class Ids {
		public static final int live_feed_his_webview = R.id.live_feed_his_webview;
		public static final int opinion_callback_loading = R.id.opinion_callback_loading;
		public static final int share_dialog_item_icon = R.id.share_dialog_item_icon;
		public static final int skin_obbelix_titlebar = R.id.skin_obbelix_titlebar;
		public static final int skin_share_dialog_cancel = R.id.skin_share_dialog_cancel;
		public static final int skin_share_dialog_grid = R.id.skin_share_dialog_grid;
		public static final int skin_share_dialog_item_title = R.id.skin_share_dialog_item_title;
		public static final int video_fullView = R.id.video_fullView;
	}

	public static final class Layouts {
		public static final int activity_livefeed = R.layout.activity_livefeed;
		public static final int view_share_dialog = R.layout.view_share_dialog;
		public static final int view_share_dialog_item = R.layout.view_share_dialog_item;
	}

	public static final class Styles {
		public static final int BottomUpDialog = R.style.BottomUpDialog;
	}

	public static final class drawable {
		public static final int beatload_sphere = R.drawable.beatload_sphere;
		public static final int feedlist_thumbnail_default = R.drawable.feedlist_thumbnail_default;
		public static final int skin_comm_school_icon_arrow = R.drawable.skin_comm_school_icon_arrow;
		public static final int skin_switch = R.drawable.skin_switch;
	}

	public static final class id {
		public static final int beat_loading_img = R.id.beat_loading_img;
		public static final int comm_web_loadview = R.id.comm_web_loadview;
		public static final int comm_webview = R.id.comm_webview;
		public static final int container = R.id.container;
		public static final int data_container_comm_web = R.id.data_container_comm_web;
		public static final int load_fail_view = R.id.load_fail_view;
		public static final int share_image = R.id.share_image;
		public static final int skin_arrow = R.id.skin_arrow;
		public static final int skin_beat_loading_text = R.id.skin_beat_loading_text;
		public static final int skin_bottom_line = R.id.skin_bottom_line;
		public static final int skin_btn_share = R.id.skin_btn_share;
		public static final int skin_hint_messsage = R.id.skin_hint_messsage;
		public static final int skin_hint_text = R.id.skin_hint_text;
		public static final int skin_icon = R.id.skin_icon;
		public static final int skin_obbelix_titlebar = R.id.skin_obbelix_titlebar;
		public static final int skin_redMessage = R.id.skin_redMessage;
		public static final int skin_redpoint = R.id.skin_redpoint;
		public static final int skin_share_content = R.id.skin_share_content;
		public static final int skin_text_left = R.id.skin_text_left;
		public static final int skin_title = R.id.skin_title;
		public static final int skin_top_line = R.id.skin_top_line;
		public static final int skin_top_line2 = R.id.skin_top_line2;
		public static final int text = R.id.text;
		public static final int textViewNoResult = R.id.textViewNoResult;
	}

	public static final class layout {
		public static final int activity_comm_web = R.layout.activity_comm_web;
		public static final int activity_share_weibo = R.layout.activity_share_weibo;
		public static final int fragment_base_titlebar = R.layout.fragment_base_titlebar;
		public static final int layout_main_load_view = R.layout.layout_main_load_view;
		public static final int layout_no_result = R.layout.layout_no_result;
		public static final int view_beat_loading = R.layout.view_beat_loading;
		public static final int view_fuction_entry_bar = R.layout.view_fuction_entry_bar;
		public static final int view_toast = R.layout.view_toast;
	}

	public static final class string {
		public static final int weibosdk_access_token_is_empty = R.string.weibosdk_access_token_is_empty;
	}

	public static final class styleable {
		public static final int[] CircleFlowIndicator = R.styleable.CircleFlowIndicator;
		public static final int CircleFlowIndicator_activeColor = R.styleable.CircleFlowIndicator_activeColor;
		public static final int CircleFlowIndicator_activeType = R.styleable.CircleFlowIndicator_activeType;
		public static final int CircleFlowIndicator_inactiveColor = R.styleable.CircleFlowIndicator_inactiveColor;
		public static final int CircleFlowIndicator_inactiveType = R.styleable.CircleFlowIndicator_inactiveType;
		public static final int CircleFlowIndicator_onlyOneShow = R.styleable.CircleFlowIndicator_onlyOneShow;
		public static final int CircleFlowIndicator_radius = R.styleable.CircleFlowIndicator_radius;
		public static final int[] CircleSubjectView = R.styleable.CircleSubjectView;
		public static final int CircleSubjectView_circleBackgroundColor = R.styleable.CircleSubjectView_circleBackgroundColor;
		public static final int CircleSubjectView_subjectColor = R.styleable.CircleSubjectView_subjectColor;
		public static final int CircleSubjectView_subjectIcon = R.styleable.CircleSubjectView_subjectIcon;
		public static final int[] DataContainerView = R.styleable.DataContainerView;
		public static final int DataContainerView_dataLayout = R.styleable.DataContainerView_dataLayout;
		public static final int DataContainerView_emptyLayout = R.styleable.DataContainerView_emptyLayout;
		public static final int DataContainerView_retryLayout = R.styleable.DataContainerView_retryLayout;
		public static final int[] FuctionEntryBar = R.styleable.FuctionEntryBar;
		public static final int FuctionEntryBar_fuctionIconRes = R.styleable.FuctionEntryBar_fuctionIconRes;
		public static final int FuctionEntryBar_fuctionShowArrow = R.styleable.FuctionEntryBar_fuctionShowArrow;
		public static final int FuctionEntryBar_fuctionShowBottomLine = R.styleable.FuctionEntryBar_fuctionShowBottomLine;
		public static final int FuctionEntryBar_fuctionShowIconRes = R.styleable.FuctionEntryBar_fuctionShowIconRes;
		public static final int FuctionEntryBar_fuctionShowTopLine = R.styleable.FuctionEntryBar_fuctionShowTopLine;
		public static final int FuctionEntryBar_fuctionShowTopLine2 = R.styleable.FuctionEntryBar_fuctionShowTopLine2;
		public static final int FuctionEntryBar_fuctionSwitch = R.styleable.FuctionEntryBar_fuctionSwitch;
		public static final int FuctionEntryBar_fuctionTitle = R.styleable.FuctionEntryBar_fuctionTitle;
		public static final int[] GridViewInDivider = R.styleable.GridViewInDivider;
		public static final int GridViewInDivider_dividerMode = R.styleable.GridViewInDivider_dividerMode;
		public static final int GridViewInDivider_gridDividerColor = R.styleable.GridViewInDivider_gridDividerColor;
		public static final int GridViewInDivider_gridDividerPadding = R.styleable.GridViewInDivider_gridDividerPadding;
		public static final int GridViewInDivider_verticalSpacing = R.styleable.GridViewInDivider_verticalSpacing;
	}
}
