/*
 * Adapts a live-answer order to BaseFeed. getImageUrl takes the path of the first LiveImage, and
 * getStatsDesc maps the reason code to one of two status texts. Subject name and type come from
 * SubjectUtil with its second argument set to true.
 */
package com.obbelix.bangbang.model;

import com.obbelix.bangbang.common.SubjectUtil;

import java.util.List;

/**
 * 直播答疑 Feed model类
 * 
 */

public class LiveFeed extends BaseFeed {
	private static final long serialVersionUID = 7277524574692871679L;
	
	/*
	 * 直播答疑状态
	 */
	public static final int STATUS_NO_SOLVE= 0;
	
	public static final int STATUS_SOLVED = 1;
	
	/*
	 * 未解决原因
	 */
	private static final String STATUS_TEXT_NO_SOLVE= "答疑中断";
	private static final String STATUS_TEXT_SOLVED = "答疑完成";
	
	
	private int status;
	
	private int reason;
	
	private List<LiveImage> imageList;
	
	private List<String> drawPages;
	
	public void setStatus(int value){
		this.status = value;
	}
	
	public void setReason(int value){
		this.reason = value;
	}
	
	public void setImageList(List<LiveImage> list) {
		this.imageList = list;
	}

	public void setDrawPages(List<String> value){
		this.drawPages = value;
	}
	
	@Override
	public String getImageUrl() {
		// Returns null when the image list is null or empty, not an empty string.
		if (imageList != null && imageList.size() > 0) {
			return imageList.get(0).getImgPath();
		} else {
			return null;
		}
	}

	@Override
	public String getStatsDesc() {
		String desc;
		// Only reason 211 yields the completed text; every other code, including the default 0,
		// gives the interrupted text, and the status field is not read here.
		switch (reason) {
		case 211:
			desc = STATUS_TEXT_SOLVED;
			break;
		default:
			desc = STATUS_TEXT_NO_SOLVE;
			break;
		}
		return desc;
	}

	@Override
	public String getSubjectName() {
		return SubjectUtil.getSubjectName(this.subject, true);
	}

	@Override
	public int getSubjectType() {
		return SubjectUtil.getSubjectType(this.subject, true);
	}

}
