package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.cache.CleanCallback;

class SaveSettingsCallback implements CleanCallback {
	
	final SaveSettingsClickListener owner;
	
	SaveSettingsCallback(SaveSettingsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		// After cleaning finishes, calls hideLoading and then refreshes the displayed cache
		// sizes.
		this.owner.owner.activity.hideLoading();
		this.owner.owner.activity.refreshCacheSize();
	}
}
