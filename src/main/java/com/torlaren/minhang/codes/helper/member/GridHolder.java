/*
 * Holds the member GridView found inside MemberViewHolder's grid layout.
 */
package com.torlaren.minhang.codes.helper.member;

import android.widget.GridView;

public class GridHolder {
    public GridView gridView;
}
