/*
 * Base description of a share platform: its keyword, the type derived from that keyword, display
 * data and login state. It also holds an optional PlatformLoader, which dispatch calls to do the
 * actual work.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.callback.ActionListener;
import com.umeng.socialize.callback.PlatformLoader;

public abstract class BasePlatform {

	public String keyword;
	public PlatformType type;
	public String showWord;
	public int icon;
	public int grayIcon;
	public boolean oauth;
	public boolean bind;
	public String usid;
	public SnsAccount account;
	public int sortOrder;
	public PlatformLoader handler;

	public boolean enabled = false;// 默认不可用

	private String analyticDescriptor = "Default Analytic Descriptor";

	public BasePlatform(String keyword) {
		this.keyword = keyword;
		// The type is looked up from the keyword only here, so assigning keyword later leaves type
		// unchanged.
		this.type = PlatformType.fromKeyword(keyword);
	}

	public void setAnalyticDescriptor(String analyticDescriptor) {
		if (!TextUtils.isEmpty(analyticDescriptor)) {
			this.analyticDescriptor = analyticDescriptor;
		}
	}

	public void dispatch(Context c, ShareParams p, ActionListener listener) {
		// Without a handler the call does nothing, and the listener gets no callback.
		if (handler != null) {
			handler.execute(c, p, listener);
		}
	}

}
