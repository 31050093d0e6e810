/*
 * One range option: its id string, display label and range type.
 */
package com.torlaren.minhang.codes.ui.adapter;

class PublishRangeItem {

	public String id;
	public String label;
	public int type;
	final PublishRangeAdapter adapter;

	PublishRangeItem(PublishRangeAdapter adapter) {
		this.adapter = adapter;
	}
}
