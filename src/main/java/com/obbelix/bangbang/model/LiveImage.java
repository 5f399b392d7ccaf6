/*
 * Represents one image or text question attached to a live order, with its upload or download
 * state and an attached UploadImageTask. The image constructor sets type to QUESTION_TYPE_IMG
 * along with fid, path and status. The text constructor sets QUESTION_TYPE_TEXT along with aid,
 * question, domain and status. The no-argument constructor leaves type at 0, which matches neither
 * constant.
 */
package com.obbelix.bangbang.model;

import com.obbelix.bangbang.upload.UploadImageTask;

import java.io.Serializable;

public class LiveImage implements Serializable {
	private static final long serialVersionUID = -4605194167668206782L;
	
	/*
	 * 题目类别
	 */
	public static final int QUESTION_TYPE_TEXT = 10;
	public static final int QUESTION_TYPE_IMG = 11;

	/*
	 * 导入状态
	 */
	public static final int UPLOAD_SUCCESS = 0;
	/**
	 * Codes 0 to 3 describe uploads and 4 to 6 downloads; both kinds share the one status field,
	 * so a value alone does not say which direction it came from.
	 */
	public static final int UPLOAD_FAILE = 1;
	public static final int UPLOAD_ING = 2;
	public static final int UPLOAD_EXCEPTION = 3;

	public static final int DOWNLOAD_ING = 4;
	public static final int DOWNLOAD_FAILE = 5;
	public static final int DOWNLOAD_SUCCESS = 6;
	
	
	private String fid;

	public String getFid() {
		return fid;
	}

	/**
	 * 图片路径
	 */
	private String imgPath;

	/**
	 * 导入状态
	 */
	private int status;
	/**
	 * 导入任务
	 */
	private UploadImageTask uploadTask;

	/**
	 * 问题ID、问题内容、domainstr
	 */
	private String aid;
	private String question;
	private String domain;
	
	/**
	 * 区分文本题目、图片题目
	 */
	private int type;
	
	public LiveImage() {
	}
	
	/**
	 * LiveFeedList calls this form with UPLOAD_SUCCESS for each user image path of an order.
	 */
	public LiveImage(String fid, String imgPath, int status){
		this.type = QUESTION_TYPE_IMG;
		this.fid = fid;
		this.imgPath = imgPath;
		this.status = status;
	}
	
	public LiveImage(String aid, String question, String domain, int status){
		this.type = QUESTION_TYPE_TEXT;
		this.aid = aid;
		this.question = question;
		this.domain = domain;
		this.status = status;
	}

	public UploadImageTask getUploadTask() {
		return uploadTask;
	}

	public void setUploadTask(UploadImageTask uploadTask) {
		this.uploadTask = uploadTask;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAid() {
		return aid;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getType() {
		return type;
	}
}
