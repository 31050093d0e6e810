/*
 * Maps the package names in sharePackages to selector drawables for a share menu, and starts
 * plain-text ACTION_SEND intents aimed at one package. Operate and Sharable are plain field
 * holders for menu entries.
 */
package com.torlaren.minhang.jia.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.torlaren.minhang.jia.R;

public class ShareUtils {

	/**
	 * getIcon picks drawables by index into this array, so the order of its entries must stay in
	 * step with the branches there.
	 */
	public final static String[] sharePackages = {
		"com.tencent.mobileqq",// 0 QQ
		"com.qzone",// 1 qq空间
		"com.tencent.WBlog",// 2 腾讯微博
		"com.android.mms",// 3 短信
		"com.sina.weibo" // 4 新浪微博
	};
	// 微信
	public final static String SHARE_WEIXNI = "com.tencent.mm";

	/**
	 * 根据包名获取分享时显示的图标
	 */

	public static Drawable getIcon(final Context aContext,final String packageName) {
		Drawable iconPict = null;
		// A null or empty name returns null. So does any package not in sharePackages, including
		// SHARE_WEIXNI.
		if (packageName == null || "".equals(packageName)) {
			return iconPict;
		} else if (sharePackages[0].equals(packageName)) {
			// QQ
			iconPict = aContext.getResources().getDrawable(R.drawable.icon_qq_selector);
		} else if (sharePackages[1].equals(packageName)) {
			// qq空间
			iconPict = aContext.getResources().getDrawable(R.drawable.icon_space_selector);
		} else if (sharePackages[2].equals(packageName)) {
			// 腾讯微博
			iconPict = aContext.getResources().getDrawable(R.drawable.icon_qq_blog_selector);
		} else if (sharePackages[3].equals(packageName)) {
			// 短信
			iconPict = aContext.getResources().getDrawable(R.drawable.icon_msg_selector);
		} else if (sharePackages[4].equals(packageName)) {
			// 新浪微博
			iconPict = aContext.getResources().getDrawable(R.drawable.icon_sina_selector);
		}

		return iconPict;
	}


   //Sina的包名是"com.sina.weibo"
    
	public static void sendToThirdAPP(final Context aContext,final String packName,
			final String strDesc) {
		Intent pIntent = new Intent(Intent.ACTION_SEND);
		// setPackage limits the send to that one app; if no activity in it handles the Intent,
		// startActivity throws ActivityNotFoundException.
		pIntent.setPackage(packName);
		pIntent.putExtra(Intent.EXTRA_TEXT, strDesc);
		pIntent.setType("text/plain");
		aContext.startActivity(pIntent); 
	}
	
	//把内容分享给QQ
	public static void sendToQQ(final Context aContext,final String strDesc){
		// Same steps as sendToThirdAPP, with the package fixed to the value of sharePackages[0].
		String sPackageName = "com.tencent.mobileqq";
		Intent pIntent = new Intent(Intent.ACTION_SEND);
		pIntent.setPackage(sPackageName);
		pIntent.putExtra(Intent.EXTRA_TEXT, strDesc);
		pIntent.setType("text/plain");
		aContext.startActivity(pIntent);
	}


	/**
	 * 分享,取消之类的按钮
	 */
	public static class Operate {
		public String type;// 此参数保留 有需求的时候
		public int mIcon;
		public String mText;
	}

	/**
	 * 指示 哪些APP可进行分享
	 */
	public static class Sharable {

		public String mLabel;// label
		public String mPackageName;
		public Drawable mIcon;
	}

}
