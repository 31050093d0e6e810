/*
 * Lets the user pick a cover picture from the system covers and then either return its URL to the
 * caller or save it to a profile. onCreate reads the extras, sets up the title bar and sizes the
 * horizontal gallery from the screen in setGallery. refreshCovers then loads the cover list on a
 * task thread, running InitialProtocol when the database has none and fetching missing thumbnails.
 * Its completion attaches the adapter and listeners, shows the first cover and starts two more
 * background passes over thumbnails. coverUrl holds the cover on display and is what Done returns
 * or submits, while distance, computed once in setGallery, sets both the gallery and the item
 * heights.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.torlaren.minhang.jia.HztApp;
import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.PictureDao;
import com.torlaren.minhang.jia.entity.Picture;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.ImageProtocol;
import com.torlaren.minhang.jia.protocol.InitialProtocol;
import com.torlaren.minhang.jia.protocol.ProfileProtocol;
import com.torlaren.minhang.jia.system.ImageLoader;
import com.torlaren.minhang.jia.system.SystemImageManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.util.ViewUtils;
import com.torlaren.minhang.jia.views.HorizontalListView;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.util.List;

public class SystemCoversActivity extends BaseActivity {
    private ImageView coverView;
    /**
     * URL last passed to setCoverBitmap; Done reads it, and downloadAndDisplayCover compares
     * against it to drop stale results. It stays null until the first cover is shown.
     */
    private String coverUrl;
    private HorizontalListView mGallery;

    /**
     * Assigned on the task thread in refreshCovers and read by the adapter and listeners only
     * after its completion has run.
     */
    private List<Picture> mCovers;

    /**
     * Non-empty means the cover is submitted for this user id via getChangeCoverProtocolXrep; null
     * or empty uses getChangeCoverProtocol.
     */
    private String mUserId;
    /**
     * When true, Done returns coverUrl to the caller with RESULT_OK instead of submitting
     * anything.
     */
    private boolean isNeedUrlCallBack = false;

    /**
     * Pixels left below a square area as wide as the screen, after the 44dp bar and the status
     * bar; see setGallery.
     */
    private int distance = 0;
    /**
     * Number of thumbnails before and after the visible run that LoadBitmapAdvanceTask loads.
     */
    private static final int LOAD_BITMAP_ADVANCE_COUNT = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_cover_activity);

        // important, check init result, then continue or return.
        if (mInitViewFail) {
            return;
        }


        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // getBoolean yields false when the key is absent, which selects the submit path.
            isNeedUrlCallBack = extras.getBoolean("com.torlaren.minhang.jia.flag");
            mUserId = extras.getString("com.torlaren.minhang.jia.String");
        }

        curTitle = getString(R.string.system_cover);
        TitleActionBar titleBar = (TitleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitleActionBar(
                1, preTitle, preTitlePicId,
                curTitle, 0,
                getString(R.string.common_done), 0);
        titleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
            @Override
            public void onActionButtonClicked(TitleActionBar.TitleButton clicked) {
                switch (clicked) {
                    case LEFT:
                        onBackPressed();
                        break;
                    case RIGHT:
                        if(isNeedUrlCallBack){
                            Intent intent = new Intent();
                            intent.putExtra("com.torlaren.minhang.jia.String", coverUrl);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            submitProfile();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        coverView = (ImageView) findViewById(R.id.cover);
        // setGallery must run before refreshCovers, whose completion uses mGallery and the
        // computed distance.
        setGallery();
        refreshCovers();
    }

    /**
     * Installed only after the adapter is attached, since both listeners index into mCovers.
     */
    private void setListener() {
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCoverBitmap(mCovers.get(position).url);
            }
        });

        mGallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Preloads only when mGallery.isUp is true and scrolling has settled to idle.
                if(mGallery.isUp && scrollState == SCROLL_STATE_IDLE){
                    loadImageBitmapAdvance(mGallery.getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Prefers the cached medium size; otherwise it shows the thumbnail and fetches the medium in
     * the background.
     */
    private void setCoverBitmap(String url) {
        coverUrl = url;

        // Under 80dp of room the view switches to center-crop; otherwise the layout's scale type
        // is kept.
        if (distance < ViewUtils.dipToPx(this, 80)) {
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Bitmap bitmap = SystemImageManager.getInstance().getImageForImageView(url, ImageProtocol.Shrink.MEDIUM, coverView);

        // If neither size loads, an out-of-memory toast is shown and coverView keeps its previous
        // image even though coverUrl has already changed.
        if (bitmap != null) {
            coverView.setImageBitmap(bitmap);
        } else {
            bitmap = SystemImageManager.getInstance().getImageForImageView(url, ImageProtocol.Shrink.THUMBNAIL, coverView);
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
                // Downloads only when the medium file is not on disk, so a medium that exists but
                // did not load is not fetched again.
                if (SystemImageManager.getInstance().getImagePathIfExist(url, ImageProtocol.Shrink.MEDIUM) == null) {
                    downloadAndDisplayCover(url);
                }
            } else {
                activityToast.show(getResources().getString(R.string.err_out_of_memory), Toast.LENGTH_LONG);
            }
        }
    }

    private void downloadAndDisplayCover(final String url){
        TaskUtil.executeProtocol(new ImageProtocol(SystemImageManager.getInstance(), url, ImageProtocol.Shrink.MEDIUM), new TaskUtil.ProtocolCompletion() {
             @Override
             public void onComplete(int taskError, final HztException protocolException) {
                 // If another cover was picked during the download, coverUrl differs and the
                 // result is not shown; taskError is not checked, and a missing medium just yields
                 // null.
                 if (coverUrl.equals(url)) {
                     Bitmap mediumBitmap = SystemImageManager.getInstance().getImageForImageView(url, ImageProtocol.Shrink.MEDIUM, coverView);
                     if(mediumBitmap != null){
                         coverView.setImageBitmap(mediumBitmap);
                     }
                 }

             }
         });
    }

    private void loadImageBitmapAdvance(int position){
        // Runs with no completion callback and is not passed to registerThread.
        TaskUtil.executeProtocol(new LoadBitmapAdvanceTask(position), null);
    }

    /**
     * Items are cover URLs, and each row's square size comes from distance.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCovers.size();
        }

        @Override
        public Object getItem(int position) {
            return mCovers.get(position).url;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(HztApp.context);
                view = inflater.inflate(R.layout.system_cover_image_item, parent, false);
            }
            if (view != null) {
                ImageView iv = (ImageView) view.findViewById(R.id.image_item);
                ViewGroup.LayoutParams param = iv.getLayoutParams();
                // Only shrinks the item, to a side of max(80dp, distance). With 80dp = 240 px and
                // a 400 px item, a distance of 300 gives 300 and a distance of 100 gives 240.
                if (param != null && distance < param.height) {
                    int minHeight = ViewUtils.dipToPx(SystemCoversActivity.this, 80);
                    if (distance > minHeight) {
                        minHeight = distance;
                    }
                    param.height = minHeight;
                    // Width follows height so each thumbnail stays square.
                    param.width = param.height;
                    iv.setLayoutParams(param);
                }

                ImageLoader.load(SystemImageManager.getInstance(), (String)getItem(position), ImageProtocol.Shrink.THUMBNAIL, iv, SystemCoversActivity.this, -2);
            }

            return view;
        }
    }

    /**
     * A second pass over the same URLs as refreshCovers, downloading any thumbnail still missing;
     * its completion does nothing.
     */
    private void prepareThumbnails() {
        TaskUtil.TaskThread taskThread = TaskUtil.executeProtocol(new AbstractTask() {

            @Override
            public void execute() throws Exception {
                for (Picture mCover : mCovers) {
                    String url = mCover.url;
                    if (SystemImageManager.getInstance().getImagePathIfExist(url, ImageProtocol.Shrink.THUMBNAIL) == null) {
                        ImageProtocol p = new ImageProtocol(SystemImageManager.getInstance(), url, ImageProtocol.Shrink.THUMBNAIL);
                        p.execute();
                    }
                }
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int taskError, HztException protocolException) {

            }
        });

        registerThread(taskThread);
    }

    private void refreshCovers() {
        TaskUtil.TaskThread coverThread = TaskUtil.executeProtocol(new AbstractTask() {
            @Override
            public void execute() throws Exception {
                // If the database has no covers, InitialProtocol runs once and the list is read
                // again; if it is still empty, onComplete finishes the activity.
                mCovers = PictureDao.getAllCovers();
                if (mCovers == null || mCovers.size() <= 0) {
                    InitialProtocol initialProtocol = new InitialProtocol();
                    initialProtocol.execute();
                }
                mCovers = PictureDao.getAllCovers();
                if (mCovers != null && mCovers.size() > 0) {
                    for (Picture mCover : mCovers) {
                        String url = mCover.url;
                        // Thumbnails already on disk are skipped, and each missing one is fetched
                        // in turn on this thread, so the progress layer stays up until all are
                        // done.
                        if (SystemImageManager.getInstance().getImagePathIfExist(url, ImageProtocol.Shrink.THUMBNAIL) == null) {
                            ImageProtocol p = new ImageProtocol(SystemImageManager.getInstance(), url, ImageProtocol.Shrink.THUMBNAIL);
                            p.execute();
                        }
                    }
                }
            }
        }, new TaskUtil.ProtocolCompletion() {

            @Override
            public void onComplete(int error, HztException exception) {
                // Zero takes the success path; any other value closes the layer, reports the error
                // with the cover-failure message and finishes.
                if (error == 0) {
                    if (mCovers == null || mCovers.size() <= 0) {
                        finish();
                    } else {
                        ImageAdapter adapter = new ImageAdapter();
                        mGallery.setAdapter(adapter);
                        setListener();
                        // The first cover is shown at once and thumbnails around position 0 are
                        // preloaded.
                        setCoverBitmap(mCovers.get(0).url);
                        loadImageBitmapAdvance(0);
                        prepareThumbnails();
                    }
                    closeProgressLayer();
                } else {
                    closeProgressLayer();
                    onException(error, exception, R.string.get_system_cover_failed);
                    finish();
                }
            }
        });

        showProgressLayer(getString(R.string.processing_get_system_cover));
        registerThread(coverThread);
    }

    private void submitProfile() {
        TaskUtil.TaskThread runner;
        // Both branches close the layer in the same way; only the protocol differs, chosen by
        // whether a user id was passed in.
        if(mUserId != null && mUserId.length() >0){
            runner = TaskUtil.executeProtocol(ProfileProtocol.getChangeCoverProtocolXrep(coverUrl, mUserId), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int taskError, HztException protocolException) {
                    closeProgressLayer();
                    // On success the chosen URL goes back to the caller just as on the callback
                    // path; on failure the screen stays open so Done can be pressed again.
                    if (taskError == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("com.torlaren.minhang.jia.String", coverUrl);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        activityToast.show(R.string.photo_upload_failed, Toast.LENGTH_LONG);
                    }
                }
            });
        }else{
            runner = TaskUtil.executeProtocol(ProfileProtocol.getChangeCoverProtocol(coverUrl), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int taskError, HztException protocolException) {
                    closeProgressLayer();
                    if (taskError == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("com.torlaren.minhang.jia.String", coverUrl);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        activityToast.show(R.string.photo_upload_failed, Toast.LENGTH_LONG);
                    }
                }
            });
        }
        showProgressLayer(getString(R.string.photo_uploading_cover));
        registerThread(runner);

    }

    private class LoadBitmapAdvanceTask extends AbstractTask{
        private final int position;
        public LoadBitmapAdvanceTask(int pos){
            position = pos;
        }

        @Override
        public void execute() throws Exception {
            // Walks from position minus 10 up to, but not including, position plus 10 plus the
            // visible child count, clipped to the adapter's range. For example, position 3 with 5
            // children walks -7 to 17 and loads items 0 to 17 when at least 18 exist.
            for (int i = (position - LOAD_BITMAP_ADVANCE_COUNT); i < (position + LOAD_BITMAP_ADVANCE_COUNT + mGallery.getChildCount()); i++) {
                if(i < mGallery.getAdapter().getCount() && i >= 0){
                    // The gallery's adapter is read here from the task thread.
                    ImageLoader.load(SystemImageManager.getInstance(), (String)mGallery.getAdapter().getItem(i), ImageProtocol.Shrink.THUMBNAIL);
                }
            }
        }
    }

    /**
     * Computes distance once and caps the gallery height at it, never going below 80dp.
     */
    private void setGallery() {
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;

        // A 1920 by 1080 px screen with 44dp = 132 px and a 72 px status bar gives 1920 - 132 - 72
        // - 1080 = 636 px. On a wider screen the result can be negative, and then the 80dp floor
        // applies.
        distance = deviceHeight - ViewUtils.dipToPx(this, 44) - ViewUtils.getStatusBarHeight() - deviceWidth;

        mGallery = (HorizontalListView) findViewById(R.id.gallery);

        ViewGroup.LayoutParams params = mGallery.getLayoutParams();
        if (params != null) {
            // The height changes only when distance is below the layout's height; a larger
            // distance keeps the layout's value.
            if (distance < params.height) {
                int minHeight = ViewUtils.dipToPx(this, 80);
                if (distance > minHeight) {
                    minHeight = distance;
                }
                params.height = minHeight;
                mGallery.setLayoutParams(params);
            }
        }
    }
}
