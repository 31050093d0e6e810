/*
 * Plays the audio of a list of articles passed in the launching intent, showing each article's
 * title and text and letting the user step between articles and download the current one's audio.
 * onCreate starts AudioPlayingService and onResume binds to it; once connected, the binder is
 * handed to the KMediaController and prepared with the current article's url. The service then
 * reports player state back through a callback that drives the controller. Downloads run an
 * AudioProtocol inside a task behind a progress overlay. Time spent on an article is reported
 * through sendVisit when switching or going back, and finish stops the service.
 */
package com.torlaren.minhang.jia.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaren.minhang.jia.R;
import com.torlaren.minhang.jia.dao.DownloadedArticleDao;
import com.torlaren.minhang.jia.entity.Article;
import com.torlaren.minhang.jia.exception.HztException;
import com.torlaren.minhang.jia.protocol.AbstractProtocol;
import com.torlaren.minhang.jia.protocol.ArticleProtocol;
import com.torlaren.minhang.jia.protocol.AudioProtocol;
import com.torlaren.minhang.jia.services.AudioPlayingService;
import com.torlaren.minhang.jia.system.AudioManager;
import com.torlaren.minhang.jia.system.FamilyReadingManager;
import com.torlaren.minhang.jia.task.AbstractTask;
import com.torlaren.minhang.jia.task.util.TaskUtil;
import com.torlaren.minhang.jia.ui.BaseActivity;
import com.torlaren.minhang.jia.ui.widget.KMediaController;
import com.torlaren.minhang.jia.util.EPlayerState;
import com.torlaren.minhang.jia.util.FileUtil;
import com.torlaren.minhang.jia.util.StorageUtil;
import com.torlaren.minhang.jia.views.TitleActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FamilyReadingPlayerActivity extends BaseActivity implements ServiceConnection {

    /**
     * Keys shared by the launching intent and the saved instance state. The list is read back with
     * a cast to ArrayList, so callers must put an ArrayList of Article here.
     */
    public static final String EXTRA_CURRENT_INDEX = "com.torlaren.minhang.family_reading_player_activity.index";
    public static final String EXTRA_ARTICLE_LIST = "com.torlaren.minhang.family_reading_player_activity.article_list";

    private KMediaController mController;
    private TextView mTextView;
    private ScrollView mScrollView;
    private TitleActionBar mTitleBar;

    /**
     * Set only when the connection callback arrives, not when bindService is called, so bind()
     * skips binding only after a connection exists.
     */
    private boolean isBound = false;
    private AudioPlayingService.AudioPlayingServiceBinder mBinder;
    private List<Article> mArticleList;
    private Article mArticle;
    private String mLocalPath;
    /**
     * Starts counting at construction; sendVisit measures from here and resets it on every call.
     */
    private long mTimeStart = System.currentTimeMillis();
    private int mCurrentIndex;

    /**
     * Looks up the local file for an article url; a null result means the audio is not downloaded.
     */
    private AudioManager mAudioManager = FamilyReadingManager.getInstance();

    /**
     * The service asks this callback whether neighbours exist and tells it about player changes,
     * which are mapped onto controller calls.
     */
    private AudioPlayingService.BinderCallBack mBinderCallback = new AudioPlayingService.BinderCallBack() {
        @Override
        public boolean hasNext() {
            // With 3 articles and index 2, 3 < 3 is false, so there is no next article.
            return mCurrentIndex + 1 < mArticleList.size();
        }

        @Override
        public boolean hasPrev() {
            return mCurrentIndex - 1 >= 0;
        }

        @Override
        public void onPlayerSeeked() {
            mController.updateProgressBarImmediately();
        }

        @Override
        public void onPlayerStateChanged(EPlayerState state) {
            // PREPARING marks the controller as initializing until PREPARED or ERROR clears the
            // flag again.
            switch (state) {
                case EMPTY:
                case IDLE:
                    mController.reset();
                    break;
                case PREPARED:
                    mController.setInitializing(false);
                    mController.updateUI();
                    break;
                case STARTED:
                    mController.start();
                    break;
                case PAUSED:
                    mController.updateUI();
                    break;
                case COMPLETED:
                    mController.show();
                    break;
                case PREPARING:
                    mController.setInitializing(true);
                    break;
                case ERROR:
                    mController.setInitializing(false);
                    break;
            }
        }
    };

    private View.OnClickListener mOnPrevClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoArticle(mCurrentIndex - 1);
        }
    };

    private View.OnClickListener mOnNextClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoArticle(mCurrentIndex + 1);
        }
    };

    /**
     * Progress is forwarded to the activity's progress bar only while that bar is showing.
     */
    private AbstractProtocol.ProgressListener mProgressListener = new AbstractProtocol.ProgressListener() {

        @Override
        public void onProgressChanged(int progress) {
            if(isShowing()) {
                setProgressBarProgress(progress);
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The callback is registered before clientBound so the service can report state to this
        // activity from the start.
        mBinder = (AudioPlayingService.AudioPlayingServiceBinder) iBinder;
        mBinder.setCallBack(mBinderCallback);
        mBinder.clientBound();

        mController.setMediaPlayer(mBinder);
        // The controller takes the next listener first and the prev listener second.
        mController.setPrevNextListeners(mOnNextClickedListener, mOnPrevClickedListener);
        mController.setFwdRewSupported(false);
        mController.setEnabled(true);

        // Articles without a url are shown without preparing any audio.
        if(mArticle.url != null) {
            mBinder.prepare(mArticle.url, mArticle.title);
        }

        isBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The controller is detached before the binder is dropped so it never calls into a dead
        // service.
        mController.setEnabled(false);
        mController.setMediaPlayer(null);
        mBinder.setCallBack(null);
        mBinder.clientUnbound();

        mBinder = null;

        isBound = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.family_reading_player_activity);

        findViews();

        // Initialize the current list and index.
        mArticleList = (ArrayList<Article>) getIntent().getSerializableExtra(EXTRA_ARTICLE_LIST);
        mCurrentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
        // A missing list or an out-of-range index ends the activity at once. For example, index 3
        // with 3 articles finishes, because the valid indexes are 0 to 2.
        if(mArticleList == null || mCurrentIndex < 0 || mCurrentIndex >= mArticleList.size()) {
            finish();
            return;
        }
        mArticle = mArticleList.get(mCurrentIndex);
        mLocalPath = mAudioManager.getFilePathIfExist(mArticle.url);
        setTitleBar();

        mTitleBar.setTitleActionBarListener(new TitleActionBar.TitleActionBarListener() {
            @Override
            public void onActionButtonClicked(TitleActionBar.TitleButton button) {
                switch (button) {
                    case LEFT:
                        onBackPressed();
                        break;
                    case RIGHT:
                        // RIGHT falls through into default, which only breaks, so the fall-through
                        // has no further effect.
                        downloadAudio();
                    default:
                        break;
                }
            }
        });

        // When the activity first created, start the service here.
        Intent intent = new Intent(this, AudioPlayingService.class);
        // Started as well as bound, so the service keeps running across unbinding until finish
        // stops it.
        startService(intent);
    }

    /**
     * The right button reads "download" when no local file exists. It is disabled when external
     * storage is not mounted, and the toast appears only if the DAO already lists the article as
     * downloaded. When a local file exists, the button shows "completed" and is disabled.
     */
    private void setTitleBar() {
        int titleType = 1;
        if (mLocalPath == null) {
            mTitleBar.setTitleActionBar(titleType, getString(R.string.common_back), 0, mArticle.title, getString(R.string.family_reading_player_download));
            // if no sd card, donnot allow user to download
            if (!StorageUtil.isExtMediaMounted()) {
                if (DownloadedArticleDao.exists(mArticle.id)) {
                    activityToast.show(R.string.family_reading_can_not_play_local_file, Toast.LENGTH_SHORT);
                }
                mTitleBar.setRightButtonClickable(false);
            }
        }
        else {
            mTitleBar.setTitleActionBar(titleType, getString(R.string.common_back), 0, mArticle.title, getString(R.string.family_reading_player_download_completed));
            mTitleBar.setRightButtonClickable(false);
        }
    }
    private void findViews() {
        mController = (KMediaController) findViewById(R.id.media_controller);
        mTextView   = (TextView) findViewById(R.id.reading_text);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mTitleBar = (TitleActionBar) findViewById(R.id.title_bar);
    }

    private void bind() {
        if(!isBound) {
            Intent intent = new Intent(this, AudioPlayingService.class);
            // The url and title are also passed as extras, so the service receives them when it is
            // created by this bind.
            intent.putExtra("com.torlaren.minhang.audio_playing_service.extra.url", mArticle.url);
            intent.putExtra("com.torlaren.minhang.audio_playing_service.extra.title", mArticle.title);
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbind() {
        if(isBound) {
            // unbindService does not trigger onServiceDisconnected, so the controller and callback
            // are detached here by hand.
            unbindService(this);

            mController.setEnabled(false);
            mController.setMediaPlayer(null);
            mBinder.setCallBack(null);
        }
    }

    /**
     * An index outside the list shows a toast and disables the button for that direction. A valid
     * index re-enables both buttons and reports the visit before switching. sendVisit still sees
     * the old mArticle at that point, so the time is credited to the article being left.
     */
    private void gotoArticle(int index) {
        if(index < 0) {
            Toast.makeText(this, R.string.family_reading_player_is_first_article, Toast.LENGTH_SHORT).show();
            mController.setPrevButtonEnabled(false);
        } else if(index >= mArticleList.size()) {
            Toast.makeText(this, R.string.family_reading_player_is_last_article, Toast.LENGTH_SHORT).show();
            mController.setNextButtonEnabled(false);
        } else {
            mController.setNextButtonEnabled(true);
            mController.setPrevButtonEnabled(true);

            sendVisit();

            if(index < 0) {
                index = 0;
            } else if(index >= mArticleList.size()) {
                index = mArticleList.size() - 1;
            }

            // Going to the current index changes nothing beyond the visit report.
            if(mCurrentIndex != index) {
                mCurrentIndex = index;
                // updateUI must run before prepare, because it is what moves mArticle to the new
                // index. For example, after moving from index 1 to 2, preparing earlier would
                // replay article 1.
                updateUI();
                if(mBinder != null && mArticle.url != null) {
                    mBinder.prepare(mArticle.url, mArticle.title);
                }

                // The new article's text is shown from its top rather than at the old scroll
                // offset.
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }
    }

    private void updateUI() {
        // mArticle is always re-derived from mCurrentIndex, so this must run after every index
        // change, including a restored one.
        mArticle = mArticleList.get(mCurrentIndex);
        mLocalPath = mAudioManager.getFilePathIfExist(mArticle.url);
        if (mLocalPath == null) {
            mTitleBar.setRightText(getString(R.string.family_reading_player_download));
            // Downloading is offered only while external storage is mounted.
            mTitleBar.setRightButtonClickable(StorageUtil.isExtMediaMounted() ? true : false);
        }
        else{
            mTitleBar.setRightText(getString(R.string.family_reading_player_download_completed));
            mTitleBar.setRightButtonClickable(false);
        }
        mTitleBar.setMiddleText(mArticle.title);
        mTextView.setText(mArticle.text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after any onRestoreInstanceState, so a restored index and list are displayed before
        // binding.
        updateUI();
        bind();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unbind();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The visit is reported before the default back handling, which finishes the activity.
        sendVisit();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        Intent intent = new Intent(this, AudioPlayingService.class);
        // Stops the service started in onCreate, so playback ends whenever the activity finishes.
        stopService(intent);
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the index and list lets a recreated activity continue at the same article.
        outState.putInt(EXTRA_CURRENT_INDEX, mCurrentIndex);
        outState.putSerializable(EXTRA_ARTICLE_LIST, (Serializable) mArticleList);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mCurrentIndex = savedInstanceState.getInt(EXTRA_CURRENT_INDEX, 0);
        mArticleList = (ArrayList<Article>) savedInstanceState.getSerializable(EXTRA_ARTICLE_LIST);
    }

    private void downloadAudio() {
        // If the file already exists, no download runs and only the player is prepared.
        String path2 = mAudioManager.getFilePathIfExist(mArticle.url);
        if (path2 != null) {
            mLocalPath = path2;
            // Prepare the media player
            if(mBinder != null && mBinder.getState() != EPlayerState.STARTED) {
                mBinder.prepare(mArticle.url, mArticle.title);
            }
        }
        else {
            // The overlay is shown after the task is handed to TaskUtil, and the completion closes
            // it whatever the result.
            TaskUtil.executeProtocol(new DownloadTask(true), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int code, HztException exception) {

                    closeProgressLayer();
                    // On success the path is looked up again. Only if the file is really there is
                    // the article recorded in the DAO and the title bar refreshed, which turns the
                    // button into a disabled "completed".
                    if(code == 0) {
                        // Get the local path
                        mLocalPath = mAudioManager.getFilePathIfExist(mArticle.url);
                        if(mLocalPath != null) {
                            // Record this audio has been downloaded
                            DownloadedArticleDao.insertArticle(mArticle);

                            updateUI();

                            // Prepare the media player
                            if(mBinder != null && mBinder.getState() != EPlayerState.STARTED) {
                                mBinder.prepare(mArticle.url, mArticle.title);
                            }
                        }
                    } else if (code == 50000) {
                        // Remove the partially downloaded file
                        String path1 = mAudioManager.getFilePathIfExist(mArticle.url);
                        if(path1!=null&&path1.length()>0){
                            if(FileUtil.fileExists(path1)){
                                FileUtil.fileDelete(path1);
                            }
                        }
                    }
                    else {
                        // Any other code goes to the shared error handling with -1 as the last
                        // argument.
                        onException(code, exception, -1);
                    }
                }
            });
            showProgressLayer(getString(R.string.family_reading_player_downloading));
        }
    }

    /**
     * Builds its AudioProtocol inside execute, so it downloads the url of whichever article is
     * current when the task runs. The progress listener is attached only when showProgress is set.
     */
    private class DownloadTask extends AbstractTask {

        private AudioProtocol protocol;
        private boolean showProgress = false;

        public DownloadTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        public void execute() throws Exception {
            if(showProgress) {
                protocol = new AudioProtocol(FamilyReadingManager.getInstance(), mArticle.url, mProgressListener);
            } else {
                protocol = new AudioProtocol(FamilyReadingManager.getInstance(), mArticle.url, null);
            }
            protocol.execute();
        }

        @Override
        public void cancel() {
            super.cancel();

            // A protocol already canceled, or never built, is left alone; otherwise it is canceled
            // and dropped.
            if(protocol != null && !protocol.isCanceled()) {
                protocol.cancel();
                protocol = null;
            }
        }
    }
    private void sendVisit() {
        // Reports the time since the previous call, or since the activity was created, and always
        // restarts the timer. For example, 3 s on an article is not sent but still resets the
        // start, while 12 s is sent as 12000 ms.
        // The result of the report is ignored.
        long timeInterval = System.currentTimeMillis() - mTimeStart;
        mTimeStart = System.currentTimeMillis();
        if (timeInterval >= 5 * 1000) {
            // The report uses mArticle.id, so callers must call this before mArticle moves to
            // another article.
            TaskUtil.executeProtocol(ArticleProtocol.visitProtocol(
                    mArticle.id, timeInterval), new TaskUtil.ProtocolCompletion() {
                @Override
                public void onComplete(int code, HztException error) {
                }
            });
        }
    }
}
