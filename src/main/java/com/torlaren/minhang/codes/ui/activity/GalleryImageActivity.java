/*
 * Shows a list of image paths full screen in a pager with a row of page dots and a long-press menu
 * for saving an image locally and, for a note's images, deleting one. onCreate reads the paths,
 * start index, read-only flag and optional note id from the intent, builds the pager and the dots.
 * Deleting removes the image through NoteDao and rebuilds the pager and dots; once
 * noteImageChanged is true, going back broadcasts the note update and returns a deletion flag.
 * Saving copies the cached original into the gallery when it exists, and otherwise starts
 * OriginalImageLoadTask.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.galleryWidget.BitmapCache;
import com.torlaren.minhang.Tool.CTMViews.galleryWidget.FilePagerAdapter;
import com.torlaren.minhang.Tool.CTMViews.galleryWidget.GalleryViewPager;
import com.torlaren.minhang.Tool.CTMViews.views.CircularImage;
import com.torlaren.minhang.Tool.callback.TaskUtils;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.util.CombinIdUtil;
import com.torlaren.minhang.Tool.util.FileUtils;
import com.torlaren.minhang.Tool.util.ImageUtil;
import com.torlaren.minhang.Tool.util.ScreenUtils;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.cache.StorageDirs;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.request.ImageSize;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.codes.ui.activity.fragment.notesHelper.NotesUpdater;
import com.torlaren.minhang.database.dao.NoteDao;
import com.torlaren.minhang.database.entity.Note;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageActivity extends BaseActivity
{
    private GalleryViewPager viewPager;
    private List photoPaths;
    private FilePagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
    private int currentIndex = 0;
    /**
     * Mirrors the size of photoPaths; it stays 0 when the list is missing or empty, which hides
     * the dots.
     */
    private int photoCount = 0;
    /**
     * Set by downloadCurrentPhoto from the page shown at that moment and used by
     * deleteCurrentPhoto to pick the image to remove.
     */
    String currentPhotoPath;
    /**
     * When true at back press, setDeleteResult broadcasts the note update and returns the deletion
     * flag.
     */
    boolean noteImageChanged;
    /**
     * A non-empty id with more than one photo adds the delete option to the menu.
     */
    String noteId = null;
    private WindowManager windowManager;
    private RelativeLayout overlayLayout;
    /**
     * When true, the menu leaves out the save option.
     */
    private boolean readOnly = false;
    private final int mode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image);

        if (!setContentFailed)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                photoPaths = bundle.getStringArrayList("photos");
                currentIndex = bundle.getInt("index", 0);
                readOnly = bundle.getBoolean("com.torlaren.minhang.jia.flag", false);
                if (photoPaths != null && photoPaths.size() > 0)
                {
                    photoCount = photoPaths.size();
                }
                // Reset to null when the key is absent, so the delete option stays hidden.
                if (bundle.containsKey("opNoteId"))
                {
                    noteId = bundle.getString("opNoteId");
                }
                else
                {
                    noteId = null;
                }
            }
            noteImageChanged = false;

            pagerAdapter = new FilePagerAdapter(this, photoPaths);
            pagerAdapter.setGestureListener(new GalleryImageGestureListener(this));
            viewPager = (GalleryViewPager) findViewById(R.id.gallery_pager);
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(pagerAdapter);
            // The same start index also selects the highlighted dot in buildIndicator.
            viewPager.setCurrentItem(currentIndex);
            viewPager.setOnPageChangeListener(new GalleryImagePageListener(this));

            indicatorLayout = (LinearLayout) findViewById(R.id.page_control_layout);

            buildIndicator();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Called on pause as well as destroy, so the overlay is taken down whenever the screen
        // leaves the foreground.
        removeOverlay();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BitmapCache.getInstance().clear();
        removeOverlay();
    }

    @Override
    public void onBackPressed()
    {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setDeleteResult();
        super.onBackPressed();
    }

    private void setDeleteResult()
    {
        if (noteImageChanged)
        {
            // The broadcast id is built from the note's creation time in milliseconds and its id,
            // so the note must still exist in NoteDao.
            Note note = NoteDao.getNote(noteId);
            NotesUpdater.broadcastUpdated(CombinIdUtil.buildCombinId(note.createAt.getTimeInMillis(), note.id), HztApp.appContext);
            Intent intent = new Intent();
            intent.putExtra("com.torlaren.minhang.jia.note_image_delete_flag", true);
            setResult(RESULT_OK, intent);
        }
    }

    private void buildIndicator()
    {
        // Zero or one photo hides the dots; 3 photos give 3 dots with the current one highlighted.
        if (photoCount <= 1)
        {
            indicatorLayout.setVisibility(View.GONE);
        }
        else
        {
            indicatorLayout.setVisibility(View.VISIBLE);
            // Clearing first lets deleteCurrentPhoto call this again without doubling the dots.
            indicatorLayout.removeAllViews();

            for (int i = 0; i < photoCount; i++)
            {
                addIndicatorDot();
            }
            showPage(currentIndex);
        }
    }

    void showPage(int currentIndex)
    {
        //设置进度的图片
        int rounds = indicatorLayout.getChildCount();

        // The parameter shadows the field; only the dot at that position gets the selected
        // drawable, and an index outside the dots leaves all unselected.
        for (int i = 0; i < rounds; i++)
        {
            if (i == currentIndex)
            {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.point_selected);
            }
            else
            {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.point_unselected);
            }
        }
    }

    //添加一个页码指示点
    private void addIndicatorDot()
    {
        ImageView dot = new CircularImage(this);
        // Each dot is 8dp square with a 10dp left margin, converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this, 8), ScreenUtils.dipToPx(this, 8));
        params.leftMargin = ScreenUtils.dipToPx(this, 10);
        dot.setLayoutParams(params);
        indicatorLayout.addView(dot);
    }

    final void deleteCurrentPhoto()
    {
        // Removes the image from the stored note first, then from the list by value, which drops
        // the first entry equal to the path.
        NoteDao.removeNoteImage(noteId, currentPhotoPath);
        photoPaths.remove(currentPhotoPath);
        photoCount--;
        // Deleting the last of 3 photos at index 2 leaves 2, so the index clamps to 1; deleting at
        // index 0 keeps 0.
        if (currentIndex >= photoCount)
        {
            currentIndex = photoCount - 1;
        }
        pagerAdapter.setPhotos(photoPaths);
        // Setting the adapter again makes the pager rebuild its pages from the shortened list.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        buildIndicator();
    }

    private void removeOverlay()
    {
        if (overlayLayout != null && overlayLayout.getParent() != null)
        {
            windowManager.removeView(overlayLayout);
        }
    }

    final void downloadCurrentPhoto()
    {
        // Path and index are both taken from the pager at call time so the task and a later
        // deletion act on the same image.
        currentPhotoPath = (String) photoPaths.get(viewPager.getCurrentItem());
        currentIndex = viewPager.getCurrentItem();
        registerTask(TaskUtils.start(new GalleryImageFavoriteTask(this), new GalleryImageReloadCallback(this)));
        showLoading(getString(R.string.gallery_image_favorite_progress_dialog_title));
    }

    final String[] getMenuItems()
    {
        // The save option is present unless readOnly; the delete option needs a note id and more
        // than one photo, so the last image of a note cannot be deleted here, and the array can be
        // empty.
        List menuItems = new ArrayList();
        if (!readOnly)
        {
            menuItems.add(getString(R.string.gallery_image_local_save));
        }
        if (noteId != null && noteId.length() > 0 && photoCount > 1)
        {
            menuItems.add(getString(R.string.note_image_delete_single));
        }
        return (String[]) menuItems.toArray(new String[menuItems.size()]);
    }

    void handleMenuChoice(String content)
    {
        // Choices are matched by their displayed text, so the two labels must differ.
        if (content.equals(getString(R.string.gallery_image_local_save)))
        {
            int position = viewPager.getCurrentItem();
            savePhotoToGallery((String) photoPaths.get(position));
        }
        else if (content.equals(getString(R.string.note_image_delete_single)))
        {
            ViewUtils.showDialogWithButtonRes(this, "提示", getString(R.string.note_image_delete_single_confirm), R.string.yes, R.string.no, new GalleryImageDialogListener(this));
        }
    }

    private void savePhotoToGallery(String imagePath)
    {
        if (imagePath == null || imagePath.length() <= 0)
        {
            return;
        }
        // The file name key comes from the path; when it is null, the external path is built from
        // the full image path instead.
        String imageName = StringUtils.defaultKeyFor(imagePath);
        // 原图的本地缓存路径
        String path = DownloadedImageCache.getImageDirName().getExistingFilePath(imagePath, ImageSize.ORIGINAL);

        String srcImagePath;
        // path is the cached original; null means the original is not on disk yet.
        if (imageName != null)
        {
            srcImagePath = DownloadedImageCache.getImageDirName().getExternalImagePath(imageName);
        }
        else
        {
            srcImagePath = DownloadedImageCache.getImageDirName().getExternalFilePath(imagePath);
        }

        // Without an external destination there is nowhere to save, so nothing happens.
        if (srcImagePath == null)
        {
            return;
        }

        // 先检查图片是否存在，存在就直接保存图片
        if (path == null)
        {
            // The original is loaded first; the callback gets this activity, the mode value 1 and
            // the image path to finish the save.
            TaskUtils.start(new OriginalImageLoadTask(this, imagePath, imageName), new GalleryImageDownloadCallback(this, 1, imagePath));
            showLoading(getString(R.string.loading));
        }
        else
        {
            try
            {

                // Copies and inserts into the gallery only when nothing exists at srcImagePath
                // yet; an earlier save just shows the success message again.
                if (!FileUtils.fileExists(srcImagePath))
                {
                    FileUtils.copyFile(srcImagePath, path);
                    ImageUtil.insertImageToGallery(srcImagePath);
                }

                // The success toast names the app's external directory as where the image went.
                String externalPath = StorageDirs.getAppExternalDir();

                toast.show(String.format(getString(R.string.note_image_save_success), externalPath), Toast.LENGTH_LONG);
            }
            catch (Exception e)
            {
                // Any exception from the copy or gallery insert ends in the same error toast.
                toast.show(getResources().getString(R.string.note_image_save_error), Toast.LENGTH_LONG);
            }
        }
    }
}
