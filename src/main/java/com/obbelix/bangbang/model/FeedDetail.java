/*
 * Extends Feed with an answer list, a domain string, a flag for old versus new data, the owning
 * collection's id and title, and a live-answer flag. Cloning goes through copyDetail, which first
 * copies fields through the superclass clone. It then gives the copy a fresh list filled through
 * FeedAnswer.copy, so the copy does not hold the original's list object.
 */
package com.obbelix.bangbang.model;

import com.obbelix.meta.TypeOptions;

import java.util.ArrayList;
import java.util.List;

@TypeOptions(names = "answers")
public class FeedDetail extends Feed implements Cloneable {
	private static final long serialVersionUID = 7277524574692871679L;

	private List<FeedAnswer> answers;
	private String domain;
	private String list;
	// 判断是老的数据 还是新的数据
	private int hasSocial;
	// 隶属于相应的收藏
	private String ClzcLiterId;
	private String ClzcLiterTitle;
	// 是否支持直播答疑
	private boolean liveAble;

	public void setLiterId(String id) {
		ClzcLiterId = id;
	}

	public void setLiterTitle(String id) {
		ClzcLiterTitle = id;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setAnswers(List<FeedAnswer> answers) {
		this.answers = answers;
	}

	public void setLiveAble(boolean liveAble) {
		this.liveAble = liveAble;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyDetail();
	}

	public FeedDetail copyDetail() {
		FeedDetail detail = null;
		try {
			// If super.clone throws, the trace is printed and detail stays null, so both
			// copyDetail and clone return null instead of throwing.
			detail = (FeedDetail) super.clone();
			if (answers != null) {
				List<FeedAnswer> list = new ArrayList<>();
				for (FeedAnswer answer : answers) {
					// Null entries are dropped, so the copied list can be shorter: three answers
					// with one null give a two-element list.
					if (answer != null) {
						list.add(answer.copy());
					}
				}
				detail.setAnswers(list);
			} else {
				detail.setAnswers(null);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Prints only fid, stats, img and text from the Feed getters; answers and the fields declared
	 * here are left out.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("fid").append(" = ").append(getFid()).append(", ");
		builder.append("stats").append(" = ").append(getStats()).append(", ");
		builder.append("img").append(" = ").append(getImg()).append(", ");
		builder.append("text").append(" = ").append(getText());
		return builder.toString();
	}
}
