/*
 * Runs the now-playing screen of a radio player that works through a bound playback service held
 * in mRadioService. On start it takes the item list, index and album from the launching intent, or
 * reads them back from the page cache table, fills in names, covers and a blurred background, and
 * asks the service to play the list unless the data came from cache or the activity is being
 * restored. A Handler polls the service about every 900 ms while it plays to move the seek bar,
 * time labels and spinning record, and a broadcast receiver reacts to program, play-state and
 * sleep-timer broadcasts. Button clicks, the seek bar and the language switch call the service
 * directly.
 */
package com.torlaren.fradio.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torlaren.fradio.R;
import com.torlaren.fradio.aidl.AlbumInfo;
import com.torlaren.fradio.aidl.AlbumItem;
import com.torlaren.fradio.aidl.TimeItem;
import com.torlaren.fradio.database.PageCacheTableHandler;
import com.torlaren.fradio.ui.BaseActivity;
import com.torlaren.fradio.utils.CommonConstants;
import com.torlaren.fradio.utils.CommonUtils;
import com.torlaren.fradio.utils.FastBlur;
import com.torlaren.fradio.utils.MyDateUtils;
import com.torlaren.fradio.utils.RadioUtils;
import com.torlaren.fradio.views.CheckSwitchButton;
import com.torlaren.fradio.wxapi.MMAlert;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity registers itself as the listener for its buttons, its seek bar and its language
 * switch, so all widget events arrive at the three listener methods below.
 */
