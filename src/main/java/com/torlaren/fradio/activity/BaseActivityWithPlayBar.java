/*
 * Keeps a compact play bar (rotating cover, play overlay, next and playlist buttons, arc progress
 * and blurred background) in step with the inherited radio service for any activity that extends
 * this class. Taps go through one click listener that queries or commands mRadioService. Two
 * broadcast actions refresh the cover and rotation and then call protected hooks that subclasses
 * override. A handler message re-posts itself every 900 ms to refresh the progress arc; it is
 * started on resume and after the service connects. Cover art is loaded with ImageLoader and a
 * downscaled, blurred copy becomes the bar background.
 */
package com.torlaren.fradio.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.ui.BaseActivity;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.FastBlur;
import com.torlaren.fradio.utils.RadioUtils;
import com.torlaren.fradio.wxapi.MMAlert;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Subclass layouts must contain every view id looked up in onCreate, and those views must already
 * exist when findViewById runs right after super.onCreate.
 */
public class BaseActivityWithPlayBar extends BaseActivity{
    private PlayBarReceiver mPlayBarReceiver;
    /**
     * Last angle reported by the rotation animator, so that a rebuilt animator continues from
     * where the previous one stopped instead of snapping back to zero.
     */
    private float                  imgPlayRotation  = 0f;
    /**
     * Rebuilt on every play-state change; it stays null until changePlayPauseBtnStatus first runs.
     */
    private ObjectAnimator                  objAnim     = null;
    /**
     * The what value of the self-repeating progress refresh message handled in handleMessage.
     */
    private static final int MSG_PLAY_BAR_UPDATE = 4081;

    public RelativeLayout mImgPlayList;
    public CircleImageView mImgPlayItem;
    public CircleImageView mImgPlayBtn;
    public RelativeLayout mImgNext;
    public ArcProgress mCircleProgress;
    public RelativeLayout mRLPlayBarBackground;
    /**
     * These are static, so the bar size measured by one play bar activity is reused by every later
     * instance; they are filled on the first background blur that sees a measured width.
     */
    private static int                 mPlayBarWidth    = 0;
    private static int                 mPlayBarHeight   = 0;
    private static int                 mPlayBarLeft = 0;
    private static int                 mPlayBarTop    = 0;

