/*
 * Student's name together with their school and class names.
 */
package com.torlaren.minhang.jia.entity;

public class StudentInfo extends AbstractEntity {
	public String name;
	public String schoolName;
	public String className;
}
