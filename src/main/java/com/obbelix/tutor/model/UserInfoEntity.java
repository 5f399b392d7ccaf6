/*
 * Serializable profile whose uid can only be read, while avatar, name, level and grade each have a
 * setter; fields left unset default to 0 or null.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * 用户资料：头像、昵称、学段（level 1-3）和年级（grade 1-12）
 */
public class UserInfoEntity implements Serializable {
    long uid;
    String avatar;
    String name;
    int level;
    int grade;

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