    protected View.OnClickListener playBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // Dispatches on the clicked view's id, because a single listener is shared by the
            // playlist, cover and next views.
            int i = view.getId();
            if (i == R.id.btn_play_list_container) {
                // Stays null when the service is unbound, when it has no playing album, or when
                // the remote call fails; all three cases end in the empty-playlist toast.
                AlbumInfo albumInfo = null;
                try {
                    if (mRadioService != null)
                        albumInfo = mRadioService.getPlayingAlbumInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (albumInfo != null) {
                    showAlbumItemsMenu(albumInfo);
                } else
                    Toast.makeText(BaseActivityWithPlayBar.this, "播放列表为空，请先选择要播放的曲目", Toast.LENGTH_SHORT).show();

            } else if (i == R.id.img_playing_item) {
                if (mRadioService != null) {
                    try {
                        // While playing, tapping the cover opens the full player. While paused
                        // with a non-empty list, it resumes playback, hides the play overlay and
                        // refreshes the cover, which also starts the rotation.
                        if (mRadioService.isPlaying()) {
                            Intent intent = new Intent(BaseActivityWithPlayBar.this, ActivityPlay.class);
                            startActivity(intent);
                        } else {
                            if (mRadioService.isAlbumListEmpty()) {
                                Toast.makeText(BaseActivityWithPlayBar.this, "播放列表为空，请先选择要播放的曲目", Toast.LENGTH_SHORT).show();
                            } else {
                                mRadioService.play();
                                mImgPlayBtn.setVisibility(View.GONE);
                                changePlayingItemCover(true);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BaseActivityWithPlayBar.this, "radio service not bind", Toast.LENGTH_SHORT).show();
                }

            } else if (i == R.id.btn_next_container) {
                if (mRadioService != null) {
                    try {
                        // The emptiness check comes first, so next() is only sent when there is
                        // something to advance to.
                        if (mRadioService.isAlbumListEmpty()) {
                            Toast.makeText(BaseActivityWithPlayBar.this, getResources().getString(R.string.album_list_is_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            mRadioService.next();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BaseActivityWithPlayBar.this, "radio service not bind", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Sets the arc only once the media is prepared and the duration is non-zero, so the widget
     * never gets a zero maximum. Both long values are narrowed to int for the widget.
     */
    private void updatePlayingProgress() {
        try {
            if(mRadioService == null) {
                Log.e("mt", "updatePlayingProgress: mRadioService is null");
            } else {
                if(mRadioService.isMediaPrepared()) {
                    long currentPosition = mRadioService.getPosition();
                    long duration = mRadioService.getDuration();
                    if (duration != 0) {
                        mCircleProgress.setMax((int) duration);
                        mCircleProgress.setProgress((int) currentPosition);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void nextUpdatePlayProgress(boolean onResume) {
        // Pending refreshes are removed first, so repeated calls collapse into a single loop
        // instead of stacking extra timers.
        mHandler.removeMessages(MSG_PLAY_BAR_UPDATE);
        // On resume the refresh runs at once; otherwise it is delayed 900 ms, and handleMessage
        // always passes false, which gives a steady 900 ms loop.
        if (onResume)
            mHandler.sendEmptyMessage(MSG_PLAY_BAR_UPDATE);
        else
            mHandler.sendEmptyMessageDelayed(MSG_PLAY_BAR_UPDATE, 900);
    }

    /**
     * Marks selected only the entry whose id equals the service's playing item and clears the flag
     * on all others, changing the list in place. It does nothing when the service is unbound, the
     * list is null or nothing is playing.
     */
    private void reInitPlayingIndex(List<AlbumItem> albumItems){
        //先重置选中状态
        boolean isMainServiceNull = (mRadioService == null);
        Log.e("mt", "mMainActivity.mRadioService is null: " + isMainServiceNull);
        try {
            if(mRadioService == null) {
                return;
            }
            AlbumItem item = mRadioService.getPlayingAlbumItem();
            Log.e("mt", "albumItem is null: " + (item==null));
            if(albumItems!=null && item != null) {
                for (int i = 0; i < albumItems.size(); i++) {
                    AlbumItem albumItem = albumItems.get(i);
                    if(albumItem.getId().equals(item.getId()))
                        albumItems.get(i).setSelected(true);
                    else
                        albumItems.get(i).setSelected(false);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected void showAlbumItemsMenu(AlbumInfo albumInfo) {
        // The list is marked before the menu is built, so the menu highlights the playing track.
        reInitPlayingIndex(albumInfo.getAlbumItems());
        MMAlert.showAlbumItems(this, albumInfo.getName(), albumInfo.getAlbumItems(), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                playMusic(whichButton);
            }
        });
    }

    /**
     * The index is applied to the album fetched again from the service, not to the one shown in
     * the menu. Choosing the playing item toggles pause and play, while any other item sends the
     * whole album with that index. It calls mRadioService without a null check, so the service
     * must be bound.
     */
    protected void playMusic(int position) {
        try {
            AlbumInfo currentAlbumInfo = mRadioService.getPlayingAlbumInfo();
            if (currentAlbumInfo != null) {
                AlbumItem playingAlbumItem = mRadioService.getPlayingAlbumItem();
                List<AlbumItem> albumItems = currentAlbumInfo.getAlbumItems();
                AlbumItem selectedAlbumItem = albumItems.get(position);
                if(playingAlbumItem != null && playingAlbumItem.getId().equals(selectedAlbumItem.getId())){
                    if(mRadioService.isPlaying())
                        mRadioService.pause();
                    else
                        mRadioService.play();
                } else
                    RadioUtils.sendPlayList(this, currentAlbumInfo, position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImgPlayList = (RelativeLayout) findViewById(R.id.btn_play_list_container);
        mImgPlayItem = (CircleImageView) findViewById(R.id.img_playing_item);
        mImgPlayBtn = (CircleImageView) findViewById(R.id.img_play_btn);
        mImgNext = (RelativeLayout) findViewById(R.id.btn_next_container);
        mCircleProgress = (ArcProgress) findViewById(R.id.circle_play_progress);
        mRLPlayBarBackground = (RelativeLayout) findViewById(R.id.play_bar_background);
        // The play overlay mImgPlayBtn gets no listener of its own; its visibility is switched
        // only by the play state.
        mImgPlayList.setOnClickListener(playBarClickListener);
        mImgPlayItem.setOnClickListener(playBarClickListener);
        mImgNext.setOnClickListener(playBarClickListener);
        mPlayBarReceiver = new PlayBarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlaren.fradio.intent.action.PROGRAM_CHANGED");
        filter.addAction("com.torlaren.fradio.intent.action.PLAYING_STATUS_CHANGED");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mPlayBarReceiver, filter);
        initPlayBtnImg();
    }

    /**
     * Both actions carry album_info, album_item and album_item_position extras, and the position
     * defaults to 0 when it is absent. A null action makes the String switch throw a
     * NullPointerException, which the catch below logs.
     */
    private class PlayBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("mt", "receive intent: " + intent.toString() + " action: " + intent.getAction());
            try {
                String action = intent.getAction();
                switch (action) {
                    case "com.torlaren.fradio.intent.action.PROGRAM_CHANGED":
                        // A program change always refreshes the cover as playing, so the rotation
                        // starts and the overlay hides before the subclass hook runs.
                        changePlayingItemCover(true);
                        AlbumInfo albumInfo = intent.getParcelableExtra("album_info");
                        AlbumItem albumItem = intent.getParcelableExtra("album_item");
                        int playingIndex = intent.getIntExtra("album_item_position", 0);
                        whenProgramChanged(albumInfo, albumItem, playingIndex);
                        break;
                    case "com.torlaren.fradio.intent.action.PLAYING_STATUS_CHANGED":
                        Log.i("mt", "ACTION_PLAYING_STATUS_CHANGED");
                        // A missing is_playing extra is treated as paused.
                        boolean isPlaying = intent.getBooleanExtra("is_playing", false);
                        changePlayPauseBtnStatus(isPlaying);
                        AlbumInfo info = intent.getParcelableExtra("album_info");
                        AlbumItem item = intent.getParcelableExtra("album_item");
                        int position = intent.getIntExtra("album_item_position", 0);
                        BaseActivityWithPlayBar.this.whenActionPlayingStatusChanged(info, item, position, isPlaying);
                        break;
                }
            } catch (Exception e){
                Log.e("mt", e.getMessage(), e);
            }

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each refresh schedules the next one, so the loop keeps running after the first message.
        // True is returned for every message, including unknown ones.
        switch(msg.what) {
            case MSG_PLAY_BAR_UPDATE:
                updatePlayingProgress();
                nextUpdatePlayProgress(false);
                break;
        }
        return true;
    }

    private void playOrPauseAnimation() {
            // Passing null makes setPlayBtnStatus ask the service for the real state instead of
            // trusting a caller's value.
            setPlayBtnStatus(null);
    }

    private void changePlayPauseBtnStatus(boolean isPlaying) {
        if(objAnim != null)
            objAnim.cancel();
        // Animating from imgPlayRotation-360 to imgPlayRotation resumes from the last angle. For
        // example, stopped at 90°, the new run goes from -270° to 90°, and -270° shows the same
        // orientation as 90°.
        objAnim = ObjectAnimator.ofFloat(mImgPlayItem, "Rotation",
                new float[] { imgPlayRotation-360f, imgPlayRotation });
        // One full turn every 5 s, linear and endless, while playing.
        objAnim.setDuration(5 * 1000);
        objAnim.setRepeatCount(ValueAnimator.INFINITE);
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valAnim) {
                // Records every frame's angle, so a cancel leaves imgPlayRotation at the angle
                // where the image stopped.
                imgPlayRotation = (Float)valAnim.getAnimatedValue();
            }
        });
        objAnim.setInterpolator(new LinearInterpolator());
        if (isPlaying) {
            if (!objAnim.isRunning())
                objAnim.start();
            mImgPlayBtn.setVisibility(View.GONE);
        } else {
            if (objAnim.isRunning())
                objAnim.cancel();
            mImgPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-null value is applied directly. Null asks the service and also reloads the cover. When
     * the service is unbound the bar shows the paused state.
     */
    private void setPlayBtnStatus(Boolean isPlaying){
        try {
            if(isPlaying != null) {
                changePlayPauseBtnStatus(isPlaying);
                return;
            }
            if(mRadioService != null) {
                isPlaying = mRadioService.isPlaying();
                changePlayingItemCover(isPlaying);
                changePlayPauseBtnStatus(isPlaying);
            } else {
                Log.e("mt", "radio service not inited");
                changePlayPauseBtnStatus(false);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterConnectedRadioService() {
        super.afterConnectedRadioService();
        // Syncs the bar with the now-reachable service and starts the progress loop immediately
        // instead of waiting 900 ms.
        setPlayBtnStatus(null);
        mHandler.sendEmptyMessage(MSG_PLAY_BAR_UPDATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPlayBarReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the rotation while the activity is hidden; onResume rebuilds it from the service
        // state.
        objAnim.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playOrPauseAnimation();
        nextUpdatePlayProgress(true);

    }

    /**
     * Empty default hook, called from the receiver after the bar has updated for a new program.
     */
    protected void whenProgramChanged(AlbumInfo albumInfo, AlbumItem albumItem, int position) {

    }

    /**
     * Empty default hook, called after the play overlay and rotation reflect the new playing
     * state.
     */
    protected void whenActionPlayingStatusChanged(AlbumInfo info, AlbumItem item, int position, boolean isPlaying) {
    }

    private void changePlayingItemCover(final boolean isPlaying){
        // The URL is resolved before any loading starts, so both loads below request the same
        // image.
        String coverUrl = getCoverUrl();
        changePlayPauseBtnStatus(isPlaying);
        // First shows the cover directly in the rotating view; the second load below fetches a 75
        // dp bitmap that replaces it and feeds the blurred background.
        ImageLoader.getInstance().displayImage(coverUrl, mImgPlayItem, RadioUtils.mDisplayImageOptions);
        int pxSize = CommonUtils.dip2px(this, 75f);
        ImageSize mImageSize = new ImageSize(pxSize, pxSize);
        ImageLoader.getInstance().loadImage(coverUrl, mImageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mImgPlayItem.setImageBitmap(loadedImage);
                setPlayBarBackground(loadedImage);
            }
        });
    }

    /**
     * Loads the bundled default cover into the play overlay, which is shown whenever playback is
     * paused.
     */
    private void initPlayBtnImg() {
        int pxSize = CommonUtils.dip2px(this, 75f);
        ImageSize mImageSize = new ImageSize(pxSize, pxSize);
        ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover)), mImageSize, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mImgPlayBtn.setImageBitmap(loadedImage);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPlayBarBackground(Bitmap bitmap){
        float scaleFactor = 10;
        float radius = 10;
        // Measuring is retried until a non-zero width is seen. Before layout the width is 0, so
        // the method returns and no background is set this time.
        if (mPlayBarWidth == 0) {
            mPlayBarWidth = mRLPlayBarBackground.getMeasuredWidth();
            mPlayBarHeight = mRLPlayBarBackground.getMeasuredHeight();
            mPlayBarLeft = mRLPlayBarBackground.getLeft();
            mPlayBarTop = mRLPlayBarBackground.getTop();
        }
        if (mPlayBarWidth == 0)
            return;
        // Works at one tenth of the bar size before blurring; for example, a 1080×150 px bar gives
        // a 108×15 overlay. This keeps the blur cheap, and the result is stretched back over the
        // bar.
        Bitmap overlay = Bitmap.createBitmap((int) (mPlayBarWidth / scaleFactor), (int) (mPlayBarHeight/scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        Log.e("mt", "scale: " + (-mPlayBarHeight / scaleFactor));
        canvas.translate(0, 0);
        canvas.scale(1, 1);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        // The cover is drawn unscaled at the origin, so only its top-left region fills the small
        // overlay. The pb_bg bitmap is then layered on top before blurring.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.pb_bg)).getBitmap(), 0, 0, paint);
        // Blurs with radius 10 on the downscaled bitmap, which looks like a much wider blur once
        // stretched.
        overlay = FastBlur.doBlur(overlay, (int) radius, true); //to blur
        // View.setBackground needs API 16, which is why the method carries the JELLY_BEAN target
        // annotation.
        mRLPlayBarBackground.setBackground(new BitmapDrawable(getResources(), overlay));

    }

    /**
     * Falls back in order: the playing item's icon, then the playing album's icon, then the
     * bundled default cover as a drawable URI. Being unbound, having no playing item, or a failed
     * remote call all leave the default in place.
     */
    private String getCoverUrl() {
        String coverUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover));
        try {
            if(mRadioService != null) {
                AlbumItem playingAlbumItem = mRadioService.getPlayingAlbumItem();
                if (playingAlbumItem != null) {
                    coverUrl = playingAlbumItem.getIconUrl();
                    if (coverUrl == null) {
                        AlbumInfo playingAlbumInfo = mRadioService.getPlayingAlbumInfo();
                        if (playingAlbumInfo != null) {
                            coverUrl = playingAlbumInfo.getIconUrl();
                            if (coverUrl == null) {
                                coverUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover));
                            }
                        } else {
                            coverUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover));
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return coverUrl;
    }

}
