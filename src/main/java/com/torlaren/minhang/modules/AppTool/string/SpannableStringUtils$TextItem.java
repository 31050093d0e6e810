package com.torlaren.minhang.modules.AppTool.string;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;

import java.util.ArrayList;

/**
 * 缓存一段内容 此段内容可包含多种效果
 */
public class SpannableStringUtils$TextItem {
    final SpannableStringUtils owner;
    /**
     * 描述语句
     */
    public String text = "";
    /**
     * 开始位置
     */
    public int start = 0;
    /**
     * 结束位置
     */
    public int end = 0;

    /**
     * Holds ParcelableItem entries, all applied to this item's start–end range.
     */
    protected ArrayList arrayList = new ArrayList();

    public SpannableStringUtils$TextItem(SpannableStringUtils owner, String text, int start, int end) {
        this.owner = owner;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    /**
     * 添加一项设定效果
     *
     * @param obj
     * @param flaged
     * @return
     */
    public SpannableStringUtils$TextItem addParcelable(Object obj, int flaged) {
        SpannableStringUtils$ParcelableItem item = new SpannableStringUtils$ParcelableItem(owner, obj, flaged);
        arrayList.add(item);
        return this;
    }

    /**
     * 添加一项设定效果
     *
     * @param obj
     * @return
     */
    public SpannableStringUtils$TextItem addParcelable(Object obj) {
        return addParcelable(obj, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 添加本地图片
     *
     * @param localDrawable
     * @param w             显示宽度
     * @param h             显示高度
     */
    public SpannableStringUtils$TextItem addLocalDrawableParcelable(int localDrawable, int w, int h) {
        Drawable drawable;
        ImageSpan imageSpan;
        // Explicit bounds are used only when both sizes are positive. Otherwise ImageSpan loads
        // the resource at its own size.
        if (w > 0 && h > 0) {
            drawable = ContextCompat.getDrawable(owner.mContext, localDrawable);
            drawable.setBounds(0, 0, w, h);
            imageSpan = new ImageSpan(drawable);
            return addParcelable(imageSpan);
        } else {
            imageSpan = new ImageSpan(owner.mContext, localDrawable);
            return addParcelable(imageSpan);
        }
    }

    /**
     * 添加一个URI 图片
     *
     * @param urlDrawable
     */
    private SpannableStringUtils$TextItem addUrlDrawableParceable(String urlDrawable) {
        ImageSpan imageSpan = new ImageSpan(owner.mContext, Uri.parse(urlDrawable));
        return addParcelable(imageSpan);
    }

    /**
     * 添加一个URI 图片
     *
     * @param urlDrawable
     * @param w           显示宽度
     * @param h           显示高度
     */
    private SpannableStringUtils$TextItem addUrlDrawableParceable(String urlDrawable, int w, int h) {
        // Blank ARGB_4444 placeholder of w×h. Bitmap.createBitmap rejects a width or height of
        // zero or less.
        Bitmap updataBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        BitmapDrawable bitmapImageView = new BitmapDrawable(owner.mContext.getResources(), updataBitmap);
        // Bounds follow the placeholder's intrinsic size, so the span keeps that size after the
        // real bitmap arrives.
        bitmapImageView.setBounds(0, 0, bitmapImageView.getIntrinsicWidth(), bitmapImageView.getIntrinsicHeight());
        // The download runs separately. The callback later swaps the loaded bitmap into this same
        // drawable.
        ImageLoader.display(DownloadedImageCache.getImageDirName(), urlDrawable, ImageSize.MEDIUM, new BitmapLoadCallback(this, bitmapImageView));
        ImageSpan imageSpan = new ImageSpan(bitmapImageView);
        return addParcelable(imageSpan);

    }

    /**
     * Applies every span of this item to the given string and returns it.
     */
    public SpannableString cache(SpannableString spannableStringBuilder) {
        if (arrayList != null) {
            for (SpannableStringUtils$ParcelableItem item : (ArrayList<SpannableStringUtils$ParcelableItem>) arrayList) {
                spannableStringBuilder = item.cache(spannableStringBuilder, start, end);
            }
        }
        return spannableStringBuilder;

    }


}
