package com.torlaren.minhang.modules.AppTool.string;

import android.text.SpannableString;

import com.torlaren.minhang.modules.logger.LogUtils;

/**
 * 保存参数
 */

public class SpannableStringUtils$ParcelableItem {
    final SpannableStringUtils owner;
    /**
     * span 事件
     */
    protected Object parcelable;


    public int flags;


    public SpannableStringUtils$ParcelableItem(SpannableStringUtils owner, Object obj, int flags) {
        this.owner = owner;
        this.parcelable = obj;
        this.flags = flags;
    }

    /**
     * A null span object is skipped. Otherwise it covers start to end with the stored Spanned
     * flags.
     */
    public SpannableString cache(SpannableString spannableStringBuilder, int start, int end) {
        if (parcelable != null) {
            LogUtils.i("SpannableStringSpannableString  >>>>>>>>>>start:" + start + "\t,end:" + end);
            spannableStringBuilder.setSpan(parcelable, start, end, flags);
        }
        return spannableStringBuilder;

    }
}
