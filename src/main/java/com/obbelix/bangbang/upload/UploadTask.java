/*
 * Base state for a serializable upload job: a task ID, a type code, a string status and a creation
 * time. Both constructors start status at UPLOAD_STATUS_PRE, and only setStatus changes it
 * afterwards. The status codes are strings, with "0" meaning success. toString renders the object
 * as JSON.
 */
package com.obbelix.bangbang.upload;

import com.obbelix.bangbang.image.JsonHelper;

import java.io.Serializable;

public abstract class UploadTask implements Serializable {

    public static final String UPLOAD_STATUS_PRE = "-3";
    public static final String UPLOAD_STATUS_FAILE = "-2";
    public static final String UPLOAD_STATUS_ING = "-1";
    public static final String UPLOAD_STATUS_SUCCESS = "0";
    public static final int TYPE_IMAGE = 1;
    /**
     * SerialVersionUID <br>
     */
    private static final long serialVersionUID = 5808997986540218889L;
    /**
     * 任务类型，暂时只有图片类型
     */
    private int taskType;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 状态
     */
    private String status;

    private long createTime;

    /**
     * Used when no ID is given: taskType stays 0, taskId stays null and createTime stays 0, and
     * only status is set.
     */
    public UploadTask() {
        status = UPLOAD_STATUS_PRE;
    }

    /**
     * <p>Description:构造函数 </p> .<br>
     *
     * @param taskId   任务ID
     * @param taskType 任务类型
     */
    public UploadTask(String taskId, int taskType) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.status = UPLOAD_STATUS_PRE;
        // Wall-clock milliseconds at construction; the no-arg constructor leaves this at 0.
        createTime = System.currentTimeMillis();
    }

    /**
     * @return the taskId
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns null instead of throwing when JSON conversion fails; the stack trace is printed and
     * the failure goes no further.
     */
    @Override
    public String toString() {
        String ret = null;
        try {
            ret = JsonHelper.getInstance().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
