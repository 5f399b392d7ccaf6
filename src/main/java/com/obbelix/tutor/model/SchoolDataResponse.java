/*
 * BBObject response whose data field carries a SchoolDataEntity, null until set.
 */
package com.obbelix.tutor.model;

import com.obbelix.bangbang.model.BBObject;

public class SchoolDataResponse extends BBObject {

    private SchoolDataEntity data;

    public SchoolDataEntity getData() {
        return data;
    }

    public void setData(SchoolDataEntity data) {
        this.data = data;
    }


}
