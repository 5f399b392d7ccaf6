package com.obbelix.tutor.ui.adapter.header;

/**
 * Holds whether the activity messages at the head of the message list have one unread; the
 * screen sets it and the list's head row shows a red dot from it.
 */
public class MessageHeaderBar {
	private boolean unread;

	public MessageHeaderBar(boolean unread) {
		this.unread = unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean hasUnread() {
		return unread;
	}
}
