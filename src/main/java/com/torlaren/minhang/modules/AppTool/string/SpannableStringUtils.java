/*
 * Builds a SpannableString from text pieces appended in order, each piece carrying its own list of
 * span objects applied over that piece's character range. addSpanText appends to a running string
 * and records a TextItem whose start continues from the previous item's end. Effects are attached
 * to the item as ParcelableItem entries. getSpannableString creates the string from the
 * accumulated text, then walks the items and their entries and calls setSpan for each. Images are
 * inserted as placeholder text covered by an ImageSpan, and remote images use a drawable that
 * BitmapLoadCallback fills in later.
 */
package com.torlaren.minhang.modules.AppTool.string;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 字符串工具
 */
public class SpannableStringUtils {

    /**
     * Key names for serialized span descriptions, protected so subclasses share the same spelling.
     */
    protected static final String T_Text = "text";

    protected static final String T_fontName = "fontName";
    protected static final String T_fontSize = "fontSize";
    protected static final String T_fontStyle = "fontStyle";
    protected static final String T_foregroundColorSpanId = "foregroundColorSpanId";
    protected static final String T_foregroundColorSpan = "foregroundColorSpan";
    protected static final String T_ScaleXSpan = "ScaleXSpan";
    protected static final String T_StyleSpan = "StyleSpan";
    protected static final String T_StrikethroughSpan = "StrikethroughSpan";
    protected static final String T_UnderlineSpan = "UnderlineSpan";
    protected static final String T_SuperscriptSpan = "SuperscriptSpan";
    protected static final String T_SubscriptSpan = "SubscriptSpan";
    protected static final String T_relativeSizeSpan = "relativeSizeSpan";
    protected static final String T_URLSpan = "URLSpan";
    protected static final String T_drawableUrl = "drawableUrl";
    protected static final String T_drawableId = "drawableId";
    protected static final String T_urlDrawableWidth = "urlDrawableWidth";
    protected static final String T_urlDrawableHeight = "urlDrawableHeight";
    protected static final String T_csl = "csl";
    protected static final String T_csllink = "csllink";
    protected static final String T_absoluteSize = "absoluteSize";
    protected static final String T_absoluteSizedip = "absoluteSizedip";

    protected static final String T_BulletSpanGapWidth = "BulletSpanGapWidth";
    protected static final String T_BulletSpanGapColorId = "BulletSpanGapColorId";

    /**
     * Keys for the type, the two arguments and the flags of one serialized span entry.
     */
    private static final String T_TYPE = "type";
    private static final String T_VALUE_0 = "arg0";
    private static final String T_VALUE_1 = "arg1";
    private static final String T_FLAGS = "flags";


    /**
     * TextItems in append order; each item's start equals the previous item's end, so the ranges
     * cover mText with no gaps.
     */
    private ArrayList arrayList;

    /**
     * Counter appended to image placeholder text; only the sized addLocalImage overload increments
     * it.
     */
    protected int mImageId = 0;

    /**
     * Concatenation of all appended text; its length always equals the last item's end.
     */
    private String mText = "";
    Context mContext;


    /**
     * Callers obtain instances through create.
     */
    protected SpannableStringUtils(Context context) {
        this.mContext = context;
        resetCacheDate();
    }

    /**
     * 重置缓存数据
     */
    public void resetCacheDate() {
        // The list is created here so the constructor can reuse this method for its first setup.
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        mText = "";
        mImageId = 0;
        arrayList.clear();
    }


