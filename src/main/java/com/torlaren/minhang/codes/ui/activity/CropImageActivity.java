/*
 * Lets the user drag, pinch-zoom and rotate a picked image behind a fixed highlight window, and
 * saves the region under the window as a PNG. onCreate reads the crop type, path, source and uri
 * extras, sizes the window in initViews, places the corner handles and rotate buttons, then starts
 * LoadCropBitmapTask through TaskUtils with loadCallback. The decode methods scale the image so
 * its shorter side equals the display width and record that size in imageSize, which
 * initImageRects uses to centre the image. onTouch edits imageMatrix and, on release, pulls the
 * image back over the window. saveCroppedImage cuts the window region from the rotated bitmap and
 * leaves the file path in savedPath.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.HighLightView;
import com.torlaren.minhang.Tool.callback.TaskListener;
import com.torlaren.minhang.Tool.callback.TaskThread;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.http.StreamUtils;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CropImageActivity extends BaseActivity implements View.OnTouchListener {
    
    /**
     * Values of the "crop_type" extra; initViews also gives the value 2 its own window height, and
     * any other value leaves cropSize at 0.
     */
    private static final int ICON_CROP = 0;
    private static final int BG_CROP = 1;

    /**
     * Values stored in landscape and orientationMode: LANDSCAPE_LAYOUT when the decoded bitmap is
     * wider than it is tall.
     */
    private static final int PORTRAIT_LAYOUT = 0;
    private static final int LANDSCAPE_LAYOUT = 1;

    /**
     * Scaled image size, with x as width and y as height; decodeUri writes into it and
     * initImageRects reads it, so it must exist before decoding starts.
     */
    CropOffset imageSize;
    /**
     * Built by initImageRects: one of the pair copies imageRect and the other is laid out with
     * imageSize's width and height swapped.
     */
    CropRect cropRectA = null;
    CropRect cropRectB = null;
    /**
     * Screen bounds of the bitmap under imageMatrix, refreshed by mapImageRect after every touch
     * event and again at save time.
     */
    CropRect imageRect = null;
    
    int cropType;
    /**
     * Y of the highlight window's top edge, chosen so that the window is centred vertically in the
     * crop area.
     */
    int cropTop;
    /**
     * Screen height minus the header's declared layout height.
     */
    int cropAreaHeight;
    int cropWidth;
    int screenWidth;
    int screenHeight;
    /**
     * Height of the highlight window in pixels; its width is always cropWidth.
     */
    int cropSize;
    /**
     * initImageRects sets this and landscape to the same value; getScaledWidth and getScaledHeight
     * branch on both.
     */
    int orientationMode;
    int landscape;
    float rotationAngle;
    
    /*========UI elements=============*/
    HighLightView highLightView;
    Button confirmButton;
    ImageView leftHandleView;
    ImageView rightHandleView;
    /**
     * Static, so the value read from the corner_handle drawable in setupCropHandles is shared by
     * every instance.
     */
    public static int cornerHandleSize = 40;
    /**
     * 1 marks a missing or unreadable source, 2 a failed or out-of-memory decode, and 0 success;
     * showLoadError turns 1 and 2 into toasts.
     */
    private Integer errorCode = 0;
    
    private final static String IMAGE_PATH = "image_path";
    String imagePath;
    
    /**
     * Set only after the PNG has been compressed to the file without an exception.
     */
    String savedPath;
    
    /**
     * Read without null checks by the fit, bounds, touch and save methods, so it must be decoded
     * before any of them run.
     */
    Bitmap sourceBitmap;
    
    float zoomScale = 1f;
    
    /**
     * Live image-to-screen transform; savedMatrix holds a snapshot from the start of a gesture, so
     * each move reapplies the whole offset from that snapshot instead of adding up small steps.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix rotatedMatrix = new Matrix();
    Matrix rotatedMatrixAlt = new Matrix();
    Matrix fitMatrix = new Matrix();
    
    /**
     * Rotated and fitted targets computed by updateFitMatrices; clampMatrixBounds copies one of
     * them back into imageMatrix.
     */
    Matrix landscapeMatrix = new Matrix();
    Matrix portraitMatrix = new Matrix();
    /**
     * Fit scale without rotation, filled by applyFitScale.
     */
    Matrix boundMatrix = new Matrix();
    /**
     * Initial centring translation captured in initImageRects; every fit matrix starts from it.
     */
    Matrix baseMatrix = new Matrix();

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    int touchMode = NONE;

    /**
     * lastPoint is the first finger at ACTION_DOWN; midPoint and oldDistance are the pinch centre
     * and the starting finger spacing.
     */
    PointF lastPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1f;
    
    /**
     * Echoed back under "image_source" in every result intent, whether OK or canceled.
     */
    int imageSource;
    
    int unusedState = 0;
    int unusedFlag = 0;
    
    Uri imageUri;
    
    /*========Threads and Tasks=============*/
    private TaskListener loadCallback=new CropResultCallback(this);
    /**
     * Kept so trackThread can follow the load started in onCreate.
     */
    TaskThread loadTask;
    
    TaskListener decodeCallback=new CropErrorCallback(this);
    
    /**
     * Uses the header's declared layout height rather than a measured one, because views are not
     * measured yet during onCreate. Example: a 1080x1920 screen with a 150-pixel header and
     * BG_CROP gives cropAreaHeight 1770 and cropSize 1080.
     */
    private void initViews() {
        screenWidth = cropWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        RelativeLayout head = (RelativeLayout) findViewById(R.id.layout_head);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) head
                .getLayoutParams();
        cropAreaHeight = screenHeight - lp.height;
        if (cropType == ICON_CROP) {
            cropSize = (int) this.getResources().getDimension(
                    R.dimen.icon_crop_size);
        } else if (cropType == BG_CROP) {
            cropSize = screenWidth;
        } else if (cropType == 2) {
            cropSize = (int) this.getResources().getDimension(
                    R.dimen.default_bg_height);
        }
    }
    
    /**
     * Setup order matters: cropType must be read before initViews, cropTop before
     * setupCropHandles, and imageSize created before the load task starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // setContentFailed comes from BaseActivity; when the layout could not be set, none of the
        // views below exist.
        if (setContentFailed) {
            return;
        }
        highLightView = (HighLightView) findViewById(R.id.hl_crop);
        // setLayerType is looked up by reflection so the call compiles and runs even where View
        // lacks it; the highlight view is switched to a software layer.
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = View.class;
            Method method = clazz.getMethod("setLayerType", int.class,
                    Paint.class);
            method.invoke(highLightView, View.LAYER_TYPE_SOFTWARE, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.err.println("unexpected " + e);
        } catch (NoSuchMethodException e) {
            // setLayerType is not available, keep the default layer type
        } catch (InvocationTargetException e) {
            System.err.println("unexpected " + e);
        }
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new StartCropClickListener(this));
        rightHandleView = (ImageView) findViewById(R.id.right_handle_img);
        leftHandleView = (ImageView) findViewById(R.id.left_handle_img);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("image_source", imageSource);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        // getExtras() returns null when the intent carries no extras, and the next line would then
        // throw, so callers must always supply them.
        Bundle extras = getIntent().getExtras();
        cropType = extras.getInt("crop_type");
        imagePath = extras.getString(IMAGE_PATH);
        imageSource = extras.getInt("image_source");
        imageUri = extras.getParcelable("uri");
        
        initViews();
        // Example: cropAreaHeight 1770 and cropSize 1080 give cropTop 345; the highlight view gets
        // the same top, width and height.
        cropTop = (cropAreaHeight - cropSize) / 2;
        highLightView.setHighlightArea((cropAreaHeight - cropSize) / 2, cropWidth, cropSize);
        imageSize = new CropOffset(CropImageActivity.this);
        setupCropHandles();
        // The loading dialog is shown after the task is started, and trackThread registers the
        // task with the activity.
        loadTask=TaskUtils.start(new LoadCropBitmapTask(this), loadCallback);
        showLoading(getString(R.string.loading_data));
        trackThread(loadTask);
    }
    
    /**
     * Places the two corner handles just above the window's top corners. Example: a 40-pixel
     * handle, a 12dp margin of 24 pixels and cropTop 345 give a top margin of 281, and the right
     * handle's left margin is 1080 - 24 - 40 = 1016.
     */
    private void setupCropHandles() {
        Bitmap bmpCropHandle = BitmapFactory.decodeResource(getResources(), R.drawable.corner_handle);
        cornerHandleSize = bmpCropHandle.getHeight();
        RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) leftHandleView
                .getLayoutParams();
        leftLp.leftMargin = ScreenUtils.dipToPx(CropImageActivity.this, 12.0f);
        // The handle's height is taken from the decoded drawable, so cornerHandleSize must be
        // updated before these margins are computed.
        leftLp.topMargin = cropTop - cornerHandleSize - leftLp.leftMargin;
        leftHandleView.setLayoutParams(leftLp);
        RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightHandleView
                .getLayoutParams();
        rightLp.topMargin = leftLp.topMargin;
        rightLp.leftMargin = cropWidth - leftLp.leftMargin - cornerHandleSize;
        rightHandleView.setLayoutParams(rightLp);
        RotateClickListener listener = new RotateClickListener(CropImageActivity.this);
        View btnLeftRotate = findViewById(R.id.btn_rotate_left);
        View btnRightRotate = findViewById(R.id.btn_rotate_right);
        btnLeftRotate.setOnClickListener(listener);
        btnRightRotate.setOnClickListener(listener);
        layoutHandles(btnRightRotate, btnLeftRotate, leftLp.leftMargin);
    }

    /**
     * Sizes the two rotate buttons and pins the rightView argument to the left edge and the
     * leftView argument to the right edge. Example: handle 40 and dp 24 give rightView 112x88 and
     * leftView 88x88; leftView's margin is 1080 - 88 = 992, and both sit at 345 - 88 = 257.
     */
    private void layoutHandles(View rightView, View leftView,
            int dp) {
        RelativeLayout.LayoutParams rightLp = (RelativeLayout.LayoutParams) rightView
                .getLayoutParams();
        RelativeLayout.LayoutParams leftLp = (RelativeLayout.LayoutParams) leftView
                .getLayoutParams();
        rightLp.width = cornerHandleSize + dp * 3;
        rightLp.height = cornerHandleSize + dp * 2;
        leftLp.width = rightLp.height;
        leftLp.height = rightLp.height;
        rightLp.leftMargin = 0;
        leftLp.leftMargin = cropWidth - leftLp.width;
        int topOffset = cropTop - rightLp.height;
        // When the buttons are taller than the space above the window, they shrink to cropTop in
        // height and keep their existing top margins.
        if (topOffset >= 0) {
            rightLp.topMargin = topOffset;
            leftLp.topMargin = topOffset;
        } else {
            rightLp.height = cropTop;
            leftLp.height = cropTop;
        }
        leftView.setLayoutParams(leftLp);
        rightView.setLayoutParams(rightLp);
    }
    
    /**
     * Back is reported like the cancel button, as RESULT_CANCELED with the image source attached.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("image_source", imageSource);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * A null path still returns both extras, but under RESULT_CANCELED.
     */
    void finishWithPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("com.torlaren.minhang.jia.String", path);
        intent.putExtra("image_source", imageSource);
        if (path != null) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }
    
    /**
     * Both targets start from baseMatrix, rotate by rotationAngle about the crop area's centre
     * (integer halves), then scale so that the bitmap's longer side spans cropWidth;
     * orientationMode does not change the factor. Example: a 1440x1080 bitmap with cropWidth 1080
     * scales by 0.75.
     */
    private void updateFitMatrices() {
        landscapeMatrix.set(baseMatrix);
        landscapeMatrix.postRotate(rotationAngle, cropWidth / 2, cropAreaHeight / 2);
        portraitMatrix.set(baseMatrix);
        portraitMatrix.postRotate(rotationAngle, cropWidth / 2, cropAreaHeight / 2);
        if (orientationMode == 1) {
            float scale = 0;
            if (landscape == 1) {
                scale = cropWidth * 1.0f / sourceBitmap.getWidth();
            } else {
                scale = cropWidth * 1.0f / sourceBitmap.getHeight();
            }
            landscapeMatrix.postScale(scale, scale, cropWidth / 2, cropAreaHeight / 2);
            portraitMatrix.postScale(scale, scale, cropWidth / 2, cropAreaHeight / 2);
        } else {
            float scale = 0;
            if (landscape == 1) {
                scale = cropWidth * 1.0f / sourceBitmap.getWidth();
            } else {
                scale = cropWidth * 1.0f / sourceBitmap.getHeight();
            }
            landscapeMatrix.postScale(scale, scale, cropWidth / 2, cropAreaHeight / 2);
            portraitMatrix.postScale(scale, scale, cropWidth / 2, cropAreaHeight / 2);
        }
    }
    
    /**
     * Fills boundMatrix with the same fit factor as updateFitMatrices uses, but without
     * rotation.
     */
    private void applyFitScale(Matrix baseMatrix) {
        // The parameter hides the field of the same name; initImageRects passes that field in. The
        // scale pivot is the crop area's centre, as in updateFitMatrices.
        boundMatrix.set(baseMatrix);
        float scale = 0;
        if (landscape == 1) {
            scale = cropWidth * 1.0f / sourceBitmap.getWidth();
        } else {
            scale = cropWidth * 1.0f / sourceBitmap.getHeight();
        }
        boundMatrix.postScale(scale, scale, cropWidth / 2, cropAreaHeight / 2);
    }

    /**
     * 初始化crop框的几个tag
     */
    final void initImageRects() {
        // Needs sourceBitmap and imageSize to be filled first. Example: a scaled height of 1080 in
        // a 1770-pixel crop area gives top = -(1080 - 1770) / 2 = 345, which centres the image
        // vertically; left goes negative only when the image is wider than cropWidth.
        if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
            landscape = LANDSCAPE_LAYOUT;
        } else {
            landscape = PORTRAIT_LAYOUT;
        }
        orientationMode = landscape;
        float top = -(imageSize.y - cropAreaHeight) / 2;
        float left = 0;
        if (imageSize.x > cropWidth) {
            left = -(imageSize.x - cropWidth) / 2;
        }
        imageRect = new CropRect(CropImageActivity.this);
        imageRect.left = left;
        imageRect.top = top;
        imageRect.right = imageRect.left + sourceBitmap.getWidth();
        imageRect.bottom = imageRect.top + sourceBitmap.getHeight();
        // postTranslate adds to whatever imageMatrix already holds, and baseMatrix copies the
        // result as the start of every fit matrix.
        imageMatrix.postTranslate(left, top);
        baseMatrix.set(imageMatrix);
        applyFitScale(baseMatrix);
        // The second layout swaps imageSize.x and imageSize.y, giving the image's bounds after a
        // quarter turn.
        left = 0;
        if (imageSize.y > cropWidth) {
            left = -(imageSize.y - cropWidth) / 2;
        }
        top = -(imageSize.x - cropAreaHeight) / 2;
        // In landscape, cropRectA keeps the current bounds and cropRectB gets the swapped ones; in
        // portrait the roles are reversed.
        if (landscape == LANDSCAPE_LAYOUT) {
            cropRectA = new CropRect(CropImageActivity.this, imageRect);
            cropRectB = new CropRect(CropImageActivity.this);
            cropRectB.left = left;
            cropRectB.top = top;
            cropRectB.right = cropRectB.left + imageSize.y;
            cropRectB.bottom = imageRect.top + imageSize.x;
        } else if (landscape == PORTRAIT_LAYOUT) {
            cropRectB = new CropRect(CropImageActivity.this, imageRect);
            cropRectA = new CropRect(CropImageActivity.this);
            cropRectA.left = left;
            cropRectA.top = top;
            cropRectA.right = cropRectA.left + imageSize.y;
            cropRectA.bottom = imageRect.top + imageSize.x;
        }
    }
    
    /**
     * Acts only on a null bitmap; with errorCode 0 the activity finishes without a toast.
     */
    void showLoadError(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            if (errorCode == 1) {
                toast.show(getResources().getString(R.string.load_image_failure),
                        1);
            } else if (errorCode == 2) {
                toast.show(getResources().getString(R.string.load_image_outofmemory),
                        1);
            }
            finish();
        }
    }

    /**
     * A bounds-only pass reads the size, then the pixels are decoded from a freshly opened stream,
     * because the first stream has been consumed. Example: a 4000x3000 photo on a 1080x1920
     * display gives ratios 3.7 and 1.56 and a target of 1440x1080; inSampleSize becomes floor(3.7)
     * = 3, and the roughly 1333x1000 decode is stretched onto the 1440x1080 bitmap.
     */
    Bitmap decodeUri(Uri uri) {
        Bitmap result = null;
        int sideLength = getWindowManager().getDefaultDisplay().getWidth();
        int sideHeight = getWindowManager().getDefaultDisplay().getHeight();
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        try {
            InputStream inputStream = getContentResolver().openInputStream(
                    uri);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream);
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bufferedInputStream, null, decodeOptions);
            bufferedInputStream.close();
        } catch (Exception e) {
            errorCode = 1;
            decodeOptions = null;
        }
        if (decodeOptions == null) {
            return result;
        }
        float scaleWidth = 1.0f * decodeOptions.outWidth / sideLength;
        float scaleHeight = 1.0f * decodeOptions.outHeight / sideHeight;
        int imageWidth;
        int imageHeight;
        // The shorter side is set to the display width and the longer side is scaled to keep the
        // aspect ratio, using integer arithmetic.
        if (decodeOptions.outWidth > decodeOptions.outHeight) {
            imageHeight = sideLength;
            imageWidth = decodeOptions.outWidth * imageHeight
                    / decodeOptions.outHeight;
        } else {
            imageWidth = sideLength;
            imageHeight = decodeOptions.outHeight * imageWidth
                    / decodeOptions.outWidth;
        }
        imageSize.y = imageHeight;
        imageSize.x = imageWidth;
        // When either ratio truncates to 0, the source is smaller than the display on that side;
        // it is decoded without sampling and drawn enlarged onto the target bitmap.
        if ((int) scaleWidth == 0 || (int) scaleHeight == 0) {
            Rect destRect = new Rect(0, 0, imageWidth, imageHeight);
            result = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.ARGB_8888);
            Bitmap bitmap = decodeBitmapFromStream(decodeOptions);
            if (bitmap != null)
                new Canvas(result).drawBitmap(bitmap, null, destRect,
                        null);
            else
                result = null;
            if (result == null)
                errorCode = 2;
        } else {
            // The sample size is the floor of the larger ratio, so the decode is never smaller
            // than the target before it is drawn to the exact size.
            if (scaleWidth > 1 || scaleHeight > 1) {
                if (scaleHeight > scaleWidth) {
                    decodeOptions.inSampleSize = (int) FloatMath
                            .floor(scaleHeight);
                } else {
                    decodeOptions.inSampleSize = (int) FloatMath
                            .floor(scaleWidth);
                }
            }
            Bitmap tempBitmap = null;
            try {
                decodeOptions.inJustDecodeBounds = false;
                tempBitmap = decodeBitmapFromStream(decodeOptions);
            } catch (OutOfMemoryError e) {
            }
            if (tempBitmap == null) {
                errorCode = 2;
            } else {
                Rect destRect = new Rect(0, 0, imageWidth,
                        imageHeight);
                result = Bitmap.createBitmap(imageWidth, imageHeight,
                        Bitmap.Config.ARGB_8888);
                new Canvas(result).drawBitmap(tempBitmap, null, destRect,
                        null);
                // errorCode is reset to 0 only on this success path.
                errorCode = 0;
            }
        }
        return result;
    }

    /**
     * Decodes pixels from the imageUri field with the given options; both an OutOfMemoryError and
     * any other exception make it return null.
     */
    private Bitmap decodeBitmapFromStream(BitmapFactory.Options decodeOptions) {
        Bitmap bitmap;
        bitmap = null;
        try {
            InputStream inputStream = getContentResolver().openInputStream(
                    imageUri);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream);
            decodeOptions.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(bufferedInputStream, null,
                    decodeOptions);
            bufferedInputStream.close();
        } catch (OutOfMemoryError e) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }
    
    /**
     * Same sizing and sampling rules as decodeUri, but it reads from a file path and writes the
     * target size into the given object. A null path or a missing file sets errorCode 1 and
     * returns null.
     */
    Bitmap decodeFromPath(String path, CropOffset size) {
        Bitmap result = null;
        if (path == null) {
            errorCode = 1;
            return result;
        }
        File imageFile = new File(path);
        if (imageFile == null || !imageFile.exists()) {
            errorCode = 1;
            return result;
        }
        int sideLength = getWindowManager().getDefaultDisplay().getWidth();
        int sideHeight = getWindowManager().getDefaultDisplay().getHeight();
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, decodeOptions);
        float scaleWidth = 1.0f * decodeOptions.outWidth / sideLength;
        float scaleHeight = 1.0f * decodeOptions.outHeight / sideHeight;
        int imageWidth;
        int imageHeight;
        if (decodeOptions.outWidth > decodeOptions.outHeight) {
            imageHeight = sideLength;
            imageWidth = decodeOptions.outWidth * imageHeight
                    / decodeOptions.outHeight;
        } else {
            imageWidth = sideLength;
            imageHeight = decodeOptions.outHeight * imageWidth
                    / decodeOptions.outWidth;
        }
        size.y = imageHeight;
        size.x = imageWidth;
        // An image smaller than the display is decoded at full size; a failed decode or an
        // OutOfMemoryError here returns null and leaves errorCode as it was.
        if ((int) scaleWidth == 0 || (int) scaleHeight == 0) {
            try {
                Rect destRect = new Rect(0, 0, imageWidth,
                        imageHeight);
                result = Bitmap.createBitmap(imageWidth, imageHeight,
                        Bitmap.Config.ARGB_8888);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null)
                    new Canvas(result).drawBitmap(bitmap, null, destRect,
                            null);
                else
                    result = null;
            } catch (OutOfMemoryError e) {
                result = null;
            }
        } else {
            if (scaleWidth > 1 || scaleHeight > 1) {
                if (scaleHeight > scaleWidth) {
                    decodeOptions.inSampleSize = (int) FloatMath
                            .floor(scaleHeight);
                } else {
                    decodeOptions.inSampleSize = (int) FloatMath
                            .floor(scaleWidth);
                }
            }
            Bitmap tempBitmap = null;
            try {
                decodeOptions.inJustDecodeBounds = false;
                tempBitmap = BitmapFactory.decodeFile(path, decodeOptions);
            } catch (OutOfMemoryError e) {
            }
            if (tempBitmap == null)
                errorCode = 2;
            else {
                Rect destRect = new Rect(0, 0, imageWidth,
                        imageHeight);
                result = Bitmap.createBitmap(imageWidth, imageHeight,
                        Bitmap.Config.ARGB_8888);
                new Canvas(result).drawBitmap(tempBitmap, null, destRect,
                        null);
                errorCode = 0;
            }
        }
        return result;
    }

    /**
     * When the image covers the whole window, the window region is cut out of the rotated bitmap;
     * otherwise the whole rotated bitmap is saved. Every failure, including an OutOfMemoryError,
     * is rethrown through sneakyThrow.
     */
    final void saveCroppedImage() {
        imageRect = mapImageRect(imageMatrix);
        // Holds the display width in pixels, which is the output width of the cropped bitmap.
        int bottom = getResources().getDisplayMetrics().widthPixels;
        
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate(rotationAngle);
        Bitmap croppedBitmap = null;
        try {
            if (imageRect.left <= 0 && imageRect.right >= cropWidth && imageRect.top <= cropTop
                    && imageRect.bottom >= cropTop + cropSize) {
                Bitmap rotatedBitmap = null;
                try {
                    rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                            sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotationMatrix, true);
                    croppedBitmap = Bitmap.createBitmap(bottom, cropSize, Bitmap.Config.ARGB_8888);
                    Canvas cavans = new Canvas(croppedBitmap);
                    RectF rectF = new RectF(0, 0, bottom, cropSize);
                    float left = imageRect.left;
                    float right = imageRect.right;
                    float top = imageRect.top;
                    float bottomCrop = 0;
                    // All three cases give cropTop - top, the distance in screen pixels from the
                    // image's top edge down to the window's top edge.
                    if (top > 0) {
                        bottomCrop = cropTop - top;
                    } else if (top == 0) {
                        bottomCrop = cropTop;
                    } else if (top < 0) {
                        bottomCrop = -top + cropTop;
                    }
                    // Screen pixels per bitmap pixel. Example: bounds from -360 to 1800 over a
                    // 1440-pixel bitmap give 1.5; with top 0 the offsets are 360 / 1.5 = 240 and
                    // 345 / 1.5 = 230, and the source rectangle (240, 230, 960, 950) is drawn onto
                    // 1080x1080.
                    float width = Math.abs(left - right) * 1.0f
                            / rotatedBitmap.getWidth();
                    float offsetX = Math.abs(left) / width;
                    float offsetY = Math.abs(bottomCrop) * 1.0f / width;
                    Rect src = new Rect((int) offsetX, (int) offsetY,
                            (int) (offsetX + (int) (bottom * 1.0f / width)),
                            (int) (offsetY + (int) (cropSize * 1.0f / width)));
                    cavans.drawBitmap(rotatedBitmap, src, rectF, null);
                } catch (Exception e) {
                    throw new ApiException(100000, -1);
                } catch (OutOfMemoryError e) {
                    throw new ApiException(100000, -1);
                } finally {
                    // The rotated copy is recycled whether or not drawing succeeded; the cropped
                    // bitmap is recycled after it is written.
                    if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                        rotatedBitmap.recycle();
                    }
                }
            } else {
                try {
                    croppedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                            sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotationMatrix, true);
                } catch (Exception e) {
                    throw new ApiException(100000, -1);
                } catch (OutOfMemoryError e) {
                    throw new ApiException(100000, -1);
                }
            }
            FileOutputStream outputStream = null;
            File file = null;
            String cachePath = ImageCache.getTempDir();
            String name = null;
            // The output file name depends only on cropType, inside ImageCache's temp directory.
            if (cropType == 2) {
                name = "cover.png";
            } else if (cropType == ICON_CROP) {
                name = "cover.png";
            } else {
                name = "icon.png";
            }
            file = new File(cachePath, name);
            try {
                outputStream = FileUtils.openOutputStreamSafely(file);
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        outputStream);
                savedPath = file.getAbsolutePath();
            } catch (Exception e1) {
                throw new ApiException(40000, e1, -1);
            } catch (OutOfMemoryError e) {
                throw new ApiException(100000, -1);
            } finally {
                if(croppedBitmap!=null && !croppedBitmap.isRecycled()){
                    croppedBitmap.recycle();
                }
                StreamUtils.closeQuietly(outputStream);
            }
            
        } catch (Throwable thrown) {
            // Throwable is caught so that checked exceptions leave the method without a throws
            // clause; sneakyThrow throws them unchanged.
            throw CropImageActivity.<RuntimeException>sneakyThrow(thrown);
        }
    }
    
    /**
     * Maps the bitmap's full bounds through the imageMatrix field; under rotation the result is
     * the axis-aligned box around the rotated image.
     */
    CropRect mapImageRect(Matrix m) {
        CropRect imageRect=new CropRect(this);
        RectF mRect = new RectF();
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = sourceBitmap.getWidth();
        mRect.bottom = sourceBitmap.getHeight();
        imageMatrix.mapRect(mRect);
        imageRect.left = mRect.left;
        imageRect.right = mRect.right;
        imageRect.top = mRect.top;
        imageRect.bottom = mRect.bottom;
        return imageRect;
    }
    
    /**
     * Runs when a finger lifts during a pinch. In landscape, imageMatrix is reset to
     * landscapeMatrix if the image leaves uncovered any part of the full width or the band from
     * minY to maxY; in portrait, imageMatrix is set to portraitMatrix either way. Example:
     * 1440x1080 with cropWidth 1080 gives a scaled width of 810, so minY = 480 and maxY = 1290.
     */
    void clampMatrixBounds(HighLightView view, Matrix matrix) {
        CropRect mRect = mapImageRect(matrix);
        updateFitMatrices();
        if (orientationMode == LANDSCAPE_LAYOUT) {
            int minY = (cropAreaHeight - Math.round(getScaledWidth())) / 2;
            int maxY = (cropAreaHeight + Math.round(getScaledWidth())) / 2;
            if (mRect.left > 0 || mRect.top > minY || mRect.right < cropWidth
                    || mRect.bottom < maxY) {
                imageMatrix.set(landscapeMatrix);
            }
        } else {
            int minX = (cropWidth - Math.round(getScaledHeight())) / 2;
            int maxX = (cropWidth + Math.round(getScaledHeight())) / 2;
            if (mRect.left > minX || mRect.top > cropTop || mRect.right < maxX
                    || mRect.bottom < cropTop + cropWidth) {
                imageMatrix.set(portraitMatrix);
            } else {
                imageMatrix.set(portraitMatrix);
            }
        }
    }
    
    /**
     * Under the values initImageRects sets, this returns the fitted shorter side for a portrait
     * bitmap and cropWidth for a landscape one.
     */
    private float getScaledHeight() {
        if (landscape == LANDSCAPE_LAYOUT) {
            if (orientationMode == 0) {
                return sourceBitmap.getHeight() * 1.0f
                        / (sourceBitmap.getWidth() * 1.0f / cropWidth);
            } else {
                return cropWidth * 1.0f;
            }
        } else {
            if (orientationMode == 0) {
                return sourceBitmap.getWidth() * 1.0f
                        / (sourceBitmap.getHeight() * 1.0f / cropWidth);
            } else {
                return cropWidth * 1.0f;
            }
        }
    }

    /**
     * Under the values initImageRects sets, this returns the fitted shorter side for a landscape
     * bitmap and cropWidth for a portrait one.
     */
    private float getScaledWidth() {
        if (landscape == LANDSCAPE_LAYOUT) {
            if (orientationMode == LANDSCAPE_LAYOUT) {
                return sourceBitmap.getHeight() * 1.0f
                        / (sourceBitmap.getWidth() * 1.0f / cropWidth);
            } else {
                return cropWidth * 1.0f;
            }
        } else {
            if (orientationMode == LANDSCAPE_LAYOUT) {
                return sourceBitmap.getWidth() * 1.0f
                        / (sourceBitmap.getHeight() * 1.0f / cropWidth);
            } else {
                return cropWidth * 1.0f;
            }
        }
    }
    
    /**
     * Runs when the last finger lifts and shifts the image so that its edges do not sit inside the
     * required area. Every test uses the bounds from before any shift, so two opposite shifts can
     * both apply. Example: a left edge at 30 in landscape moves the image by -30.
     */
    void translateWithinBounds(HighLightView view, Matrix matrix) {
        CropRect mRect = new CropRect(this);
        RectF rect = new RectF();
        rect.left = 0;
        rect.top = 0;
        rect.right = sourceBitmap.getWidth();
        rect.bottom = sourceBitmap.getHeight();
        imageMatrix.mapRect(rect);
        mRect.left = rect.left;
        mRect.right = rect.right;
        mRect.top = rect.top;
        mRect.bottom = rect.bottom;
        // In landscape the image must span the full width and the band from minY to maxY; in
        // portrait it must span minX to maxX and the square from cropTop down to cropTop +
        // cropWidth.
        if (orientationMode == LANDSCAPE_LAYOUT) {
            LogUtils.v("TouchINFO", cropAreaHeight + " " + getScaledWidth());
            int minY = (cropAreaHeight - Math.round(getScaledWidth())) / 2;
            int maxY = (cropAreaHeight + Math.round(getScaledWidth())) / 2;
            LogUtils.v("Touch", minY + " " + maxY);
            LogUtils.v("Touch", mRect.left + " " + mRect.top + " "
                    + mRect.right + " " + mRect.bottom);
            if (mRect.left > 0) {
                imageMatrix.postTranslate(-mRect.left, 0);
            }
            if (mRect.top > minY) {
                imageMatrix.postTranslate(0, -(mRect.top - minY));
            }
            if (mRect.right < cropWidth) {
                imageMatrix.postTranslate(cropWidth - mRect.right, 0);
            }
            if (mRect.bottom < maxY) {
                imageMatrix.postTranslate(0, maxY - mRect.bottom);
            }
        } else if (orientationMode == PORTRAIT_LAYOUT) {
            int minX = (cropWidth - Math.round(getScaledHeight())) / 2;
            int maxX = (cropWidth + Math.round(getScaledHeight())) / 2;
            if (mRect.left > minX) {
                imageMatrix.postTranslate(minX - mRect.left, 0);
            }
            if (mRect.top > cropTop) {
                imageMatrix.postTranslate(0, -(mRect.top - cropTop));
            }
            if (mRect.right < maxX) {
                imageMatrix.postTranslate(maxX - mRect.right, 0);
            }
            if (mRect.bottom < cropTop + cropWidth) {
                imageMatrix.postTranslate(0, cropTop + cropWidth
                        - mRect.bottom);
            }
        }
    }
    
    /**
     * Handles events only from highLightView and consumes them. After any action the matrix is
     * pushed to the view and imageRect is refreshed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == highLightView) {
            HighLightView view = (HighLightView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                lastPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            // Action code 5 marks a second finger going down; the spacing and midpoint taken here
            // are the baseline for the zoom.
            case 5:
                oldDistance = spacing(event);
                savedMatrix.set(imageMatrix);
                computeMidPoint(midPoint, event);
                touchMode = ZOOM;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                clampMatrixBounds(view, imageMatrix);
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                translateWithinBounds(view, imageMatrix);
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == DRAG) {
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - lastPoint.x,
                            event.getY() - lastPoint.y);
                } else if (touchMode == ZOOM) {
                    float newDist = spacing(event);
                    LogUtils.d("Touch", "newDist=" + newDist);
                    // Skips frames where the fingers are within 10 pixels of each other, which
                    // keeps the ratio from jumping. Example: a spacing that grows from 200 to 300
                    // scales the snapshot by 1.5 about midPoint.
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        float tScale = newDist / oldDistance;
                        imageMatrix.postScale(tScale, tScale, midPoint.x,
                                midPoint.y);
                    }
                }
                break;
            }
            view.setImageMatrix(imageMatrix);
            imageRect = mapImageRect(imageMatrix);
            return true;
        }
        return false;
    }

    /**
     * Reads pointers 0 and 1, so the event must hold at least two pointers; it is called only when
     * a second finger is down or in ZOOM mode.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers, used as the pivot for the pinch scale.
     */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The call site infers T as RuntimeException, so no throws clause is needed; the cast is
        // erased and not checked, so the original Throwable propagates and no value is ever
        // returned.
        throw (T) thrown;
    }

}
