/*
 * Receives a downloaded bitmap and puts it into the placeholder BitmapDrawable that an ImageSpan
 * already draws, so the span shows the loaded image in place. It reaches BitmapDrawable's
 * setBitmap through reflection. Any exception from the lookup or the call is printed and logged,
 * not thrown, and the placeholder stays as it was.
 */
package com.torlaren.minhang.modules.AppTool.string;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torlaren.minhang.Tool.image.BitmapCallback;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.lang.reflect.Method;

class BitmapLoadCallback
        implements BitmapCallback {
    @Override
    public void onBitmapLoaded(String url, Bitmap loadedBitmap) {
        try {
            Method method = BitmapDrawable.class.getMethod("setBitmap", new Class[]{
                    Bitmap.class
            });
            method.setAccessible(true);
            method.invoke(drawable, new Object[]{
                    loadedBitmap
            });
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.e("Spannable String load url error :" + exception.getMessage());
        }
    }

    /**
     * The TextItem whose placeholder span this callback feeds.
     */
    final SpannableStringUtils.TextItem item;
    /**
     * The placeholder drawable whose bitmap is replaced once loading finishes.
     */
    final BitmapDrawable drawable;

    BitmapLoadCallback(SpannableStringUtils.TextItem spannablestringutils_textitem, BitmapDrawable bitmapdrawable) {
        item = spannablestringutils_textitem;
        drawable = bitmapdrawable;
    }
}
