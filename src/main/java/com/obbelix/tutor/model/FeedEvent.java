/*
 * Event describing a feed action: type is one of the four constants, with the feed and an optional
 * ImageArg attached.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BaseFeed;
import com.obbelix.bangbang.model.ImageArg;

public class FeedEvent {
	public static final int SHOW_FEED_DETAIL = 1;
	public static final int DEL_FEED_DETAIL = 2;
	public static final int SHOW_FEED_IMG = 3;
	public static final int SHOW_DIALOG = 4;
	private int type;
	private BaseFeed feed;
	private ImageArg imgArg;

	/**
	 * Leaves type 0, which matches none of the constants, and feed null; feed has no setter, so
	 * only the other constructor can supply it.
	 */
	public FeedEvent() {

	}

	public FeedEvent(int type, BaseFeed feed) {
		this.type = type;
		this.feed = feed;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BaseFeed getFeed() {
		return feed;
	}

	public void setImgArg(ImageArg imgArg) {
		this.imgArg = imgArg;
	}

	public ImageArg getImgArg() {
		return imgArg;
	}
}
