/*
 * Holds one push notice (id, title, content, type, view link, creation time and read flag) that
 * UmengPushIntentService builds with JsonHelper and stores through LiveMessageManager. After
 * creation, only the read flag can be changed, through setRead. Natural ordering puts newer
 * notices first by createTime.
 */
package com.obbelix.tutor.live.push;

import com.obbelix.tutor.live.model.PushBean;

public class Message extends PushBean implements Comparable {

    private static final long serialVersionUID = -517406148743953007L;

    // 消息ID
    private String noticeId;
    // 展示标题
    private String title;

    // 创建时间
    private long createTime;

    // 消息类型
    private String type;

    // 展示内容
    private String content;
    // 展示链接
    private String viewUrl;

    // 扩展字段
    private String img_url;
    private String url;

    // 是否已读
    private boolean isRead;

    @Override
    public int compareTo(Object another) {
        return this.compareByCreateTime((Message) another);
    }

    public String getContent() {
        return content;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    // 按创建时间倒序排列，较新的消息排在前面；null 排在最后
    public int compareByCreateTime(Message another) {
        // Example: createTime 200 against 100 gives -1, so the 200 notice sorts first. Equal times
        // give 0.
        if (another == null) {
            return -1;
        }
        return this.createTime > another.createTime ? -1
                : (this.createTime < another.createTime ? 1 : 0);
    }

    public String getType() {
        return this.type;
    }

    public String getViewUrl() {
        return this.viewUrl;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}
