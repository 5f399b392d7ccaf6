/*
 * Response model wrapping the list of EssaySuggest entries.
 */
package com.obbelix.bangbang.model;

import java.util.List;

public class EssaySuggestBean extends BBObject {
    private static final long serialVersionUID = -5714711178870930474L;

    private List<EssaySuggest> list;

}
