/*
 * Carries an image path and its evaluation result, both fixed at construction, plus a takeCancel
 * flag that stays false until setTakeCancel changes it.
 */
package com.obbelix.camera.bean;

public class PictureInfoEvent {

    private String imgPath;

    private ImEvalResult result;

    private boolean takeCancel;  // 主动退出

    public PictureInfoEvent(String imgPath, ImEvalResult result) {
        this.imgPath = imgPath;
        this.result = result;
    }

    public String getImgPath() {
        return imgPath;
    }

    public ImEvalResult getResult() {
        return result;
    }

    public void setTakeCancel(boolean takeCancel) {
        this.takeCancel = takeCancel;
    }

    public boolean getTakeCancel() {
        return takeCancel;
    }
}
