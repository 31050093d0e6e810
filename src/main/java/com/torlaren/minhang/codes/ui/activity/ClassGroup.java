/*
 * Pairs one class with the users ClassExpandableAdapter files under it. members starts empty and
 * is filled by the adapter's constructor.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.database.entity.ClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级分组，保存一个班级及其学生
 *
 */
public class ClassGroup {

	/**
	 * 成员变量，代表一个班级对象
	 */
	public ClassEntity classEntity;
	
	/**
	 * 与班级关联的学生，成员变量，类型是User对象的列表
	 */
	List members;	
	
	/**
	 * 外部类的实例，通过它可以访问外部类的资源
	 */
	final ClassExpandableAdapter adapter;
	
	/**
	 * 构造函数
	 * @param adapter 外部类的实例
	 * @param classEntity 一个班级
	 */
    public ClassGroup(ClassExpandableAdapter adapter, ClassEntity classEntity) {
    	this.adapter = adapter;
        this.classEntity = classEntity;
        // A class with no users keeps this empty list, which getChildrenCount reports as zero.
        this.members = new ArrayList();
    }
}
