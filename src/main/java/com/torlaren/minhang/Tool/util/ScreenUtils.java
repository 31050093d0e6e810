/*
 * Static helpers for screen metrics, window flags, voice bubble sizing and QR code rendering on
 * Android. Most read the display or resources on every call, but dipToPx caches the first density
 * it sees in a static field. Size lookups try newer platform APIs first and fall back by SDK level
 * to older or reflective ones. Several lookups turn failures into default values: 0, -1 or false.
 */
package com.torlaren.minhang.Tool.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torlaren.minhang.Tool.AppGlobals;
import com.torlaren.minhang.modules.logger.LogUtils;
import com.torlaren.minhang.modules.maths.Size;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;

public class ScreenUtils {
	/**
	 * Set once from the first Context and never refreshed, so later density changes are not seen.
	 */
	private static Float cachedDensity;

	public static int dipToPx(Context context, float dipValue) {
		return roundToInt(getDensity(context) * dipValue);
	}

	public static int roundToInt(float roundThis) {
		// Adds 0.5 and then truncates, e.g. density 1.5 times 15 dp is 22.5, which gives 23.
		return (int) (0.5f + roundThis);
	}

	private static float getDensity(Context context) {
		if (cachedDensity == null) {
			cachedDensity = context.getResources().getDisplayMetrics().density;
		}
		return cachedDensity;
	}
	
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static Size getScreenSize(Activity activity) {
		int width = 0, height = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// On API 17 and later, getRealMetrics gives the full display including system bars. API 14
		// to 16 read the raw size through the hidden getRawWidth and getRawHeight by reflection.
		// Older releases, or a failed reflection, use getWidth and getHeight.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
		    //新版本的android 系统有效，可以兼容老版本
		    DisplayMetrics dm = new DisplayMetrics();  
		    display.getRealMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    //旧版本的android 系统有效，可以兼容老版本
		    try {  
		        Method mGetRawH = Display.class.getMethod("getRawHeight");
		        Method mGetRawW = Display.class.getMethod("getRawWidth");
		        width = (Integer) mGetRawW.invoke(display);
		        height = (Integer) mGetRawH.invoke(display);  
		    } catch (Exception e) {
		    	width = display.getWidth();
				height = display.getHeight();
				LogUtils.e("Display Info", "Couldn't use reflection to get the real display metrics.");
		    }
		}else {
			width = display.getWidth();
			height = display.getHeight();
		}
		return new Size(width, height);
	}

	public static void enableFullScreen(Activity activity) {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		// FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window extend
		// past screen decorations; disableFullScreen clears both flags.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	public static void disableFullScreen(Activity activity) {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	public static void setFullScreen(Activity activity, boolean fullScreen) {
		if(fullScreen) enableFullScreen(activity);
		else disableFullScreen(activity);
	}
	
	public static void setOrientation(Activity activity, int orientation) {
		if (activity.getRequestedOrientation() != orientation) {
			activity.setRequestedOrientation(orientation);
		}
    }

    public static int getStatusBarHeight() {  
        int statusBarHeight = 0;  
		Resources res = AppGlobals.context.getResources();
		// Looks up the platform dimen by name through public Resources, and returns 0 when it does
		// not exist.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = res.getDimensionPixelSize(resourceId);
		}
        return statusBarHeight;  
    }

    public static int getVoiceBubbleWidth(Activity activity,int mRecordTime ){
    	WindowManager wm = activity.getWindowManager();
    	int width = wm.getDefaultDisplay().getWidth();
    	// base_width is 3/5 of the display width, the same share as getContentWidth. The unit is a
    	// third of it, and records of 5 s or less, including 0, get one unit.
    	int base_width = width*3/5;
    	int voiceBubbleWidth = base_width/3;
    	// From 6 to 10 s, each second adds a fifth of a unit. Each later 10 s band is two units
    	// plus one to four fifths, and over 50 s the width is the full base. At a width of 1080
    	// the unit is 216: 8 s gives 216 + 648/5 = 345, 25 s gives 432/5 + 432 = 518, and 60 s
    	// gives 648.
    	if(5<mRecordTime){
    		if(5<mRecordTime&&mRecordTime<=10){
    			voiceBubbleWidth+=(mRecordTime-5)*voiceBubbleWidth/5; 
    		}else if(10<mRecordTime&&mRecordTime<=20){
    			voiceBubbleWidth=voiceBubbleWidth/5+voiceBubbleWidth*2; 
    		}else if(20<mRecordTime&&mRecordTime<=30){
    			voiceBubbleWidth=voiceBubbleWidth*2/5+voiceBubbleWidth*2; 
    		}else if(30<mRecordTime&&mRecordTime<=40){
    			voiceBubbleWidth=voiceBubbleWidth*3/5+voiceBubbleWidth*2; 
    		}else if(40<mRecordTime&&mRecordTime<=50){
    			voiceBubbleWidth=voiceBubbleWidth*4/5+voiceBubbleWidth*2;
    		}else if(50<mRecordTime){
    			voiceBubbleWidth=base_width;
    		}else {
    			voiceBubbleWidth=0;
    		}
    	}
    	return voiceBubbleWidth;
    }
    
    public static int getContentWidth(Context context) {
    	// 3/5 of the screen width, matching base_width in getVoiceBubbleWidth.
    	return ScreenUtils.getScreenWidth(context)*3/5;
    }
    
    public static int getInternalStatusBarHeight(Context context) {
		int statusBarHeight = -1;
        Class<?> c = null;   
        Object obj = null;   
        java.lang.reflect.Field field = null;   
        int x = 0;   
        try {   
            // Reads the internal dimen id by reflection. Any failure is printed and -1 is
            // returned, which callers can tell apart from a real height.
            c = Class.forName("com.android.internal.R$dimen");   
            obj = c.newInstance();   
            field = c.getField("status_bar_height");   
            x = Integer.parseInt(field.get(obj).toString());   
            statusBarHeight = context.getResources().getDimensionPixelSize(x); 
        } catch (Exception e1) {   
			e1.printStackTrace(); 
        }
		return statusBarHeight;//最终返回就是状态栏高度  
    }

	/** 
	 * 创建一个二维码图片 
	 * 
	 * @param text 二维码包含的文本内容 
	 * @param imageView 二维码图片显示容器 
	 * @param qr_size 二维码图片的宽和高
	 * @return 是否显示成功
	 */
	public static boolean showQrCode(String text, ImageView imageView, int qr_size) {
        Bitmap bitmap = null;

        boolean isShowSuccess = false;
        
        try {
            // Null or empty text returns false without touching the ImageView.
            if (text == null || "".equals(text) || text.length() < 1) {
                return isShowSuccess;
            }

            // 生成二维码 
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();   
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
            // Level H is the most damage-tolerant QR level, and margin 0 removes the quiet zone so
            // the code fills the whole view.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);// 容错级别   
            hints.put(EncodeHintType.MARGIN, 0);  
            LogUtils.d("QRCode", "QR_WIDTH:" + qr_size +" QR_HEIGHT:" + qr_size);
            // The matrix is requested at qr_size square, so the loops below read it with the same
            // bounds.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,  
            		qr_size, qr_size, hints);  
  
            int width = qr_size;  
            int height = qr_size;  
            // 二维矩阵转为一维像素数组  
            int[] pixels = new int[width * height];  
            
            for (int y = 0; y < height; y++) {  
                for (int x = 0; x < width; x++) {  
                    if (matrix.get(x, y)) {  
                        // Row-major index: for qr_size 200, module (x 3, y 2) lands at 2*200+3 =
                        // 403. Set modules are opaque black and the rest opaque white.
                        pixels[y * width + x] = 0xff000000;  
                    } else {
                        pixels[y * width + x] = 0xffffffff;  
                    }
                }  
            }
            
            // 生成二维码图片的格式，使用ARGB_8888 
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
            imageView.setImageBitmap(bitmap); 
            
            isShowSuccess = true;
            
         } catch (Exception e) {
             // Any encoding or bitmap failure is logged and reported as false.
             LogUtils.e("QRCode", e.getMessage(), e);
         }
         
         return isShowSuccess;
    }
	
}
