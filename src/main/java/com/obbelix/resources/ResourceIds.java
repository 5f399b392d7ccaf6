package com.obbelix.resources;

import com.obbelix.tutor.R;

/**
 * Styleables used by the pinned-header list.
 */
public final class ResourceIds {

	public static final class Styleable {
		public static final int[] FlowExpandableListView = R.styleable.FlowExpandableListView;
		public static final int FlowExpandableListView_groupClickEnable = R.styleable.FlowExpandableListView_groupClickEnable;
	}
}
