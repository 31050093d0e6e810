/*
 * Links a note id to an account id as a favorite.
 */
package com.torlaren.minhang.jia.entity;

import com.torlaren.minhang.jia.annotation.Column;
import com.torlaren.minhang.jia.annotation.Table;

@Table("favorite")
public class Favorite extends AbstractEntity {
	
	@Column
	public String noteId;
	
	@Column
    public String accountId;
}
