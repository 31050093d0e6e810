/*
 * Lets the user pick up to nine images from the device gallery, album by album, and hands them
 * back as a list of JSON strings. Images passed in by the caller are kept in editImages and new
 * picks in selectedImages; both count toward the limit and both are returned, the caller's first.
 * scanAlbums reads MediaStore, groups the images into albums, rewrites the stored ImageInfo rows
 * in one transaction and chooses the album to show. Choosing another album goes through
 * AlbumsListActivity, whose result only records the album name; the following onResume then
 * reloads that album's images into the grid adapter.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;
import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.adapter.ImageGridAdapter;
import com.torlaren.minhang.database.dao.ImageInfoDao;
import com.torlaren.minhang.database.entity.ImageEntry;
import com.torlaren.minhang.database.entity.ImageInfo;
import com.torlaren.minhang.modules.BitmapManager.BitmapManager;
import com.torlaren.minhang.modules.logger.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ImageSelectActivity extends BaseActivity implements AlignChangeListener {
    /**
     * Album whose images fill the grid; set by scanAlbums, and by onResume after an album is
     * picked.
     */
    ImageInfo currentAlbum;
    ImageSelectThumbnailPanel albumsHelper;
    String albumsName;
    private Button confirmButton;
    LayoutInflater inflater;
    List<ImageEntry> selectedImages = new ArrayList<ImageEntry>();
    /**
     * Raw list that holds ImageEntry objects parsed from the intent or the saved state; the casts
     * in returnSelection and onSaveInstanceState depend on that.
     */
    List editImages = new ArrayList();
    List imageList = new ArrayList();
    /**
     * While this is false, onResume runs the full album scan instead of reloading a single album.
     */
    boolean loaded = false;
    ImageGridAdapter imageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity);
        // Images passed in are kept apart from new picks as editImages. They are returned first,
        // ahead of new picks, in returnSelection.
        List images = getIntent().getStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list");
        // A missing or empty extra leaves editImages empty.
        if (images != null && images.size() > 0) {
            this.editImages.clear();
            Iterator it = images.iterator();
            while (it.hasNext()) {
                String file = (String) it.next();
                ImageEntry img = ImageEntry.fromJson(file);
                this.editImages.add(img);
            }
        }
        TitleActionBar titleActionBar = (TitleActionBar) findViewById(R.id.id_7f0d00a6);
        titleActionBar.setTitleActionBarListener(this);
        titleActionBar.configureTitles(1, getResources().getString(R.string.common_back), 0, getResources().getString(R.string.select_photo), getResources().getString(R.string.select_albums));
        this.inflater = LayoutInflater.from(this);
        this.albumsHelper = new ImageSelectThumbnailPanel(this);
        this.confirmButton = (Button) findViewById(R.id.id_7f0d02e2);
        this.confirmButton.setOnClickListener(new ImageSelectDoneListener(this));
        this.imageAdapter = new ImageGridAdapter(this);
        this.imageAdapter.setSelectedIds(this.selectedImages);
        GridView grid = (GridView) findViewById(R.id.id_7f0d04d0);
        grid.setAdapter(this.imageAdapter);
        grid.setOnItemClickListener(new ImageSelectItemListener(this));
        grid.setOnScrollListener(new ImageSelectScrollListener(this));
        // Only the album name is read here. The picked images come back through
        // onRestoreInstanceState, which runs later.
        if (savedInstanceState != null) {
            this.albumsName = savedInstanceState.getString("com.torlaren.minhang.imageselect_activity.bundles.albums_name");
        }
    }

    /**
     * Returns true and shows a toast once the combined count reaches 9, for example 4 caller
     * images plus 5 picks. At 8 it returns false, so one more pick fits.
     */
    final boolean isSelectionFull() {
        if (this.selectedImages.size() + this.editImages.size() >= 9) {
            this.toast.show(R.string.select_image_more_9, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!this.loaded) {
            loadAlbums();
        } else if (this.albumsName != null) {
            ImageInfo newAlbum = ImageInfoDao.getImageInfoByAlbum(this.albumsName);
            // A name with no stored row leaves the current album and the grid unchanged.
            if (newAlbum != null) {
                this.currentAlbum = newAlbum;
                loadAlbumImages();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Whenever the screen leaves the foreground, bitmap work is paused and its cache is
        // dropped.
        BitmapManager.getInstance().setPauseWork();
        BitmapManager.getInstance().clearCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("com.torlaren.minhang.imageselect_activity.bundles.albums_name", this.albumsName);
            // One buffer serves both lists. Each list is copied into a new ArrayList before it is
            // stored, so clearing the buffer for the second list leaves the first saved list
            // intact. Empty lists are not written, and restore then reads null for them.
            ArrayList imageList = new ArrayList();
            if (this.selectedImages != null && this.selectedImages.size() > 0) {
                for (ImageEntry image : this.selectedImages) {
                    imageList.add(image.toJson());
                }
                outState.putStringArrayList("com.torlaren.minhang.imageselect_activity.bundles.selected_iamges", new ArrayList(imageList));
            }
            imageList.clear();
            if (this.editImages != null && this.editImages.size() > 0) {
                for (ImageEntry image : (List<ImageEntry>) this.editImages) {
                    imageList.add(image.toJson());
                }
                outState.putStringArrayList("com.torlaren.minhang.imageselect_activity.bundles.edit_iamges", new ArrayList(imageList));
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Both lists are cleared first because onCreate has already filled editImages from the
            // intent. Without this step, the caller's images would appear twice.
            this.selectedImages.clear();
            this.editImages.clear();
            this.albumsName = savedInstanceState.getString("com.torlaren.minhang.imageselect_activity.bundles.albums_name");
            List images = savedInstanceState.getStringArrayList("com.torlaren.minhang.imageselect_activity.bundles.selected_iamges");
            if (images != null && images.size() > 0) {
                Iterator it = images.iterator();
                while (it.hasNext()) {
                    String file = (String) it.next();
                    ImageEntry img = ImageEntry.fromJson(file);
                    this.selectedImages.add(img);
                }
            }
            List editJsons = savedInstanceState.getStringArrayList("com.torlaren.minhang.imageselect_activity.bundles.edit_iamges");
            if (editJsons != null && editJsons.size() > 0) {
                Iterator it = editJsons.iterator();
                while (it.hasNext()) {
                    String file = (String) it.next();
                    ImageEntry img = ImageEntry.fromJson(file);
                    this.editImages.add(img);
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled children change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Image chooser result. It is accepted only when it reports Type 40, the type that
                // openImageChooser sends. The image is added to the current picks and the whole
                // selection is returned at once.
                case 21:
                    if (data != null) {
                        String json = data.getStringExtra("com.torlaren.minhang.jia.String");
                        int type = data.getIntExtra("com.torlaren.minhang.jia.Type", -1);
                        if (json != null && json.length() > 0 && type == 40) {
                            ImageEntry img = ImageEntry.fromJson(json);
                            this.selectedImages.add(img);
                            returnSelection();
                            return;
                        }
                        return;
                    }
                    return;
                // Filter result. The filtered image replaces every current pick, but the caller's
                // images in editImages are still returned ahead of it.
                case 25:
                    if (data != null) {
                        String json = data.getStringExtra("com.torlaren.minhang.jia.String");
                        if (json != null && json.length() > 0) {
                            ImageEntry img = ImageEntry.fromJson(json);
                            this.selectedImages.clear();
                            this.selectedImages.add(img);
                            returnSelection();
                            return;
                        }
                        return;
                    }
                    return;
                // Album list result. Only the name is stored here; onResume reloads the grid.
                case 31:
                    if (data != null) {
                        this.albumsName = data.getStringExtra("com.torlaren.minhang.jia.Object");
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Back and the left title action both end here, with RESULT_CANCELED and no intent data.
     */
    private void cancelSelection() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns every image as a JSON string, the caller's first and then the new picks. They go
     * under the same extra key that onCreate reads, so the result can be passed in again for
     * another round. For example, 2 caller images and 1 pick give a list of 3.
     */
    final void returnSelection() {
        Intent data = new Intent();
        ArrayList<String> imgList = new ArrayList<>();
        for (ImageEntry image : (List<ImageEntry>) this.editImages) {
            imgList.add(image.toJson());
        }
        for (ImageEntry image : this.selectedImages) {
            imgList.add(image.toJson());
        }
        data.putStringArrayListExtra("com.torlaren.minhang.jia.filter_image_list", imgList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    private void loadAlbums() {
        // A full scan uses the task flag true, while loadAlbumImages uses false with a different
        // callback. Both tasks are registered through trackThread and show the same loading
        // message.
        trackThread(TaskUtils.start(new ImageSelectLoadTask(this, true), new ImageSelectLoadCallback(this)));
        showLoading(getString(R.string.processing_setting_info));
    }

    private void loadAlbumImages() {
        // The grid is emptied before the background load, so images from the previous album are
        // not shown alongside the new ones.
        this.imageAdapter.clear();
        trackThread(TaskUtils.start(new ImageSelectLoadTask(this, false), new ImageSelectReloadCallback(this)));
        showLoading(getString(R.string.processing_setting_info));
    }

    final void scanAlbums() {
        HashMap<String, LinkedList<ImageEntry>> albums = null;
        Cursor cursor = null;
        LinkedList<ImageInfo> infos = new LinkedList();
        try {
            // A null projection and null selection read every column of every external image.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            albums = ImageEntry.getAllAlbums(cursor);
        } catch (Exception e) {
            LogUtils.d("Get cursor failed");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (albums != null) {
            for (Map.Entry<String, LinkedList<ImageEntry>> entry : albums.entrySet()) {
                LinkedList<ImageEntry> images = (LinkedList) entry.getValue();
                // Albums with no images get no row.
                if (images != null && images.size() > 0) {
                    ImageInfo tf = new ImageInfo();
                    tf.albumsName = entry.getKey();
                    tf.picCount = String.valueOf(images.size());
                    // The first image of each album supplies its cover id and path. picCount is
                    // the album size as a string, for example "12".
                    tf.firstImageId = String.valueOf(((ImageEntry) images.get(0)).id);
                    tf.path = ((ImageEntry) images.get(0)).originalPath;
                    if (tf.firstImageId != null && tf.firstImageId.length() > 0) {
                        List<String> json = new ArrayList();
                        Iterator it = images.iterator();
                        while (it.hasNext()) {
                            json.add(((ImageEntry) it.next()).toJson());
                        }
                        // The album's images are stored twice: as one JSON array string in
                        // tagString, and as the list of JSON strings in tag.
                        tf.tagString = new JSONArray(json).toString();
                        tf.tag = json;
                        infos.add(tf);
                    }
                }
            }
            try {
                // Deleting all rows and inserting the new ones happen in one transaction. If an
                // insert throws, setTransactionSuccessful is skipped, and endTransaction in the
                // finally block ends the transaction without marking it successful.
                HztApp.database.beginTransaction();
                ImageInfoDao.deleteAllImageInfos();
                ImageInfo album = null;
                Iterator it2 = infos.iterator();
                while (it2.hasNext()) {
                    ImageInfo info = (ImageInfo) it2.next();
                    ImageInfoDao.insert(info);
                    // The first camera album becomes the current one
                    if (album == null && (info.path.contains("/DCIM/Camera") || info.path.contains("/DCIM/100ANDR") || info.path.contains("/DCIM/100MEDIA") || info.path.contains("/Camera"))) {
                        album = info;
                    }
                }
                // When no path looks like a camera folder, the first entry of infos is used. infos
                // follows the HashMap's iteration order, so this choice is not by name or size. If
                // no album qualified at all, currentAlbum becomes null.
                if (album == null && !infos.isEmpty()) {
                    album = (ImageInfo) infos.get(0);
                }
                this.currentAlbum = album;
                HztApp.database.setTransactionSuccessful();
            } finally {
                HztApp.database.endTransaction();
            }
        }
    }

    @Override
    public void onAlignChanged(Alignment alignment) {
        // LEFT behaves like back and cancels, RIGHT opens the album list, and any other value is
        // ignored.
        switch (alignment) {
            case LEFT:
                onBackPressed();
                return;
            case RIGHT:
                openAlbumsList();
                return;
            default:
                return;
        }
    }

    private void openAlbumsList() {
        startActivityForResult(new Intent(this, AlbumsListActivity.class), 31);
    }

    /**
     * A null path starts nothing. Otherwise the filter screen's result comes back as request 25.
     */
    void openFilterImage(String imagePath) {
        if (imagePath != null) {
            Intent intent = new Intent(this, FilterImageActivity.class);
            intent.putExtra("image_path", imagePath);
            startActivityForResult(intent, 25);
        }
    }

    final void openImageChooser() {
        Intent intent = new Intent(this, ImageChooseActivity.class);
        // Type 40 must match the check made for request 21 in onActivityResult; otherwise the
        // chosen image is dropped.
        intent.putExtra("com.torlaren.minhang.jia.Type", 40);
        intent.putExtra("com.torlaren.minhang.jia.flag", false);
        intent.putExtra("com.torlaren.minhang.imagechoose.cameraflag", 2);
        startActivityForResultWithTitleOrPic(intent, 21, this.cameraTitle, this.pendingPicId);
    }

    final void updateConfirmButton() {
        // Counts the caller's images and the new picks together. For example, 2 plus 1 shows the
        // formatted count 3, while 0 shows the plain OK text.
        int selectSize = this.selectedImages.size() + this.editImages.size();
        if (selectSize > 0) {
            this.confirmButton.setText(getString(R.string.select_btn_count, Integer.valueOf(selectSize)));
        } else {
            this.confirmButton.setText(R.string.common_ok);
        }
    }
}
