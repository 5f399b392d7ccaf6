/*
 * Serializable school of the user, with an id and a name that can both be read and set.
 */
package com.obbelix.tutor.model;

import java.io.Serializable;

/**
 * 用户所在学校
 */
public class SchoolEntity implements Serializable {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
