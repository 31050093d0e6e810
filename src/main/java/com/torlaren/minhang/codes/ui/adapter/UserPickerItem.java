/*
 * One UserPickerAdapter entry: a user's display fields, or the add button.
 */
package com.torlaren.minhang.codes.ui.adapter;

public class UserPickerItem{
	public String userId;
	public String iconUrl;
	public boolean isAddButton;
	int gender;
    public int role;
}
