/*
 * Holds an activity entry shown as a floating button or a dialog, as BBObject fields with no
 * accessors in this class; modalView and displayStatus are int codes.
 */
package com.obbelix.bangbang.model;

import java.io.Serializable;

/**
 * @Description:活动入口，悬浮按钮或对话框，根据来源申明
 */
public class ActivityEntry extends BBObject implements Serializable {
    private static final long serialVersionUID = -9096263614754911903L;
    private String actId;//活动页面id
    private String iconUrl;//悬浮图标地址
    private int modalView;//是否强制弹出的模态对话框
    private String bgUrl;//对话框入口时，指定对话框背景图
    private String desc;//对话框入口时，指定对话框描述
    private String url;//小程序或H5的加载地址
    private String sideIconUrl;//侧边栏tab图标url
    private String titleColor;//顶部背景颜色
    private String h5Url;
    private String status;
    private String title;
    private int displayStatus;//0悬浮，1隐藏
}
