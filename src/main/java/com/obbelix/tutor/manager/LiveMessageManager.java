/*
 * Keeps one process-wide list of push messages. The list is read lazily from preferences on first
 * use and written back as JSON after each add, save or delete. Every public method is synchronized
 * on the single instance, so the in-memory list and the stored copy change together.
 */
package com.obbelix.tutor.manager;

import com.obbelix.bangbang.common.PrefUtils;
import com.obbelix.bangbang.image.JsonHelper;
import com.obbelix.tutor.live.push.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 推送消息的存储：收到的消息按到达顺序保存在设置里，新消息在前。
 */
public class LiveMessageManager {

	private static LiveMessageManager instance;

	private List<Message> messages;

	public static synchronized LiveMessageManager getInstance() {
		if (instance == null) {
			instance = new LiveMessageManager();
		}
		return instance;
	}

	/**
	 * 保存的全部消息，没有时为空列表；返回副本，调用者可以边遍历边删除。
	 */
	public synchronized List<Message> getMessages() {
		return new ArrayList<Message>(load());
	}

	/**
	 * Reads preferences only while messages is null; absent JSON, or a null parse result, leaves
	 * an empty list.
	 */
	private List<Message> load() {
		if (messages == null) {
			messages = new ArrayList<Message>();
			String json = PrefUtils.getStringPref("live_messages", "messages", null);
			if (json != null) {
				Message[] saved = JsonHelper.getInstance().fromJsonString(json, Message[].class);
				if (saved != null) {
					messages.addAll(Arrays.asList(saved));
				}
			}
		}
		return messages;
	}

	public synchronized void addMessage(Message message) {
		load().add(0, message);
		store();
	}

	/**
	 * 保存对消息的修改（如已读）。
	 */
	public synchronized void saveMessage(Message message) {
		List<Message> list = load();
		for (int i = 0; i < list.size(); i++) {
			// Replaces every other entry that has the same non-null noticeId; a message not yet in
			// the list is not added, though the list is still stored.
			if (list.get(i) != message && list.get(i).getNoticeId() != null
					&& list.get(i).getNoticeId().equals(message.getNoticeId())) {
				list.set(i, message);
			}
		}
		store();
	}

	public synchronized void deleteMessage(String noticeId) {
		List<Message> list = load();
		// Walks backward so that removing an entry does not shift the ones still to be checked; a
		// null id removes the entries whose noticeId is null.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (noticeId == null ? list.get(i).getNoticeId() == null : noticeId.equals(list.get(i).getNoticeId())) {
				list.remove(i);
			}
		}
		store();
	}

	private void store() {
		try {
			PrefUtils.putStringPref("live_messages", "messages", JsonHelper.getInstance().toJson(messages));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
