/*
 * Applies one of a fixed set of image effects to Android bitmaps, chosen by the nested enum. The
 * Bitmap overload of process is the dispatcher: null passes through, NORMAL returns the input as
 * is, gray, pervasion and blur go to their own methods, and every other type draws the source
 * through a ColorMatrix row picked from the shared table by enum ordinal. The AndroidImage
 * overloads and converters unwrap to that dispatcher and rewrap its result. Each instance holds a
 * default type, used by the one-argument process, and a Context that only the blur path reads.
 */
package com.torlaren.minhang.modules.BitmapFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.util.Random;

public class BitmapFilter {
    /**
     * Each row is a 4x5 color matrix in row-major order, with R, G, B and A output rows of four
     * multipliers plus an offset, and is looked up by BitmapFileterType ordinal, so row order must
     * track enum order. The last three rows are empty; those ordinals (pervasion, gray, blur) are
     * routed elsewhere by process. Row 8 doubles each channel: red 100 becomes 200, and 150 would
     * be 300, clamped to 255.
     */
    protected static float[][] colorMarixAry= {
            {
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.3333f, 0.3333f, 0.3333f, 0, 0,
                    0.3333f, 0.3333f, 0.3333f, 0, 0,
                    0.3333f, 0.3333f, 0.3333f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.402597f, 0.207792f, 0.298701f, 0, 0,
                    0.279221f, 0.480519f, 0.220779f, 0, 0,
                    0.11039f, 0.201299f, 0.538961f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.766234f, 0.194805f, 0.227273f, 0, 0,
                    0.194805f, 0.701299f, 0.090909f, 0, 0,
                    0, 0.214286f, 0.590909f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.525971f, 0.38961f, 0.350649f, 0, 0,
                    0.409091f, 0.253247f, 0.577922f, 0, 0,
                    0, 0.285714f, 0.81882f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.545455f, 0.194805f, 0.532468f, 0, 0,
                    0.207792f, 0.909091f, 0.396104f, 0, 0,
                    0.856049f, 0.435065f, 0.954545f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.720779f, 0.207792f, 0.201299f, 0, 0,
                    0.24026f, 0.850649f, 0, 0, 0,
                    0.149351f, 0.87013f, 0.337662f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    0.545455f, 0.194805f, 0.136364f, 0, 0,
                    0.207792f, 0.909091f, 0.396104f, 0, 0,
                    0.850649f, 0.435065f, 0.954545f, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    2, 0, 0, 0, 0,
                    0, 2, 0, 0, 0,
                    0, 0, 2, 0, 0,
                    0, 0, 0, 1, 0
            },
            {
                    1, 0.2f, 0.2f, 0.2f, -30,
                    0.2f, 1, 0.2f, 0,-30,
                    0,0, 1, 0, 0,
                    0, 0, 0, 1, 0
            }, new float[]{}, new float[]{}, new float[]{}


    };
    /**
     * Read only by Bitmap2Blur; stays null until initInstance is called on this same instance.
     */
    private Context context;
    public BitmapFilter()
    {

    }
    /**
     * Backing field for getInstance; it is independent of the instances built by create.
     */
    private static BitmapFilter bitmapFilter=null;
    /**
     * Default effect used by process(AndroidImage); the no-argument constructor leaves it as
     * NORMAL.
     */
    private BitmapFileterType type=BitmapFileterType.IAF_TYPE_NORMAL;
    protected BitmapFilter(BitmapFileterType _type)
    {
        type=_type;
    }
    public static BitmapFilter create(BitmapFileterType type)
    {

        return new BitmapFilter(type);
    }

    public AndroidImage process(AndroidImage androidImage)
    {
        return process(androidImage,type);
    }
    /**
     * Sets the Context for blurring on this instance only, so the shared instance and each
     * instance from create need their own call.
     */
    public void initInstance(Context _context) {
        context=_context;
	}

	/**
	 * Builds the shared instance lazily on the first call with the no-argument constructor, so its
	 * default type is NORMAL; later calls return the same object.
	 */
	public static BitmapFilter getInstance() {
		if (bitmapFilter==null)
        {
            bitmapFilter=new BitmapFilter();
        }
        return bitmapFilter;
	}

