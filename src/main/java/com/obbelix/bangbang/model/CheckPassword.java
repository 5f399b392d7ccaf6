/*
 * Reply to a password check carrying a single int valid field.
 */
package com.obbelix.bangbang.model;

public class CheckPassword extends BBObject {
    private static final long serialVersionUID = 8343555653040427384L;
    private int valid;
}
