/*
 * Row of the visitor table linking a note, a user and an account to an emotion value; EMOTION_NONE
 * (-1) means none was given.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("visitor")
public class Visitor extends AbstractEntity {
	public static final int EMOTION_NONE = -1;

	@Column
	public String noteId;

	@Column
	public String userId;

	@Column
	public String accountId;

	@Column
	public int emotion;

}
