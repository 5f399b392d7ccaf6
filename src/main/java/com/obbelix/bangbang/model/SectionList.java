/*
 * Holds a school version number and a list of ExerciseSubject entries; subjectList is the name
 * given in the annotation.
 */
package com.obbelix.bangbang.model;

import com.obbelix.meta.TypeOptions;

import java.util.List;

@TypeOptions(names = "subjectList")
public class SectionList extends BBObject {

	private static final long serialVersionUID = -7492747299619331404L;

	private int schoolVersion;

	private List<ExerciseSubject> subjectList;

}
