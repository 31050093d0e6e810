/*
 * Builds fixed lists of TabClassify tab entries for different screen layouts. Every method returns
 * a fresh raw ArrayList whose ids run 0, 1, 2 upward in list order, while the type codes and their
 * order vary from list to list. The nurse tab's title comes from a string resource through
 * HztApp.appContext, so that context must be set before any of these are called.
 */
package com.torlaren.minhang.cache;

import android.text.TextUtils;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.TabClassify;

import java.util.ArrayList;

public class TabClassifyProvider {
	 
	/**
	 * Five tabs with types 1, 2, 8, 9, 7, in that order.
	 */
	public static ArrayList getDefaultTabs(){
		ArrayList list =new ArrayList();
		TabClassify t=new TabClassify();
		t.setId(0);
		t.setType(1);
		t.setTitle("通知");
		
		list.add(t);
		
		// A new object is made for each tab; adding t again without new would put the same entry
		// in the list several times.
		t=new TabClassify();
		t.setId(1);
		t.setType(2);
		t.setTitle("今日园所");
	
		list.add(t);
		
		t=new TabClassify();
		t.setId(2);
		t.setType(8);
		t.setTitle("班级");

		list.add(t);
		
		t=new TabClassify();
		t.setId(3);
		t.setType(9);
		// The only title that is not hard-coded; it is resolved on each call, so it follows the
		// current resource configuration.
		t.setTitle(HztApp.appContext.getString(R.string.left_menu_str_nurse));

		list.add(t);
		
		t=new TabClassify();
		t.setId(4);
		t.setType(7);
		t.setTitle("家长");

		list.add(t);
		
		return list;
	}
	
	/**
	 * Same five types as the default set but ordered 1, 8, 7, 9, 2, with the type 8 tab titled by
	 * name.
	 */
	public static ArrayList getClassTabs(String name){
		ArrayList list =new ArrayList();
		TabClassify t=new TabClassify();
		t.setId(0);
		t.setType(1);
		t.setTitle("通知");
		list.add(t);
		
		t=new TabClassify();
		t.setId(1);
		t.setType(8);
	    // An empty or null name falls back to the generic class title; either one then goes
	    // through truncateWithSuffix with length 4 and an ellipsis suffix.
	    t.setTitle(StringUtils.truncateWithSuffix(TextUtils.isEmpty(name) ? "班级" : name, 4, "…"));
		list.add(t);
		
		
		t=new TabClassify();
		t.setId(2);
		t.setType(7);
		t.setTitle("家长");
		list.add(t);
		
		t=new TabClassify();
		t.setId(3);
		t.setType(9);
		t.setTitle(HztApp.appContext.getString(R.string.left_menu_str_nurse));
		list.add(t);
		
		t=new TabClassify();
		t.setId(4);
		t.setType(2);
		t.setTitle("今日园所");
		list.add(t);

		return list;
	}
	
	/**
	 * 没有父母
	 */
	public static ArrayList getClassFirstTabs(){
		// Only three tabs, types 1, 2, 9, with no type 7 or type 8 entry.
		ArrayList list =new ArrayList();
		TabClassify t=new TabClassify();
		t.setId(0);
		t.setType(1);
		t.setTitle("通知");
		list.add(t);
		
		t=new TabClassify();
		t.setId(1);
		t.setType(2);
		t.setTitle("今日园所");
		list.add(t);
		
		t=new TabClassify();
		t.setId(2);
		t.setType(9);
		t.setTitle(HztApp.appContext.getString(R.string.left_menu_str_nurse));
		list.add(t);

		return list;
	}
	
	/**
	 * Four tabs, types 1, 9, 2, 7, with no type 8 entry.
	 */
	public static ArrayList getTabsWithoutParent(){
		ArrayList list =new ArrayList();
		TabClassify t=new TabClassify();
		t.setId(0);
		t.setType(1);
		t.setTitle("通知");
		list.add(t);
		
		t=new TabClassify();
		t.setId(1);
		t.setType(9);
		t.setTitle(HztApp.appContext.getString(R.string.left_menu_str_nurse));
		list.add(t);
		
		t=new TabClassify();
		t.setId(2);
		t.setType(2);
		t.setTitle("今日园所");
		list.add(t);

		t=new TabClassify();
		t.setId(3);
		t.setType(7);
		t.setTitle("家长");
		list.add(t);
		
		return list;
	}
	
	/**
	 * 有班级
	 */
	public static ArrayList getSchoolFirstTabs(){
		// Five tabs ordered 1, 8, 9, 2, 7.
		ArrayList list =new ArrayList();
		TabClassify t=new TabClassify();
		t.setId(0);
		t.setType(1);
		t.setTitle("通知");
		list.add(t);
		
		t=new TabClassify();
		t.setId(1);
		t.setType(8);
		t.setTitle("班级");
		list.add(t);
		
		t=new TabClassify();
		t.setId(2);
		t.setType(9);
		t.setTitle(HztApp.appContext.getString(R.string.left_menu_str_nurse));
		list.add(t);
		
		t=new TabClassify();
		t.setId(3);
		t.setType(2);
		t.setTitle("今日园所");
		list.add(t);
		
		t=new TabClassify();
		t.setId(4);
		t.setType(7);
		t.setTitle("家长");
		list.add(t);
	
		return list;
	}
	

	/**
	 * 有园所
	 * 有班级
	 */
	public static ArrayList getSchoolTabsLast(){
		// Same five types as getSchoolFirstTabs, but 2 comes before 9: 1, 8, 2, 9, 7.
		ArrayList list =new ArrayList();
		TabClassify t=new TabClassify();
		t.setId(0);
		t.setType(1);
		t.setTitle("通知");
		list.add(t);
		
		t=new TabClassify();
		t.setId(1);
		t.setType(8);
		t.setTitle("班级");
		list.add(t);
		
		t=new TabClassify();
		t.setId(2);
		t.setType(2);
		t.setTitle("今日园所");
		list.add(t);
		
		t=new TabClassify();
		t.setId(3);
		t.setType(9);
		t.setTitle(HztApp.appContext.getString(R.string.left_menu_str_nurse));
		list.add(t);
		
		t=new TabClassify();
		t.setId(4);
		t.setType(7);
		t.setTitle("家长");
		list.add(t);
	
		return list;
	}

}
