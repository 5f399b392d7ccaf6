package com.obbelix.camera.bean;

/**
 * @类说明 相机配置参数
 */
public class CameraSetting {
    // 自动模糊判断
    public boolean isNeedBlur;

    // 知识点列表
    public boolean isNeedSubjectList;
}
