/*
 * Caches the avatar and role-mark views of one user_picker_row.
 */
package com.torlaren.minhang.codes.ui.adapter;

import android.widget.ImageView;

class UserPickerHolder{
	ImageView avatar;
	ImageView selectedMark;
}
