package com.torlaren.minhang.jia.ui.adapter;

/** 
 * 音频接口 
 */ 

public interface AudioPlayInterface {
	//刷新列表
	public void notfiyRefrsh();
	//播放/暂停的方法
	public void setPlayState(int playState, int time, String audioUrl);
	
}
