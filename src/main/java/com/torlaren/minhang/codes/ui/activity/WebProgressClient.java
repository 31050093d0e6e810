/*
 * Shows page load progress in the activity's progress bar: at 100 the bar is set GONE. Below 100
 * an INVISIBLE bar is shown again and its value is updated, while a GONE bar keeps that state.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient{
	final WebActivity activity;
	
	WebProgressClient(WebActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress){
		if(newProgress == 100){
			activity.progressBar.setVisibility(View.GONE);
		}else{
			if(View.INVISIBLE == activity.progressBar.getVisibility()){
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
