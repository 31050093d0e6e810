/*
 * Declares show and close calls for a loading overlay and a progress message.
 */
package com.torlaren.fradio.ui;

public interface BaseFeature {
	public void showLoadingLayer();
	public void closeLoadingLayer();
	
	public void showProgressLayer(String msg);
	public void closeProgressLayer();
}
