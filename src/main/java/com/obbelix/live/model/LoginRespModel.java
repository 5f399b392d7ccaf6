/*
 * Login response that adds the user id to the inherited status code and error message.
 */
package com.obbelix.live.model;

public class LoginRespModel extends BaseModel {

    private static final long serialVersionUID = -358226570683159418L;

    private int userId;

    /**
     * @return the userId
     */
    public int getUserId() {
        return userId;
    }
}
