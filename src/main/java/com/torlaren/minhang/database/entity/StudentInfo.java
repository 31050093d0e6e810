/*
 * Plain holder, with no binding annotations, for a student's name, class name and school name.
 */
package com.torlaren.minhang.database.entity;

public class StudentInfo extends AbstractEntity {

    public String className;

    public String schoolName;

    public String name;

}
