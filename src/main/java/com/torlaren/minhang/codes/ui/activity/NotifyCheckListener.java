/*
 * Switch listener that saves every checked-state change at once as the stored notification-sound
 * setting, with no separate confirm step.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.widget.CompoundButton;

import com.torlaren.minhang.database.dao.DictionaryDao;

class NotifyCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final SettingNotifyActivity activity;
	
	NotifyCheckListener(SettingNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DictionaryDao.setNotifySoundSetting(isChecked);
	}
}