    /**
     * 滤镜渲染的主要的模块
     *
     * @param androidImage 指定要渲染图片
     * @param type 指定渲染的类型
     * @return
     */

    public AndroidImage process(AndroidImage androidImage, BitmapFileterType type) {
        Bitmap bitmapSrc = androidImage.getImage();
        Bitmap bitmapDst = process(bitmapSrc, type);
        // The wrapper passed in is changed and returned, so the caller's object now holds the
        // filtered bitmap.
        androidImage.setImage(bitmapDst);
        return androidImage;
    }

    public AndroidImage bitmap2AndroidImage(Bitmap bitmap ,BitmapFileterType type) {
        Bitmap bitmapDst = process(bitmap, type);
        return new AndroidImage(bitmapDst);
    }

    public Bitmap androidImage2Bitmap(AndroidImage androidImage, BitmapFileterType type) {
        Bitmap bitmapSrc = androidImage.getImage();
        return process(bitmapSrc, type);
    }
    /**
     * 图像渲染的主要板块
     * @param bitmapSrc
     * @param type @see BitmapFileterType
     * @return
     */
    public Bitmap process(Bitmap bitmapSrc ,BitmapFileterType type)
    {
        // Who owns the result depends on type: NORMAL returns the same bitmap, pervasion edits and
        // returns the source, blur recycles the source and returns a new one, and gray and matrix
        // types return a new bitmap and leave the source intact.
        Bitmap bitmapDest;

        if (bitmapSrc==null)
        {
            bitmapDest=null;
        }
        else if (type == BitmapFileterType.IAF_TYPE_NORMAL)
        {
            bitmapDest=bitmapSrc;
        }
        else if (type == BitmapFileterType.IAF_TYPE_gray)
        {
            bitmapDest=bitmap2Gray(bitmapSrc);
        }
        else if (type == BitmapFileterType.IAF_TYPE_pervasion)
        {
            bitmapDest=bitmap2Pervasion(bitmapSrc);
        }
        else if (type == BitmapFileterType.IAF_TYPE_BLUR)
        {
            bitmapDest=Bitmap2Blur(bitmapSrc);
        }
        else
        {
            bitmapDest=bitmap2ColorMatrix(bitmapSrc, type);
        }

        return bitmapDest;
    }

    /**
     * Output keeps the source size and config, and the source is drawn once at the origin through
     * the type's table row; e.g. VENIA, ordinal 1, uses row 1, which averages R, G and B into each
     * color channel. It expects a type whose table row is filled.
     */
    protected Bitmap bitmap2ColorMatrix(Bitmap bitmapSrc, BitmapFileterType type) {
        Bitmap bmpestOut = null;
        bmpestOut=Bitmap.createBitmap(
                bitmapSrc.getWidth(),bitmapSrc.getHeight(),bitmapSrc.getConfig());
        ColorMatrix colorMatrix=new ColorMatrix(colorMarixAry[type.ordinal()]);
        Canvas canvase=new Canvas(bmpestOut);
        Paint paint= new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvase.drawBitmap(bitmapSrc,new Matrix(),paint);
        return bmpestOut;
    }

