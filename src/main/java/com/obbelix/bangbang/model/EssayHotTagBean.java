/*
 * Response model wrapping the list of EssayHotTag entries.
 */
package com.obbelix.bangbang.model;

import java.util.List;

public class EssayHotTagBean extends BBObject {
    private static final long serialVersionUID = -6890666285449114301L;

    private List<EssayHotTag> list;

}