public class ActivityPlay extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "mt";
    /**
     * Posted from onResume; each handling of it schedules the next one through nextUpdate, so one
     * message keeps a polling loop alive until the service reports that it is not playing.
     */
    public static final int MSG_UPDATE = 1; // update playing status
    /**
     * Carries the target position in arg1; handling it also drops the pending MSG_UPDATE.
     */
    private static final int MSG_SEEK = 2; // seek

    /**
     * Item whose name and broadcaster fill the text labels; taken from mItemList at start and
     * replaced with the item carried by each program-change broadcast.
     */
    private AlbumItem mAlbumItem = null;

    private AlbumInfo mAlbumInfo = null;

    private SeekBar mSeekBar = null;

    private TextView mTextViewPlayingTime = null;
    private TextView mTextViewSongDuration = null;
    private ImageView mImageViewAlbumCover = null;
    private TextView mTextViewTitle = null;
    private ImageView mIVBtnPlay = null;

    private TextView mTVAlbumItemName = null;
    private TextView mTVBroadcasterName = null;

    private RelativeLayout mRLTitleBar = null;
    private RelativeLayout mRLPlayBoard = null;

    private RelativeLayout mRLRecordLayer = null;
    private ImageView mIVRoundRecordCover = null;
    private ImageView mIVRecordCover = null;

    private ImageView mIVPlayingBackground = null;
    private ImageView mIVTiming = null;
    private CheckSwitchButton mCSBLanguageType = null;

    /**
     * Index into mItemList of the item on screen; -1 means none. It is handed back as the activity
     * result on back press and overwritten by program-change broadcasts.
     */
    private int mCurrentIndex = -1;
    private List<AlbumItem> mItemList = null;
    /**
     * Set by the previous and next buttons so that the following status refresh is skipped once;
     * updatePlayingStatus clears it.
     */
    private boolean isStateReset = false;
    /**
     * True when the intent data was incomplete and the cache supplied it. In that case the list is
     * not sent to the service again, the time labels are not reset to zero, and the seek bar takes
     * the service position on connect. It is saved and restored with the instance state.
     */
    private boolean isInitPlayInfoFromCache = false;
    /**
     * Cleared in onResume so the first blurred background after resuming appears at once; set
     * after that so later covers fade in.
     */
    private boolean isToPlayBackgroundSwitchAnimation = false;
    /**
     * True while the user drags the seek bar, which keeps polling from moving the thumb under the
     * finger.
     */
    private boolean isTrackingSeekBar = false;
    /**
     * True only during the initActiviy call inside onCreate when there is saved state, so a
     * recreated activity does not send the play list again.
     */
    private boolean isRestoredInstance = false;

    /**
     * Index into CommonConstants.TIMING_STOP_ARRAY of the chosen sleep timer; 0 is shown with the
     * plain timer icon and any other value with the active one. The last index shows a fixed label
     * instead of a countdown.
     */
    private int mTimingCloseIndex = 0;
    private boolean isTimingStarted = false;
    /**
     * Sleep-timer dialog, kept so countdown broadcasts can rewrite its last_time text.
     */
    private Dialog dig = null;

    /**
     * Source of the last playing album, list and index, all stored under the "UserVisitor" key.
     */
    PageCacheTableHandler pageCache = new PageCacheTableHandler(this);

    /**
     * Rotates the record layer; rebuilt on every status refresh and play/pause click.
     */
    private ObjectAnimator objAnim = null;
    /**
     * Last angle reported by the animator, so a newly built animator carries on from where the
     * previous one stopped.
     */
    private float imgPlayRotation = 0;

    /**
     * Created on the activity's thread, so both messages are handled on the UI thread and may
     * touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // The screen is refreshed before the playing check, so a final paused or
                    // stopped state is still drawn when polling ends.
                    updatePlayingStatus();
                    try {
                        // Polling stops here; onResume, or a play-state or program-change
                        // broadcast through nextUpdate, starts it again.
                        if (mRadioService == null || !mRadioService.isPlaying()) {
                            Log.i(TAG, "player not playing, stop update");
                            break;
                        }
                    } catch (RemoteException e) {
                        // A remote failure falls through to nextUpdate, so polling carries on.
                        e.printStackTrace();
                    }
                    nextUpdate();
                    break;

                case MSG_SEEK: {
                    Log.i(TAG, "msg_seek, position:" + msg.arg1);
                    RadioUtils.seekToPosition(mSeekBar.getContext(), msg.arg1);
                    // Removing the pending refresh also ends the polling loop until something
                    // posts MSG_UPDATE or calls nextUpdate again.
                    handler.removeMessages(MSG_UPDATE);
                }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Skips one round after a previous or next click, then reads playing state, position and
     * duration from the service. Position and duration become Date values for the labels, so they
     * are read as milliseconds. The record animation is updated on every round, while progress is
     * left alone until the media is prepared and the user is not dragging.
     */
    private void updatePlayingStatus() {
        try {
            if (isStateReset) {
                isStateReset = false;
            } else if (mRadioService != null) {
                boolean isPlaying = mRadioService.isPlaying();
                changeRecordAnimationStatus(isPlaying);

                if (mRadioService.isMediaPrepared() && !isTrackingSeekBar) {
                    long position = mRadioService.getPosition();
                    long duration = mRadioService.getDuration();
                    // A zero duration ends the round before any division and before
                    // showPlayingStatus runs.
                    if (duration == 0) {
                        return;
                    }
                    // update play progress
                    int progress = (int) (position * 100 / duration);
                    // The seek bar range is the duration itself, so its units are milliseconds;
                    // for example position 60000 in a 180000 track puts the thumb one third of the
                    // way along.
                    mSeekBar.setMax((int) duration);
                    mSeekBar.setProgress((int) position);

                    mTextViewSongDuration.setText(MyDateUtils.getTimeStr(new Date(duration)));
                    mTextViewPlayingTime.setText(MyDateUtils.getTimeStr(new Date(position)));

                }
                showPlayingStatus(isPlaying);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing before posting keeps at most one MSG_UPDATE pending, so calls from both the handler
     * and the receiver do not start parallel polling loops.
     */
    private void nextUpdate() {
        try {
            if (mRadioService != null) {
                handler.removeMessages(MSG_UPDATE);
                handler.sendEmptyMessageDelayed(MSG_UPDATE, 900);
            }
        } catch (Exception e) {
            Log.e(TAG, "nextUpdate", e);
        }

    }

    @Override
    public void onBackPressed() {
        Log.e("mt", "in onBackPressed");
        // The caller receives the index of the item on screen as the result code.
        setResult(mCurrentIndex);
        Log.v(TAG, "return result: " + mCurrentIndex);
        super.onBackPressed();
        finish();
    }

    /**
     * Reads album, list and index from the cache as JSON and returns true only when all three are
     * present; a null value or the text "null" ends the read with false. Fields parsed before a
     * failure stay assigned, so the album can be set while the list is missing. The index is not
     * checked against the list here; initActiviy does that. A cached index such as "2" becomes
     * mCurrentIndex 2, while text that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean initPlayInfoFromCache() {
        boolean result = false;

        String playingAlbum = pageCache.getNoDeleteByUserId("UserVisitor", "PlayingAlbumInfo");
        Log.e("mt", "playingAlbum from cache inited: " + playingAlbum);

        if (playingAlbum == null || playingAlbum.equals("null")) {
            Log.e("mt", "get playingList from cache failed");
            return result;
        }

        mAlbumInfo = JSON.parseObject(playingAlbum, AlbumInfo.class);

        String playingList = pageCache.getNoDeleteByUserId("UserVisitor", "PlayingList");
        Log.e("mt", "playingList from cache inited: " + playingList);

        if (playingList == null || playingList.equals("null")) {
            Log.e("mt", "get playingList from cache failed");
            return result;
        }
        mItemList = JSON.parseArray(playingList, AlbumItem.class);
        String playingIdx = pageCache.getNoDeleteByUserId("UserVisitor", "PlayingIndex");

        if (playingIdx == null || playingIdx.equals("null")) {
            Log.e("mt", "get playingIndex from cache failed");
            return result;
        }

        if (null != playingList) {
            Log.e("mt", "playingList from cache: " + playingList);
            Log.e("mt", "initPlayInfoFromCahce: before playingIndex=" + playingIdx + " mItemList="
                    + (mItemList == null));
            mCurrentIndex = Integer.parseInt(playingIdx);
            Log.e("mt", "initPlayInfoFromCahce: after playingIndex=" + mCurrentIndex);
        }
        result = true;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, hence this
        // order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play);
        super.onCreate(savedInstanceState);
        Log.e("mt", "ActivityPlay in onCreate");

        // The flag is true only for the following call, then reset, so later calls from
        // onNewIntent treat their intent as fresh.
        isRestoredInstance = savedInstanceState != null;
        initActiviy(getIntent());
        isRestoredInstance = false;

        // Once bound, afterConnectedRadioService fills in the timer icon, times, seek bar and
        // language switch.
        bindRadioService(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torlaren.fradio.intent.action.PROGRAM_CHANGED");
        intentFilter.addAction("com.torlaren.fradio.intent.action.PLAYING_STATUS_CHANGED");
        intentFilter.addAction("com.torlaren.fradio.intent.action.BUFFER_CHANGED");
        intentFilter.addAction("com.torlaren.fradio.intent.action.TIMING_CLOSE_TIME_CHANGE");
        intentFilter.addAction("com.torlaren.fradio.intent.action.TIMING_CLOSE_TIME_FINISHED");
        // The receiver is always non-null here because initActiviy creates it before any early
        // return.
        registerReceiver(receiver, intentFilter);

    }

    /**
     * Called from onCreate and onNewIntent. It looks up every view, takes the play data from the
     * intent or the cache, fills in the labels and covers, wires the control buttons, and finally
     * asks the service to play the list when the data is fresh.
     */
    private void initActiviy(Intent remoteIntent) {
        findViewById(R.id.layout_back).setOnClickListener(this);

        mRLTitleBar = (RelativeLayout) findViewById(R.id.common_title);
        mRLTitleBar.setBackgroundColor(Color.TRANSPARENT);
        mIVPlayingBackground = (ImageView) findViewById(R.id.playing_background);
        mIVTiming = (ImageView) findViewById(R.id.iv_btn_timing);

        mRLPlayBoard = (RelativeLayout) findViewById(R.id.play_board);

        mRLRecordLayer = (RelativeLayout) findViewById(R.id.record_layer);
        mIVRoundRecordCover = (CircleImageView) findViewById(R.id.iv_round_cover);
        mIVRecordCover = (ImageView) findViewById(R.id.iv_record_cover);

        mCSBLanguageType = (CheckSwitchButton) findViewById(R.id.cb_language);

        mTVAlbumItemName = (TextView) findViewById(R.id.tv_album_item_name);
        mTVBroadcasterName = (TextView) findViewById(R.id.tv_broadcaster_name);

        mTextViewTitle = (TextView) findViewById(R.id.title_content);
        mImageViewAlbumCover = (ImageView) findViewById(R.id.album_cover);
        mTextViewPlayingTime = (TextView) findViewById(R.id.label_playing_time);
        mTextViewSongDuration = (TextView) findViewById(R.id.label_song_duration);
        mIVBtnPlay = (ImageView) findViewById(R.id.iv_btn_play);

        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);

        mCSBLanguageType.setOnCheckedChangeListener(this);

        // keep the receiver registered in onCreate so onDestroy can unregister it
        if (receiver == null) {
            receiver = new RadioReceiver();
        }

        mItemList = remoteIntent.getParcelableArrayListExtra("itemList");
        // A missing index extra defaults to 0, so an intent with only a list and an album starts
        // at the first item.
        mCurrentIndex = remoteIntent.getIntExtra("albumItemIdx", 0);
        mAlbumInfo = remoteIntent.getParcelableExtra("albumInfo");
        Log.e(TAG, "beginIdx: " + mCurrentIndex);
        isInitPlayInfoFromCache = false;
        // Intent data is used only when the index lies in [0, size) and both list and album are
        // present; for example index 3 with a three-item list falls through to the cache.
        if (-1 >= mCurrentIndex || null == mItemList || mCurrentIndex >= mItemList.size() || null == mAlbumInfo) {
            isInitPlayInfoFromCache = true;
            if (!initPlayInfoFromCache() || null == mItemList || mCurrentIndex < 0
                    || mCurrentIndex >= mItemList.size()) {
                // On bad data the method returns after the toast, leaving the control buttons
                // without listeners and nothing sent to the service; the screen stays open.
                Toast.makeText(this, getResources().getString(R.string.invalid_data), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Log.e(TAG, "after init beginIdx, mItemList is null: " + (mItemList == null));
        // After a cache restore the index has been checked against mItemList's size.
        mAlbumItem = mItemList.get(mCurrentIndex);
        // A null item at a valid index shows a toast and leaves the control buttons unwired.
        if (null != mAlbumItem) {

            // Empty names fall back to fixed placeholder texts, the same ones
            // updateViewWhilePlayingItemChanged uses.
            if (CommonUtils.isNotEmpty(mAlbumItem.getName())) {
                mTVAlbumItemName.setText(mAlbumItem.getName());
            } else {
                mTVAlbumItemName.setText("未知歌曲");
            }

            if (CommonUtils.isNotEmpty(mAlbumItem.getBroadcasterName())) {
                mTVBroadcasterName.setText(mAlbumItem.getBroadcasterName());
            } else {
                mTVBroadcasterName.setText("佚名");
            }

            if (null != mAlbumInfo && CommonUtils.isNotEmpty(mAlbumInfo.getName())) {
                mTextViewTitle.setText(mAlbumInfo.getName());
            } else {
                mTextViewTitle.setText("当前播放歌曲");
            }

            mSeekBar.setOnSeekBarChangeListener(this);
            // Cache-restored screens keep their labels for afterConnectedRadioService to fill from
            // the service position.
            if (!isInitPlayInfoFromCache) {
                mTextViewPlayingTime.setText("00:00");
                mTextViewSongDuration.setText("00:00");
            }

            // Besides repeating the texts, this loads the cover images and the blurred background.
            updateViewWhilePlayingItemChanged();
            findViewById(R.id.layout_btn_list).setOnClickListener(this);
            findViewById(R.id.layout_btn_pre).setOnClickListener(this);
            findViewById(R.id.layout_btn_play).setOnClickListener(this);
            findViewById(R.id.layout_btn_next).setOnClickListener(this);

            findViewById(R.id.layout_btn_timing).setOnClickListener(this);

        } else {
            Toast.makeText(this, getResources().getString(R.string.can_not_get_playing_info), Toast.LENGTH_SHORT).show();
        }

        // Rotation restores and cache restores skip this, so the service is not handed the same
        // list again.
        if (!isInitPlayInfoFromCache && !isRestoredInstance) {
            RadioUtils.sendPlayList(this, mAlbumInfo, mCurrentIndex);
        }
    }

    /**
     * Each call cancels the old animator and builds one that runs from imgPlayRotation - 360 to
     * imgPlayRotation over 25 s with linear timing and endless repeats, one turn every 25 seconds.
     * A record stopped at 90 degrees gets a run from -270 to 90, which starts at the same visible
     * angle. A newly built animator is not running, so a playing state always starts it.
     */
    private void changeRecordAnimationStatus(boolean isPlaying) {
        if (null != objAnim) {
            objAnim.cancel();
        }

        objAnim = ObjectAnimator.ofFloat(mRLRecordLayer, "Rotation", imgPlayRotation + -360f, imgPlayRotation);
        objAnim.setDuration(25000);
        objAnim.setRepeatCount(ValueAnimator.INFINITE);
        objAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Saving every frame's angle is what lets the next rebuild continue without a
                // jump.
                imgPlayRotation = (Float) animation.getAnimatedValue();
            }
        });

        objAnim.setInterpolator(new LinearInterpolator());

        if (isPlaying) {
            if (!objAnim.isRunning()) {
                objAnim.start();
            }
        } else {
            if (objAnim.isRunning()) {
                objAnim.cancel();
            }
        }
    }

    /**
     * Refreshes texts and covers for the item at mCurrentIndex, which must be a valid mItemList
     * index. The cover is the item icon, else the album icon, else the default cover.
     */
    private void updateViewWhilePlayingItemChanged() {
        if (null != mAlbumItem) {
            if (CommonUtils.isNotEmpty(mAlbumItem.getName())) {
                mTVAlbumItemName.setText(mAlbumItem.getName());
            } else {
                mTVAlbumItemName.setText("未知歌曲");
            }

            if (CommonUtils.isNotEmpty(mAlbumItem.getBroadcasterName())) {
                mTVBroadcasterName.setText(mAlbumItem.getBroadcasterName());
            } else {
                mTVBroadcasterName.setText("佚名");
            }

            if (null != mAlbumInfo && CommonUtils.isNotEmpty(mAlbumInfo.getName())) {
                mTextViewTitle.setText(mAlbumInfo.getName());
            } else {
                mTextViewTitle.setText("当前播放歌曲");
            }
        }

        // Reads from mItemList, not mAlbumItem, so the cover follows mCurrentIndex even when a
        // broadcast has already replaced mAlbumItem.
        String imageUrl = mItemList.get(mCurrentIndex).getIconUrl();
        // Wraps the default cover's resource id as an image-loader drawable URI, so the fallback
        // goes through the same loading calls as a web address.
        final String defaultItemIcon = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.default_album_cover));

        // fall back to the album icon, then to the default icon
        if (null == imageUrl || imageUrl.trim().equals("")) {
            if (null == mAlbumInfo) {
                imageUrl = defaultItemIcon;
            } else {
                imageUrl = mAlbumInfo.getIconUrl();
                if (null == imageUrl || imageUrl.trim().equals("")) {
                    imageUrl = defaultItemIcon;
                }
            }
        }

        // This load only feeds the blurred background, through the listener's completion callback;
        // the two displayImage calls below fill the record views.
        ImageLoader.getInstance().loadImage(imageUrl, RadioUtils.mDisplayImageOptions,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        setBlurBackground(loadedImage);
                    }

                });
        ImageLoader.getInstance().displayImage(imageUrl, mIVRecordCover, RadioUtils.mDisplayImageOptions);
        ImageLoader.getInstance().displayImage(imageUrl, mIVRoundRecordCover, RadioUtils.mDisplayImageOptions);
    }

    /**
     * Cuts a region whose aspect matches the play board, shrinks it eight times into a new bitmap,
     * paints the cover at alpha 178 of 255 (about 70 percent), blurs it with radius 10 and shows
     * it behind the player.
     */
    @TargetApi(16)
    private void setBlurBackground(Bitmap bitmap) {
        int scale = 8;
        int radius = 10;
        int mBMWidth = bitmap.getWidth();
        int mBMHeight = bitmap.getHeight();
        int mPlayBarWidth = 0;
        int mPlayBarHeight = 0;
        int mCutWidth = 0;
        int mCutHeight = 0;

        // The board size comes from its last measurement, which is 0 before layout.
        if (mPlayBarWidth == 0) {
            mPlayBarWidth = mRLPlayBoard.getMeasuredWidth();
            mPlayBarHeight = mRLPlayBoard.getMeasuredHeight();
        }

        // Worked example: a 300x300 cover on a 1080x540 board is smaller on both sides and not
        // taller than wide, so the cut height is 300, the cut width is 300 * 1080 / 540 = 600, and
        // the overlay becomes 75x37.
        if (mBMWidth < mPlayBarWidth && mBMHeight < mPlayBarHeight) {
            if (mBMWidth >= mBMHeight) {
                mCutHeight = mBMHeight;
                mCutWidth = mCutHeight * mPlayBarWidth / mPlayBarHeight;
                float ratio = 1.0f * mPlayBarHeight / mCutHeight;
            } else {
                mCutWidth = mBMWidth;
                mCutHeight = mCutWidth * mPlayBarHeight / mPlayBarWidth;
                float ratio = 1.0f * mPlayBarWidth / mCutWidth;
            }
        } else if (mBMWidth >= mPlayBarWidth && mBMHeight <= mPlayBarHeight) {
            mCutHeight = mBMHeight;
            mCutWidth = mCutHeight * mPlayBarWidth / mPlayBarHeight;
            float ratio = 1.0f * mPlayBarHeight / mCutHeight;
        } else if (mBMWidth <= mPlayBarWidth && mBMHeight >= mPlayBarHeight) {
            mCutWidth = mBMWidth;
            mCutHeight = mCutWidth * mPlayBarHeight / mPlayBarWidth;
            float ratio = 1.0f * mPlayBarWidth / mCutWidth;
        } else {
            // Cover larger than the board on both sides: the cut is the board size itself.
            mCutWidth = mPlayBarWidth;
            mCutHeight = mPlayBarHeight;
        }
        // Not measured yet, or too small a cut to scale down: the next cover tries again.
        if (mCutWidth < scale || mCutHeight < scale)
            return;
        // Integer division floors the overlay size, so a 600x300 cut gives 75x37.
        Bitmap overlay = Bitmap.createBitmap(mCutWidth / scale, mCutHeight / scale, Bitmap.Config.ARGB_8888);

        Canvas canvas = null;
        try {
            canvas = new Canvas(overlay);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        canvas.translate(0, 0);
        // Drawing under a 1/8 scale shrinks the cover into the small overlay, which keeps the blur
        // cheap.
        canvas.scale(1 / (float) scale, 1 / (float) scale);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(178);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        // The blurred result replaces overlay, and tmp holds it for the animation listener.
        overlay = FastBlur.doBlur(overlay, radius, true);
        final Bitmap tmp = overlay;

        // After the first image, the old background fades to 0.1 over 500 ms, is swapped, then
        // fades back in over 1000 ms.
        if (isToPlayBackgroundSwitchAnimation) {
            AlphaAnimation fadeOutImage = new AlphaAnimation(1, 0.1f);
            fadeOutImage.setDuration(500);
            fadeOutImage.setInterpolator(new DecelerateInterpolator());
            fadeOutImage.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIVPlayingBackground.setImageBitmap(tmp);

                    AlphaAnimation fadeImage = new AlphaAnimation(0.1f, 1);
                    fadeImage.setDuration(1000);
                    fadeImage.setInterpolator(new AccelerateDecelerateInterpolator());
                    mIVPlayingBackground.startAnimation(fadeImage);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mIVPlayingBackground.startAnimation(fadeOutImage);

        } else {
            // The first background after a resume is set without fading and turns fading on for
            // later covers.
            mIVPlayingBackground.setImageBitmap(tmp);
            isToPlayBackgroundSwitchAnimation = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("mt", "in onRestoreInstanceState");
        // This runs after onCreate, so the saved flag overrides the value initActiviy computed
        // from the new intent.
        isInitPlayInfoFromCache = savedInstanceState.getBoolean("isInitPlayInfoFromCache");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("mt", "in onSaveInstanceState");
        outState.putBoolean("isInitPlayInfoFromCache", isInitPlayInfoFromCache);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "in onPause");
        // Stops the polling loop while the screen is not visible; onResume restarts it.
        handler.removeMessages(MSG_UPDATE);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "in onDestroy");
        // Undoes the binding, receiver registration and animator started during the screen's life.
        unbindMyService();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (null != objAnim) {
            objAnim.cancel();
        }
        super.onDestroy();
    }

    private void showPlayingStatus(boolean playing) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "in on resume");
        // Posting an immediate MSG_UPDATE starts the polling loop, which then keeps itself going
        // while playing.
        isToPlayBackgroundSwitchAnimation = false;
        handler.sendEmptyMessage(MSG_UPDATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // isRestoredInstance is false here, so valid intent data is sent to the service as a new
        // play list; the receiver is reused rather than registered again.
        initActiviy(intent);
        Log.e(TAG, "onNewIntent");
    }

    /**
     * Type 0 hides the language switch; type 3 shows it unchecked and every other type shows it
     * checked, matching the mapping used in onCheckedChanged.
     */
    private void updateLanguageCheckBox(int currentLanguage) {
        Log.e(TAG, "updateLanguageCheckBox, currentLanguage: " + currentLanguage);
        if (currentLanguage == 0) {
            mCSBLanguageType.setVisibility(View.INVISIBLE);
        } else {
            if (currentLanguage == 3) {
                mCSBLanguageType.setChecked(false);
            } else {
                mCSBLanguageType.setChecked(true);
            }

            mCSBLanguageType.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each action into a small type code, then acts on the code; actions it does not know
     * keep -1 and are logged in the default branch.
     */
    public class RadioReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "receive intent: " + intent.toString() + " action: " + intent.getAction());
            try {
                int type = -1;

                // A null action makes this string switch throw, which the outer catch logs.
                switch (intent.getAction()) {
                    case "com.torlaren.fradio.intent.action.PROGRAM_CHANGED":
                        type = 0;
                        break;
                    case "com.torlaren.fradio.intent.action.PLAYING_STATUS_CHANGED":
                        type = 1;
                        break;
                    case "com.torlaren.fradio.intent.action.BUFFER_CHANGED":
                        type = 2;
                        break;
                    case "com.torlaren.fradio.intent.action.TIMING_CLOSE_TIME_CHANGE":
                        type = 3;
                        break;
                    case "com.torlaren.fradio.intent.action.TIMING_CLOSE_TIME_FINISHED":
                        type = 4;
                        break;
                }

                switch (type) {
                    case 0:
                        AlbumItem albumItem = intent.getParcelableExtra("album_item");
                        int currentLanguage = intent.getIntExtra("current_language", 0);
                        // A missing position becomes -1; updateViewWhilePlayingItemChanged then
                        // indexes mItemList with it and throws, and the outer catch logs it,
                        // skipping nextUpdate.
                        mCurrentIndex = intent.getIntExtra("album_item_position", -1);
                        updatePlayingProgram(albumItem);
                        try {
                            // Views are refreshed only while the service reports a playing item;
                            // the icon is set to playing without asking the service.
                            if (null != mRadioService && null != mRadioService.getPlayingAlbumItem()) {
                                updateViewWhilePlayingItemChanged();
                                updatePlayPauseBtnStatus(true);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        Log.i(TAG, "ACTION_PROGRAM_CHANGED");
                        nextUpdate();
                        break;

                    case 1:
                        Log.i(TAG, "ACTION_PLAYING_STATUS_CHANGED");
                        // A missing extra is read as playing, so the pause icon is shown.
                        boolean isPlaying = intent.getBooleanExtra("is_playing", true);
                        updatePlayPauseBtnStatus(isPlaying);
                        nextUpdate();
                        break;

                    case 2:
                        // buffer changes are ignored
                        break;
                    case 3:
                        // The value is multiplied by 1000 before becoming a Date, so it is read as
                        // seconds; for example 90 shows as the string getTimeStr makes from 90000
                        // ms.
                        int timeRemain = intent.getIntExtra("timing_value", 0);
                        if (null != dig) {
                            // The last timer option shows a fixed label instead of a countdown.
                            if (mTimingCloseIndex == CommonConstants.TIMING_STOP_ARRAY.length - 1) {
                                ((TextView) dig.findViewById(R.id.last_time)).setText(getResources().getString(
                                        R.string.stop_after_this_music));
                            } else {
                                ((TextView) dig.findViewById(R.id.last_time)).setText(MyDateUtils
                                        .getTimeStr(new Date(timeRemain * 1000)));
                            }
                        }
                        break;
                    case 4:
                        Log.e(TAG, "ActivityPlay action_time_finished");
                        // A finished timer returns the icon and index to the off state, index 0.
                        mIVTiming.setImageDrawable(getResources().getDrawable(R.drawable.btn_timing));
                        mTimingCloseIndex = 0;
                        break;
                    default:
                        Log.w(TAG, "unknown intent: " + intent.toString());
                        break;
                }
            } catch (Exception e) {
                // Any failure while handling a broadcast is logged rather than allowed to crash
                // the receiver.
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Created in initActiviy, registered in onCreate and unregistered in onDestroy.
     */
    RadioReceiver receiver;

    /**
     * Checked asks the service for type 2 and unchecked for type 3, the same values
     * updateLanguageCheckBox reads back; nothing is sent before the service is bound.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e(TAG, "onCheckedChanged: isChecked=" + isChecked);
        try {
            if (null != mRadioService) {
                if (isChecked) {
                    mRadioService.changePlayingType(2);
                } else {
                    mRadioService.changePlayingType(3);
                }
            }
        } catch (RemoteException e1) {
            Log.e(TAG, e1.getMessage(), e1);
        }

    }

    /**
     * A null argument means ask the service; with no service bound the play icon is shown.
     */
    public void updatePlayPauseBtnStatus(Boolean isPlaying) {
        if (null != isPlaying) {
            changePlayPauseImg(isPlaying);
        } else {
            if (null != mRadioService) {
                try {
                    changePlayPauseImg(mRadioService.isPlaying());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                changePlayPauseImg(false);
            }
        }

    }

    /**
     * A playing state shows the pause icon and a paused state shows the play icon.
     */
    private void changePlayPauseImg(boolean isPlaying) {
        if (isPlaying) {
            mIVBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
        } else {
            mIVBtnPlay.setImageDrawable(getResources().getDrawable(R.drawable.btn_play));
        }
    }

    /**
     * Brings the screen in line with the service: timer icon from its timing index, time labels
     * and seek bar range from its position and duration, the language switch from its current
     * type, and the play/pause icon from its state.
     */
    @Override
    public void afterConnectedRadioService() {
        try {
            if (null == mRadioService) {
                Log.e(TAG, "afterConnectedRadioService, service is null");
            } else {
                mTimingCloseIndex = mRadioService.getTimingCloseIndex();
                if (mTimingCloseIndex != 0) {
                    isTimingStarted = true;
                    mIVTiming.setImageDrawable(getResources().getDrawable(R.drawable.btn_timing_on));
                } else {
                    isTimingStarted = false;
                    mIVTiming.setImageDrawable(getResources().getDrawable(R.drawable.btn_timing));
                }
                Log.e(TAG, "service connected: position=" + mRadioService.getPosition() + " duration="
                        + mRadioService.getDuration() + " timingIndex=" + mTimingCloseIndex);
                mTextViewPlayingTime.setText(MyDateUtils.getTimeStr(new Date(mRadioService.getPosition())));
                mTextViewSongDuration.setText(MyDateUtils.getTimeStr(new Date(mRadioService.getDuration())));
                mSeekBar.setMax((int) mRadioService.getDuration());
                // Only a cache-restored screen takes the service position; fresh intent data
                // starts the bar at 0 because a new list is being sent.
                if (isInitPlayInfoFromCache) {
                    mSeekBar.setProgress((int) mRadioService.getPosition());
                } else {
                    mSeekBar.setProgress(0);
                }

                AlbumInfo albumInfo = mRadioService.getPlayingAlbumInfo();

                // Without a playing album the switch is hidden by passing type 0.
                if (albumInfo != null) {
                    updateLanguageCheckBox(mRadioService.getCurrentType());
                } else {
                    updateLanguageCheckBox(0);
                }
                Log.e(TAG, "service connected: seekProgress=" + mSeekBar.getProgress());

                updatePlayPauseBtnStatus(null);
            }
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }

    @Override
    public void afterDisconnectedRadioService() {
        // Stops the pending refresh once the service is gone.
        handler.removeMessages(MSG_UPDATE);
    }

    private void updatePlayingProgram(AlbumItem playingItem) {
        mAlbumItem = playingItem;
    }

    /**
     * Shows the timer choices with the current one marked. A choice is sent through
     * RadioUtils.setTime and the icon switches between on and off; the dialog is kept in dig so
     * countdown broadcasts can update it.
     */
    private void showTimerCloseDialog() {
        List<TimeItem> timeItems = buildTimeItems();
        dig = MMAlert.showTimeAlert(ActivityPlay.this, null, timeItems, null, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                RadioUtils.setTime(ActivityPlay.this, whichButton);
                mTimingCloseIndex = whichButton;
                if (mTimingCloseIndex != 0) {
                    mIVTiming.setImageDrawable(getResources().getDrawable(R.drawable.btn_timing_on));
                } else {
                    mIVTiming.setImageDrawable(getResources().getDrawable(R.drawable.btn_timing));
                }
            }
        });
    }

    /**
     * Builds one item per label in TIMING_STOP_ARRAY, marking only the entry at mTimingCloseIndex.
     */
    public List<TimeItem> buildTimeItems() {
        List<TimeItem> timeItems = new ArrayList<TimeItem>();
        for (int i = 0; i < CommonConstants.TIMING_STOP_ARRAY.length; i++) {
            TimeItem time = new TimeItem();
            time.timeLabel = CommonConstants.TIMING_STOP_ARRAY[i];
            if (mTimingCloseIndex == i) {
                time.isChecked = true;
            } else {
                time.isChecked = false;
            }
            timeItems.add(time);
        }

        try {
            // The last slot of the shared static TIMING_STOP_VALUE is overwritten with the current
            // track's duration, the option whose label reads as stopping after this track; with no
            // service bound the call throws outside this catch and onClick logs it.
            CommonConstants.TIMING_STOP_VALUE[CommonConstants.TIMING_STOP_VALUE.length - 1] = (int) mRadioService
                    .getDuration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return timeItems;
    }

    @Override
    public void onClick(View v) {
        // Every branch runs inside this catch, so a click before the service is bound is logged
        // instead of crashing.
        try {
            int id = v.getId();
            if (id == R.id.layout_back) {
                // onBackPressed already sets the result code and finishes the activity.
                onBackPressed();
                finish();
            } else if (id == R.id.layout_btn_list) {
                AlbumInfo albumInfo = null;
                try {
                    albumInfo = mRadioService.getPlayingAlbumInfo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (albumInfo != null) {
                    showAlbumItemsMenu(albumInfo);
                } else {
                    Toast.makeText(this, "当前没有播放列表", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.layout_btn_pre) {
                // Skipping the next poll avoids drawing the old track's progress; the new item
                // arrives through a program-change broadcast.
                isStateReset = true;
                mRadioService.previous();
            } else if (id == R.id.layout_btn_play) {
                Log.e(TAG, "btn play: playing status = " + mRadioService.isPlaying());
                if (mRadioService.isPlaying()) {
                    mRadioService.pause();
                } else {
                    mRadioService.play();
                }
                // The service is asked again after toggling, so the record and icon change at once
                // instead of waiting for the next poll or broadcast.
                changeRecordAnimationStatus(mRadioService.isPlaying());
                updatePlayPauseBtnStatus(mRadioService.isPlaying());
            } else if (id == R.id.layout_btn_next) {
                isStateReset = true;
                mRadioService.next();
            } else if (id == R.id.layout_btn_timing) {
                showTimerCloseDialog();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Marks the playing entry before showing the list; picking an entry passes its position to
     * playMusic.
     */
    private void showAlbumItemsMenu(AlbumInfo albumInfo) {
        reInitPlayingIndex(albumInfo.getAlbumItems());
        MMAlert.showAlbumItems(ActivityPlay.this, albumInfo.getName(), albumInfo.getAlbumItems(), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        playMusic(whichButton);
                    }
                });
    }

    /**
     * Choosing the entry whose id equals the playing item's id toggles play and pause; any other
     * entry sends the whole album to the service starting at that position.
     */
    protected void playMusic(int position) {
        try {
            AlbumInfo currentAlbumInfo = mRadioService.getPlayingAlbumInfo();
            if (currentAlbumInfo != null) {
                AlbumItem playingAlbumItem = mRadioService.getPlayingAlbumItem();
                if (playingAlbumItem != null && playingAlbumItem.getId()
                        .equals(currentAlbumInfo.getAlbumItems().get(position).getId())) {
                    if (mRadioService.isPlaying()) {
                        mRadioService.pause();
                    } else {
                        mRadioService.play();
                    }
                } else {
                    RadioUtils.sendPlayList(ActivityPlay.this, currentAlbumInfo, position);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks each entry selected when its id equals the playing item's id and clears the rest;
     * duplicate ids would mark more than one, and nothing changes when the service, the list or
     * the playing item is missing.
     */
    private void reInitPlayingIndex(List<AlbumItem> albumItems) {
        Log.e("mt", "mMainActivity.mRadioService is null: " + (mRadioService == null));
        if (mRadioService == null) {
            return;
        }

        try {
            AlbumItem albumItem = mRadioService.getPlayingAlbumItem();
            Log.e("mt", "albumItem is null: " + (albumItem == null));
            if (albumItems != null && albumItem != null) {
                for (int i = 0; i < albumItems.size(); ++i) {
                    if (albumItems.get(i).getId().equals(albumItem.getId())) {
                        albumItems.get(i).setSelected(true);
                    } else {
                        albumItems.get(i).setSelected(false);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress from polling alike, so the label follows the
        // thumb during a drag.
        mTextViewPlayingTime.setText(MyDateUtils.getTimeStr(new Date(progress)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.v(TAG, "OnStart -> " + seekBar.getProgress());
        // Turning this on keeps updatePlayingStatus from moving the thumb while the user drags it.
        isTrackingSeekBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.v(TAG, "OnStop -> " + seekBar.getProgress());
        isTrackingSeekBar = false;
        try {
            // The progress is already in milliseconds because the bar's max is the track duration;
            // a missing service is caught by the general handler below.
            mRadioService.seekToPosition(seekBar.getProgress());
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            ex.getStackTrace();
        }
    }

}
