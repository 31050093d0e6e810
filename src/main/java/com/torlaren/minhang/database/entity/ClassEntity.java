/*
 * Represents a school class bound to "classes". It formats its display name by putting year and
 * name into a localized template.
 */
package com.torlaren.minhang.database.entity;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.annotation.FieldBinding;
import com.torlaren.minhang.Tool.annotation.TypeBinding;
import com.torlaren.minhang.codes.HztApp;

import java.util.Calendar;
import java.util.List;

@TypeBinding(value = "classes")
public class ClassEntity extends AbstractEntity{
	
	public static final int NAME_MAX_LENGTH = 50;
	/**
	 * Read once when the class is first loaded, so `HztApp.appContext` must already be set at that
	 * moment or class initialization fails.
	 */
	private static final String CLASS_NAME_FORMAT = HztApp.appContext.getString(R.string.class_name_format);
	
	@FieldBinding
	public String id;

	@FieldBinding
    public String name;
	
	@FieldBinding
    public String year;

	@FieldBinding
    public Calendar createAt;
	
	@FieldBinding
    public String userId;

	@FieldBinding
    public boolean archived;
	
	@FieldBinding
    public String schoolId;
	
	@FieldBinding
    public String gradeUserId;
	
	@FieldBinding
	public String parentIdsString;
	
	public List parents;
	
	/**
	 * The template receives `year` first and `name` second.
	 */
	public String getNameString() {
		return String.format(CLASS_NAME_FORMAT, year, name);
	}
}