    //----------------------工具开始------------------
    public static SpannableString createSpannableStringByJsonData(String savedJson) {
        // Parses the string as a JSON array and delegates; malformed JSON is printed and null is
        // returned.
        SpannableString spannableString = null;
        try {
            JSONArray jarr = new JSONArray(savedJson);
            spannableString = createSpannableStringByJsonData(jarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    public static SpannableString createSpannableStringByJsonData(JSONArray jarr) {
        int length = jarr.length();
        for (int i = 0; i < length; i++) {
        }
        return null;
    }

    @Deprecated
    public static SpannableString createSpannableStringByXMLData(String savedXML) {
        return null;
    }

    //----------------------工具结束------------------

    //----------------------方法开始------------------
    public static SpannableStringUtils create(Context context) {
        return new SpannableStringUtils(context);
    }

    /**
     * 添加描述文字
     *
     * @param text
     * @return
     */
    public TextItem addSpanText(String text) {
        // Null becomes an empty string so the length and concatenation below cannot fail.
        text = TextUtils.isEmpty(text) ? "" : text;
        int start = 0;
        // The new range starts where the last item ended: after "Hi" at 0..2, adding "there" gives
        // 2..7.
        if (arrayList.size() > 0) {
            TextItem child = (TextItem) arrayList.get(arrayList.size() - 1);
            start = child.end;
        }
        int end = start + text.length();
        mText += text;
        TextItem spannableText = new TextItem(this, text, start, end);
        arrayList.add(spannableText);
        return spannableText;
    }

    /**
     * 添加任意类型(联系方式,点击事件等可解析参数)
     *
     * @param text
     * @param obj
     * @param flaged
     * @return
     */
    public TextItem addSpanText(String text, Object obj, int flaged) {
        // The text is added first, so the effect covers exactly this text's range.
        TextItem spannableText = addSpanText(text);
        spannableText.addParcelable(obj, flaged);
        return spannableText;
    }

    /**
     * 添加任意类型(联系方式,点击事件等可解析参数) 默认类型：SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
     *
     * @param text
     * @param obj
     * @return
     */
    public TextItem addSpanText(String text, Object obj) {
        TextItem spannableText = addSpanText(text);
        spannableText.addParcelable(obj);
        return spannableText;
    }


    /**
     * 添加图片
     *
     * @param localDrawable
     * @return
     */
    public TextItem addLocalImage(int localDrawable) {
        // The drawable id plus the counter forms placeholder text that the ImageSpan draws over.
        // Id 7 with counter 0 gives "7_0", and its three characters are shown as the picture.
        // Passing -1 for both sizes selects the intrinsic-size path.
        TextItem spannableText = addSpanText(localDrawable + "_" + mImageId)
                .addLocalDrawableParcelable(localDrawable, -1, -1);
        return spannableText;
    }

    /**
     * 添加图片
     *
     * @param localDrawable
     * @param w
     * @param h
     * @return
     */
    public TextItem addLocalImage(int localDrawable, int w, int h) {
        // Incremented first, so the first sized image gets suffix 1.
        mImageId++;
        TextItem spannableText = addSpanText(localDrawable + "_" + mImageId)
                .addLocalDrawableParcelable(localDrawable, w, h);
        return spannableText;
    }

    //----------------------方法结束------------------

    /**
     * 获得构建的文字内容
     *
     * @return
     */
    public SpannableString getSpannableString() {
        // The string is built once from the full text, and every item then sets its spans on this
        // same object.
        SpannableString spannableStringBuilder = new SpannableString(mText);
        LogUtils.i("SpannableStringSpannableString  :" + mText);
        for (TextItem text : (ArrayList<TextItem>) arrayList) {
            spannableStringBuilder = text.cache(spannableStringBuilder);
        }
        return spannableStringBuilder;
    }

    /**
     * 显示数据内容
     *
     * @param tv
     */
    public void ShowSpannableString(TextView tv) {
        // Rebuilds the string from the stored items on every call.
        tv.setText(getSpannableString());
    }

    /**
     * 缓存一段内容 此段内容可包含多种效果
     */
    public static class TextItem {
        /**
         * Builder whose context supplies drawables and resources.
         */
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
         * Effects for this item, applied in the order they were added.
         */
        protected ArrayList arrayList = new ArrayList();

        public TextItem(SpannableStringUtils owner, String text, int start, int end) {
            this.owner = owner;
            this.text = text;
            this.start = start;
            this.end = end;
        }

        /**
         * 添加一项设定效果
         *
         * @param obj
         * @param flags
         * @return
         */
        public TextItem addParcelable(Object obj, int flags) {
            // Returns this so that calls can be chained.
            ParcelableItem item = new ParcelableItem(owner, obj, flags);
            arrayList.add(item);
            return this;
        }

        /**
         * 添加一项设定效果
         *
         * @param obj
         * @return
         */
        public TextItem addParcelable(Object obj) {
            return addParcelable(obj, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * 添加本地图片
         *
         * @param localDrawable
         * @param w             显示宽度
         * @param h             显示高度
         */
        public TextItem addLocalDrawableParcelable(int localDrawable, int w, int h) {
            Drawable drawable;
            // Both sizes must be positive to scale; otherwise ImageSpan loads the resource at its
            // natural size. With w=40 and h=20, the drawable is drawn in a 40x20 box.
            if (w > 0 && h > 0) {
                drawable = ContextCompat.getDrawable(owner.mContext, localDrawable);
                drawable.setBounds(0, 0, w, h);
                return addParcelable(new ImageSpan(drawable));
            } else {
                return addParcelable(new ImageSpan(owner.mContext, localDrawable));
            }
        }

        /**
         * 添加一个URI 图片
         *
         * @param urlDrawable
         */
        private TextItem addUrlDrawableParcelable(String urlDrawable) {
            // ImageSpan resolves this URI through the context when it needs the drawable.
            return addParcelable(new ImageSpan(owner.mContext, Uri.parse(urlDrawable)));
        }

        /**
         * 添加一个URI 图片
         *
         * @param urlDrawable
         * @param w           显示宽度
         * @param h           显示高度
         */
        private TextItem addUrlDrawableParcelable(String urlDrawable, int w, int h) {
            // A blank w by h bitmap serves as the placeholder; createBitmap throws if either size
            // is not positive.
            Bitmap placeholderBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

            BitmapDrawable placeholderDrawable = new BitmapDrawable(owner.mContext.getResources(), placeholderBitmap);
            // Bounds follow the drawable's intrinsic size, so the span reserves space before the
            // image arrives.
            placeholderDrawable.setBounds(0, 0, placeholderDrawable.getIntrinsicWidth(), placeholderDrawable.getIntrinsicHeight());
            // The callback later replaces the bitmap inside this same drawable, so the span does
            // not need to be rebuilt.
            ImageLoader.display(DownloadedImageCache.getImageDirName(), urlDrawable, ImageSize.MEDIUM, new BitmapLoadCallback(this, placeholderDrawable));
            return addParcelable(new ImageSpan(placeholderDrawable));

        }

        public SpannableString cache(SpannableString spannableString) {
            // Each entry receives the string and returns it, chaining through all the entries.
            if (arrayList != null) {
                for (ParcelableItem item : (ArrayList<ParcelableItem>) arrayList) {
                    spannableString = item.cache(spannableString, start, end);
                }
            }
            return spannableString;

        }


    }

    /**
     * 保存参数
     */

    public static class ParcelableItem {
        final SpannableStringUtils owner;
        /**
         * span 事件
         */
        protected Object parcelable;


        /**
         * Passed straight to setSpan; SPAN_EXCLUSIVE_EXCLUSIVE, for instance, keeps text inserted
         * at either edge outside the span.
         */
        public int flags;


        public ParcelableItem(SpannableStringUtils owner, Object obj, int flags) {
            this.owner = owner;
            this.parcelable = obj;
            this.flags = flags;
        }

        public SpannableString cache(SpannableString spannableString, int start, int end) {
            // Null effects are skipped, so adding null leaves the range plain.
            if (parcelable != null) {
                LogUtils.i("SpannableStringSpannableString  >>>>>>>>>>start:" + start + "\t,end:" + end);
                // setSpan changes the given string in place, and the same object is returned.
                spannableString.setSpan(parcelable, start, end, flags);
            }
            return spannableString;

        }
    }
}
