/*
 * Shows either one photo or a swipeable list of photos passed in the launching Intent's extras,
 * and the integer type extra picks the image size, the source and the retry behaviour. onCreate
 * reads the extras and sets up either the title bar and bottom buttons (multi-photo mode) or a
 * save button (single photo of type 2 or 3), then calls loadImage. loadImage first tries the
 * soft-reference cache, then a local or cached load, then a network task when retryable.
 * showNextPhoto and showPreviousPhoto wrap around the list, keep recentPhotos as a window of up to
 * three paths, and evictCache drops cached bitmaps outside that window. deletePhoto and
 * moveToCover send PhotoRequest tasks for types 1 (icon) and 5 (cover), and finish hands
 * changedPhotos back to the caller.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.CTMViews.views.ZoomImageView;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.exception.ApiException;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.ImageCache;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.ScaleMode;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.listener.MediaLongClickListener;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.request.PhotoRequest;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.entity.Profile;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class PhotoViewActivity extends BaseActivity implements AlignChangeListener {

    /**
     * Static, so every instance shares it; used for the type 3 file-path lookup and for cached
     * loads of the other non-placeholder types.
     */
    static ImageCache imageManager = DownloadedImageCache.getImageDirName();

    /**
     * Bitmap currently on screen; it is recycled in onDestroy.
     */
    Bitmap bitmap;
    ZoomImageView imageView;
    ImageSize imageSize;
    private TitleActionBar titleBar;
    /**
     * Read from the flag extra with default 0; used only to pick the type 4 placeholder bitmap.
     */
    private int flag;
    // 是否需要重试
    private boolean retryable = true;
    boolean selectable = false;
    // 是否有多次需要浏览
    boolean multiple = false;

    /**
     * In multiple mode this is replaced by photos.get(currentIndex) and follows each page change.
     */
    String currentPhoto;
    /**
     * Indexed in parallel with photoIds and photoCreateAt through currentIndex, so those lists
     * must be at least as long as this one.
     */
    List photos;
    List photoIds;
    private String studentId;
    /**
     * Returned by finish() under the Object extra with Type 1 whenever it is non-empty.
     */
    ArrayList changedPhotos = new ArrayList();
    List photoCreateAt;
    /**
     * Taken from the index extra (default 0) with no bounds check, so it must lie in
     * 0..photos.size()-1 when photos is non-empty.
     */
    int currentIndex = 0;
    int type;

    /**
     * Maps a photo uri to a SoftReference of its Bitmap; the collector may clear these, so lookups
     * check for null. It is filled only in multiple mode.
     */
    HashMap bitmapCache = new HashMap();

    /**
     * Paths of the current photo and its most recent neighbours, at most three entries; evictCache
     * keeps only these bitmaps.
     */
    private List recentPhotos = new ArrayList();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_activity);
        // When the layout could not be set, no extras are read, nothing is loaded and the
        // activity stays open.
        if(setContentFailed)return;
        //初始化取到的参数
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentPhoto = extras.getString("com.torlaren.minhang.jia.String");
            type = extras.getInt("com.torlaren.minhang.jia.Type");
            flag = extras.getInt("com.torlaren.minhang.jia.flag", 0);
            photos = extras.getStringArrayList("photos");
            photoIds = extras.getStringArrayList("photoIds");
            photoCreateAt = extras.getStringArrayList("photoCreateAt");
            studentId = extras.getString("com.torlaren.minhang.jia.medal_grid.student_id");
            currentIndex = extras.getInt("index", 0);

            // Multi-photo mode is chosen only by a non-empty photos list; a lone currentPhoto
            // stays in single mode.
            if (photos != null && photos.size() > 0) {
                multiple = true;
            }

            // Example: a null String extra with an empty photos list reaches the finish() below
            // and the activity closes at once.
            if (currentPhoto != null || (photos != null && photos.size() != 0)) {
                titleBar = ((TitleActionBar) findViewById(R.id.id_7f0d00a6));

                if (multiple) {
                    setupTitleAndButtons();
                    // The index into photos overrides any String extra, so in multiple mode the
                    // passed currentPhoto is ignored.
                    currentPhoto = (String) photos.get(currentIndex);
                    // 最近显示出来的第一张图片的地址currentPhoto
                    recentPhotos.add(currentPhoto);
                }else{
                    titleBar.setVisibility(View.GONE);
                    // Only the locally viewed types 2 and 3 offer saving; other single photos show
                    // no bottom bar.
                    if(type == 2 || type == 3) {
                        showSaveButton();
                    }
                }
                loadImage(currentPhoto);
            } else {
                finish();
            }

        } else {
            finish();
        }
    }

    private void showSaveButton() {
        LinearLayout bottom = (LinearLayout) findViewById(R.id.id_7f0d023b);
        bottom.setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.id_7f0d023c)).setOnClickListener(new PhotoViewSaveListener(this));
    }

    /**
     * Type 6 gets a size-3 title with no right image and no bottom bar. Other types get a size-1
     * title with a right image, and the refresh button is shown only when studentId is the
     * viewer's own id or the profile's kid id.
     */
    private void setupTitleAndButtons() {
        int rightImg;
        int titleSize;
        if(type == 6){
            titlePicId = R.drawable.drawable_7f0206b1;
            titleSize = 3;
            rightImg = 0;
        } else {
            titleSize = 1;
            rightImg = R.drawable.drawable_7f0201d3;
        }
        titleBar.configure(titleSize, title, titlePicId, cameraTitle, 0, null, rightImg);
        titleBar.setTitleActionBarListener(this);
        updateTitleCount();

        LinearLayout bottom = (LinearLayout) findViewById(R.id.id_7f0d0494);
        if (type == 6) {
            //首页封面不需要显示复选和刷新按钮
            bottom.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.VISIBLE);
            Button refresh = (Button) findViewById(R.id.id_7f0d0495);
            //如果是家长查看孩子信息
            Profile profile = ProfileDao.getProfile();
            if ((profile.kidUserId!=null &&profile.kidUserId.equals(studentId)) || profile.id.equals(studentId)) {
                refresh.setOnClickListener(new PhotoViewRefreshListener(this));
            } else {
                // 教师进入照片浏览器或者其他成员进入孩子页面不能刷新
                refresh.setVisibility(View.GONE);
            }

            ((Button) findViewById(R.id.id_7f0d0496)).setOnClickListener(new PhotoViewLongPressListener(this));
        }
    }

    /**
     * Dialog text is the set-as-icon prompt for type 1 and the set-as-cover prompt for any other
     * type; OK runs PhotoViewConfirmCallback.
     */
    final void confirmDelete() {
        String confirm;
        if (type == 1) {
            confirm = getString(R.string.photo_view_set_as_icon);
        } else {
            confirm = getString(R.string.photo_view_set_as_cover);

        }
        ViewUtils.showDialogWithCode(this, confirm, null,
                R.string.app_ok, new PhotoViewConfirmCallback(this));
    }

    final void showConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.photo_delete_confirm)
                .setPositiveButton(R.string.common_ok, new PhotoDeleteConfirmListener(this))
                .setNegativeButton(R.string.common_cancel, new DismissDialogListener(this)).create();
        dialog.show();
    }

    /**
     * Reached from a RIGHT alignment change in the title bar; OK runs
     * PhotoViewSecondConfirmCallback.
     */
    private void showConfirmPrompt() {
        String confirm = getString(R.string.photo_delete_from_album_confirm);
        ViewUtils.showDialogWithCode(this, confirm, null,
                R.string.app_ok, new PhotoViewSecondConfirmCallback(this));
    }

    //删除头像或者宝贝封面
    final void deletePhoto() {
        // Only type 1 (icon) and type 5 (cover) can be deleted; any other type throws ApiException
        // before a request is built.
        String subType;
        if(type==1){
            subType = "icon";
        }else if(type==5){
            subType = "cover";
        }else{
            throw new ApiException(30000, "bad type", -1);
        }
        String userId = AccountDao.getCurrentUserId();
        String studentIdTemp;
        // 如果不是当前用户的宝宝封面，就对宝宝进行操作
        if(!userId.equals(studentId)){
            studentIdTemp = studentId;
        }else {
            studentIdTemp = null;

        }

        // The last remaining photo is never deleted; only a toast is shown.
        if(photos.size()<=1){
            Toast.makeText(PhotoViewActivity.this, R.string.photo_cannot_delete_current, Toast.LENGTH_SHORT).show();
        }else{
            TaskUtils.start(PhotoRequest.forPhotoDelete(subType, (String) photoIds.get(currentIndex),studentIdTemp),
                    new PhotoDeleteCallback(this));
        }
    }

    //移动头像或者宝贝封面置于首位
    final void moveToCover() {
        String subType;
        int titleID;
        if(type==1){
            subType = "icon";
            titleID = R.string.photo_setting_icon;
        }else if(type==5){
            subType = "cover";
            titleID = R.string.photo_setting_cover;
        }else{
            throw new ApiException(30000, "bad type", -1);
        }

        String userId = AccountDao.getCurrentUserId();
        String studentIdTemp;
        if(!userId.equals(studentId)){
            studentIdTemp = studentId;
        }else {
            studentIdTemp = null;

        }

        //只有一张或者第一张不操作
        if(photos.size()<=1 || currentIndex == 0){
            // Nothing needs moving, so the caller just gets the Type 2 result.
            finishWithResult();
        }else{
            TaskUtils.start(PhotoRequest.forPhotoUpdate(subType, (String) photoIds.get(currentIndex), studentIdTemp),
                    new PhotoAfterCallback(this));
            // The loading indicator appears only after the update task has been started.
            showLoading(getString(titleID));
        }
    }

    /**
     * Sets Type 2, but the finish() override calls setResult again with Type 1 when changedPhotos
     * is non-empty, so that result takes its place.
     */
    final void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("com.torlaren.minhang.jia.Type", 2);
        setResult(RESULT_OK,intent);
        finish();
    }

    private void updateTitleCount() {
        if (titleBar != null) {
            // Example: index 0 of five photos shows "1/5".
            titleBar.setMiddleText(String.valueOf(currentIndex + 1)+"/"+photos.size());
        }
    }

    /**
     * Per type: 0 and 6 load medium and retry, 1 and 5 load the original and retry, 2 loads medium
     * from the given path without retry, 3 loads medium from the cache's existing file without
     * retry, and 4 uses a placeholder.
     */
    private void loadImage(String uri) {
        String path = uri;
        switch (type) {
            case 0:
            case 6:
                imageSize = ImageSize.MEDIUM;
                retryable = true;
                break;

            case 1:
            case 5:
                imageSize = ImageSize.ORIGINAL;
                retryable = true;
                break;

            case 2:
                imageSize = ImageSize.MEDIUM;
                retryable = false;
                break;

            case 3:

                imageSize = ImageSize.MEDIUM;
                retryable = false;

                // Looks up currentPhoto rather than uri; the shown callers always pass
                // currentPhoto, so both match.
                path = imageManager.getExistingFilePath(currentPhoto, imageSize);
                break;

            case 4:
                // Type 4 leaves imageSize and retryable as they were, since the placeholder path
                // needs neither.
                break;

            default:
                // An unknown type closes the activity without loading.
                finish();
                return;
        }

        if (multiple) {
            // Cache hit: a bitmap still held by its soft reference is shown without reloading.
            SoftReference bitmapRef = (SoftReference) bitmapCache.get(currentPhoto);
            if (bitmapRef != null) {
                bitmap = (Bitmap) bitmapRef.get();
                if (bitmap != null) {
                    setupImageView();
                    return;
                }
            }
        }

        try {
            if (type == 2) {
                // Type 2 decodes the file at path, scaled against the display width.
                bitmap = ImageUtil.loadBitmap(path,
                        getWindowManager().getDefaultDisplay().getWidth(), ScaleMode.MAX_SIZE);
            } else if (type == 4) {
                bitmap = ImageLoader.getPlaceholderBitmap(this, flag);
            } else {
                bitmap = ImageLoader.getCachedBitmap(imageManager, path, imageSize);
            }

            if (bitmap == null) {
                // Retryable types start a network load, which shows the image later. Non-retryable
                // ones throw, and the catch below shows the failure toast and closes.
                if(retryable) {
                    loadFromNetwork();
                }else{
                    throw new ApiException(30000, -1);
                }
                return;
            }

            if (multiple) {
                // Stored under uri, which callers pass as currentPhoto, so later cache lookups
                // find it.
                bitmapCache.put(uri, new SoftReference(bitmap));
            }
        } catch (Exception ex) {
            Toast.makeText(PhotoViewActivity.this, R.string.photo_viewer_loading_failure, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        setupImageView();
    }

    final void setupImageView() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight();
        int dipToPx = 0;
        if(multiple) {
            // In multiple mode the title bar's 44dp is also taken off the height. Example: a
            // 1920px display with a 72px status bar at 3x density leaves 1920-72-132 = 1716px.
            dipToPx = ScreenUtils.dipToPx(this, 44.0F);
        }
        imageView = (ZoomImageView) findViewById(R.id.id_7f0d05e2);
        Display dm = getWindowManager().getDefaultDisplay();
        imageView.setBitmap(this, dm.getWidth(), dm.getHeight() - statusBarHeight - dipToPx,
                bitmap);
        imageView.setOnTouchListener(new PhotoViewTouchListener(this, 0, 0));
        imageView.setOnClickListener(new PhotoViewCloseListener(this));

        // Only server-hosted types 0, 1, 5 and 6 get the long-press media menu.
        if (type==0 || type==6 || type==1
                || type==5) {
            String thumbNailId = null;
            if (multiple && type!=6) {
                String urlType;
                if(type==5){
                    urlType = "COVER_";
                }else if(type==1){
                    urlType = "ICON_";
                }else if(type==0 || type==6){
                    urlType = "DEFAULT_";
                }else{
                    throw new ApiException(30000, "type is error", -1);
                }
                // Example: type 5 with a createAt of "X" gives "COVER_X"; in single mode and for
                // type 6 the id stays null.
                thumbNailId = urlType+(String) photoCreateAt.get(currentIndex);

            }
            imageView.setOnLongClickListener(new MediaLongClickListener(this, 2, currentPhoto,
                    thumbNailId));
        }
    }

    @Override
    public void onBackPressed() {
        // Routed through the finish() override so changed photos still reach the caller.
        finish();
    }

    @Override
    public void finish(){
        // Runs on every close, whether from back, an image tap or a load failure.
        if (changedPhotos != null && changedPhotos.size()>0) {
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.Object", changedPhotos);
            intent.putExtra("com.torlaren.minhang.jia.Type", 1);
            setResult(RESULT_OK, intent);
        }
        super.finish();
        // Set right after super.finish() so the exit uses the given animation.
        overridePendingTransition(0, R.anim.anim_7f04000d);
    }

    @Override
    public void onDestroy() {
        // The map is cleared after recycling so no soft reference to the recycled bitmap is kept.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (bitmapCache != null) {
            bitmapCache.clear();
        }
        super.onDestroy();
    }

    private void loadFromNetwork() {
        // The task is registered through addTask and its result handled by
        // PhotoViewResultCallback.
        addTask(TaskUtils.start(new PhotoViewLoadTask(this), new PhotoViewResultCallback(this)));
        showLoading(getString(R.string.photo_view_loading));
    }

    final void showNextPhoto() {

        if(photos.size()!=0) {
            // Wraps around. Example: with three photos, index 2 goes to 0.
            if (currentIndex >= photos.size() - 1) {
                // 如果已经滑完，则跳转回第一张;
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            currentPhoto = (String) photos.get(currentIndex);

            // The window is updated before loading, and eviction runs after loadImage has cached
            // the new photo, so that bitmap survives the eviction.
            updateRecentPhotos(1);
            loadImage(currentPhoto);
            evictCache(recentPhotos);
            updateTitleCount();
        }
    }

    final void showPreviousPhoto() {
        if(photos.size()!=0) {
            if (currentIndex == 0) {
                // Wraps to the last photo. Example: with four photos, index 0 goes to 3.
                currentIndex = photos.size() - 1;
            } else {
                currentIndex--;
            }
            currentPhoto = (String) photos.get(currentIndex);

            updateRecentPhotos(2);

            loadImage(currentPhoto);

            // 清楚上上一次位置和位置页面的缓存
            evictCache(recentPhotos);
            updateTitleCount();
        }
    }

    /**
     * Direction 1 (next) appends at the end and drops the oldest first entry once three are held.
     * Direction 2 (previous) inserts at the front and drops the last. Example forward over A,B,C,D
     * from [A]: [A,B], [A,B,C], then [B,C,D].
     */
    private void updateRecentPhotos(int pictureNextOrPrevious) {

        int photosSize = photos.size();
        if (pictureNextOrPrevious == 1) {
            if (photosSize == 1) {
                //不处理
            } else if (photosSize == 2) {
                // 两张图片的情况，如果recentPhotos已有两张则不处理，否则就add
                if (recentPhotos.size() == 2) {
                    //不处理
                } else {
                    recentPhotos.add(recentPhotos.size(), currentPhoto);
                }
            } else if (!currentPhoto.equals(recentPhotos.get(recentPhotos.size() - 1))) {// 不相同的时候

                // 如果到了三张则清空第一张图片
                if (recentPhotos.size() >= 3) {
                    recentPhotos.remove(0);
                }

                recentPhotos.add(recentPhotos.size(), currentPhoto);
            }
        } else if (pictureNextOrPrevious == 2) {
            if (photosSize == 1) {
                //不处理
            } else if (photosSize == 2) {
                if (recentPhotos.size() == 2) {
                    //不处理
                } else {
                    recentPhotos.add(0, currentPhoto);
                }
            } else if (!currentPhoto.equals(recentPhotos.get(0))) {// 不相同的时候

                // 如果到了三张则清空最后一张图片
                if (recentPhotos.size() >= 3) {
                    recentPhotos.remove(recentPhotos.size() - 1);
                }

                recentPhotos.add(0, currentPhoto);
            }
        }
    }

    /**
     * Removes every cached bitmap whose key is not in the given list; an empty cache or list of
     * keys returns early.
     */
    private void evictCache(List photos) {

        if (bitmapCache != null && photos != null) {

            if (bitmapCache.isEmpty()) {
                return;
            }
            Object keys[] = null;
            try {
                // Keys are copied to an array first so that removing entries inside the loop does
                // not disturb iteration over the key set.
                keys = bitmapCache.keySet().toArray();
            } catch (NoSuchElementException ignored) {
            }

            if (keys == null || keys.length <= 0) {
                return;
            }

            for (int j = 0; j < keys.length; j++) {
                boolean isExit = false;

                for (Iterator it = photos.iterator(); it.hasNext();) {
                    String photo = (String) it.next();

                    if (!keys[j].equals(photo))
                        continue;
                    isExit = true;
                    break;
                }

                // Linear search of the window, which holds at most three entries, so each key
                // costs at most three comparisons.
                if (!isExit && bitmapCache.containsKey(keys[j])) {
                    bitmapCache.remove(keys[j]);
                }
            }

        }
    }

    @Override
    public void onAlignChanged(Alignment state) {
        switch (state) {
            case LEFT:
                onBackPressed();
                break;
            case RIGHT:
                showConfirmPrompt();
                break;
            default:
                break;
        }
    }
}
