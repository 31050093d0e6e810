/*
 * Show and close contract for a progress dialog and an inline loading layer, implemented by both
 * delegates.
 */
package com.torlaren.minhang.jia.ui.activity.bases;

public interface BaseFeature {

    public void showProgressLayer(String message);

	public void showLoadingLayer();

	public void closeProgressLayer();

	public void closeLoadingLayer();

}