    protected Bitmap bitmap2Gray(Bitmap bitmapSrc) {
        Bitmap bitmapOut;
        int width, height;
        height = bitmapSrc.getHeight();
        width = bitmapSrc.getWidth();
        // Output is ARGB_4444 whatever the source config, so each channel keeps only 4 bits.
        bitmapOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmapOut);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps each pixel to a luminance-weighted gray, unlike the equal-weight
        // average in table row 1.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmapSrc, 0, 0, paint);
        return bitmapOut;
    }


    /**
     * Returns the pixels as packed ARGB ints in row-major order, at index y*width+x, with alpha
     * forced to 0xff and RGB unchanged; e.g. 0x80123456 becomes 0xff123456. The array is a fresh
     * copy, so writing to it does not touch the bitmap.
     */
    public int[] getImageColorAry(Bitmap bitmapSrc) {
        int result[];
        int width,height;
        int red,green,blue,alpha;
        width =bitmapSrc.getWidth();
        height = bitmapSrc.getHeight();
        int pix[] = new int[width * height];
        bitmapSrc.getPixels(pix, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                red = (pix[index] >> 16) & 0xff;
                green= (pix[index] >> 8) & 0xff;
                blue = pix[index] & 0xff;
                pix[index] = 0xff000000 | (red << 16) | (green<< 8) |blue;
            }

        }

        result = pix;
        return result;
    }

    /**
     * 图片虚化处理
     * @param bitmap
     * @return
     */
    protected  Bitmap Bitmap2Blur(Bitmap bitmap)
    {

        // Output is ARGB_8888 at the source size.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Needs the Context from initInstance; a new RenderScript context is created and destroyed
        // on each call.
        RenderScript renderScript = RenderScript.create(context); ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap); Allocation allOut = Allocation.createFromBitmap(renderScript, output);blurScript.setRadius(25.f);
        // The input bitmap is recycled here, so callers must not read or draw it afterwards; only
        // the returned bitmap is usable.
        blurScript.setInput(allIn); blurScript.forEach(allOut); allOut.copyTo(output); bitmap.recycle();renderScript.destroy();

        return output;
    }

    /** 普及处理
     * @param bitmapSrc
     * @return
     */
    protected Bitmap bitmap2Pervasion(Bitmap bitmapSrc) {
        // A one-pixel border is left unchanged, which keeps every neighbour lookup inside the
        // image.
        int bottomx, bottomy;
        int height, width;
        height = bitmapSrc.getHeight();
        width = bitmapSrc.getWidth();
        bottomx = 1;
        bottomy = 1;
        Random r = new Random();
        int offsetx = 0, offsety = 0;
        int allpix[];
        allpix =getImageColorAry(bitmapSrc);
        for (int i = bottomy; i < height- bottomy; i++) {
            for (int j = bottomx; j < width -bottomx; j++) {
                offsetx = j;
                offsety = i;
                // Each offset is -1, 0 or +1 per axis, and the loop draws again while it lands on
                // the pixel itself; e.g. at (5,5), draws 1,1 give the same pixel and repeat, then
                // 2,0 picks (6,4).
                for (; offsetx == j && offsety == i;) {
                    offsetx = j - bottomx + r.nextInt(3);
                    offsety = i - bottomy + r.nextInt(3);
                }
                // Reads come from allpix, which is updated as the scan moves on, so neighbours
                // above or to the left may already hold replaced colors.
                int red = (allpix[offsety * width + offsetx] & 0xff0000) >>> 16;
                int green = (allpix[offsety * width + offsetx] & 0x00ff00) >>> 8;
                int blue = allpix[offsety * width + offsetx] & 0x0000ff;
                // Each interior pixel is rewritten with a random neighbour's color at full alpha.
                allpix[i * width + j] = 0xff000000
                        + (red << 16) + (green << 8) + blue;
                    // The source bitmap is written in place and returned, so it must be mutable;
                    // setPixel throws on an immutable bitmap.
                    bitmapSrc.setPixel(j, i, allpix[i * width + j]);
            }
        }
        return bitmapSrc;
    }

    /**
     * Ordinal order is the index into colorMarixAry, so inserting or reordering constants changes
     * which matrix row each type uses.
     */
    public enum BitmapFileterType{
        IAF_TYPE_NORMAL,
        IAF_TYPE_VENIA, //维纳
        IAF_TYPE_aMei,
        IAF_TYPE_country,
        IAF_TYPE_tella,
        IAF_TYPE_post, //海报
        IAF_TYPE_moia,
        IAF_TYPE_blue,
        IAF_TYPE_contrastEnhance,
        IAF_TYPE_oldPhoto,
        IAF_TYPE_pervasion, //普及

        IAF_TYPE_gray,

        IAF_TYPE_BLUR // 虚化

    }
}
