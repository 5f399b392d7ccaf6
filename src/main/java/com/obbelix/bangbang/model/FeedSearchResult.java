/*
 * Holds one search hit: feed id, stats text and its description, image URL, domain, answers, the
 * owning collection's id and title, and a live-answer flag. The collection fields are read through
 * getLiterId and getLiterTitle, whose names differ from the field names. Answers, domain and the
 * collection fields have getters but no setters here.
 */
package com.obbelix.bangbang.model;

import com.obbelix.meta.TypeOptions;

import java.util.List;

@TypeOptions(names = "answers")
public class FeedSearchResult extends BBObject {

	private static final long serialVersionUID = -8082000832804800655L;

	private String fid;

	private String stats, statsDsc;

	private String imgUrl;

	private String domain;

	private List<FeedAnswer> answers;
	// 隶属于相应的收藏
	private String ClzcLiterId;
	private String ClzcLiterTitle;
	// 是否支持直播答疑
	private boolean liveAble;

	public String getLiterId() {
		return ClzcLiterId;
	}

	public String getLiterTitle() {
		return ClzcLiterTitle;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public List<FeedAnswer> getAnswers() {
		return answers;
	}

	public String getDomain() {
		return domain;
	}

	public String getStats() {
		return stats;
	}

	public void setStats(String stats) {
		this.stats = stats;
	}

	public String getStatsDsc() {
		return statsDsc;
	}

	public void setStatsDsc(String statsDsc) {
		this.statsDsc = statsDsc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isLiveAble() {
		return liveAble;
	}

}
