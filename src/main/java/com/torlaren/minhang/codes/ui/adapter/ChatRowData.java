/*
 * Data for one ChatWithAdapter row; rowType 1, 2 or 3 selects its layout.
 */
package com.torlaren.minhang.codes.ui.adapter;

public class ChatRowData {
		public int rowType;
		public String icon;
		public String label;
		public int gender;
		public String userId;
		public int role;
}
