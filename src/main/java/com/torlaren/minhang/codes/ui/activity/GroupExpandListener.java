/*
 * Keeps at most one class group open: when a group expands, every other group in the activity's
 * list is collapsed.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.ExpandableListView;

/**
 * 父列表的展开监听类
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	/**
	 * 外部类对象的引用，通过这个引用可以访问外部类的资源 
	 */
	final ClassListLoader parent;
	
	/**
	 * 构造函数，接受一个外部类对象作为参数
	 * @param parent
	 */
	GroupExpandListener(ClassListLoader parent) {
		this.parent = parent;
	}
	
	/**
	 * 父列表的展开事件处理方法
	 */
	@Override
	public void onGroupExpand(int groupPosition) {

		for (int i = 0; i < this.parent.activity.adapter.getGroupCount();
				i++) {

			// With 4 groups and group 2 expanded, groups 0, 1 and 3 are collapsed.
			if (groupPosition != i) {
				this.parent.activity.listView.collapseGroup(i);
			}
		}
	}
}
