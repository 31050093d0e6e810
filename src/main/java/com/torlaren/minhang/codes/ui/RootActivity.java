/*
 * Acts as a forwarding activity that decides where to go each time it resumes. With no extras it
 * opens the splash screen. With the exit flag it clears two image memory caches and finishes. When
 * launched from a notification, it takes the wrapped intent, keeps it only if it resolves to an
 * activity in this package, strips URI grant flags, deletes the matching stored push
 * notifications, refreshes the badge and forwards. forwardedInForeground makes the next resume
 * finish this activity, and onNewIntent clears that flag so a new intent is handled again.
 */
package com.torlaren.minhang.codes.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.DownloadedImageCache;
import com.torlaren.minhang.Tool.image.SysImageCache;
import com.torlaren.minhang.cache.NotificationHelper;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.codes.ui.activity.SplashActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.PushNotificationDao;

public class RootActivity extends BaseActivity {
    /**
     * Set when the target was started while this activity stays alive.
     */
    private boolean forwardedInForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front once the forwarded screen has closed: it finishes, as on an exit request.
        if (forwardedInForeground) {
            finish();
            return;
        }
        Bundle data = getIntent().getExtras();
        // The splash screen is started without finishing and without setting
        // forwardedInForeground, so this activity remains underneath it.
        if (data == null) {
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            boolean exit = data.getBoolean("com.torlaren.minhang.jia.flag", false);
            if (exit) {
                SysImageCache.getInstance().clearMemoryCache();
                DownloadedImageCache.getImageDirName().clearMemoryCache();
                finish();
                return;
            }

            Intent intent = null;
            boolean isFromNotification = data.getBoolean("com.torlaren.minhang.jia.notify", false);
            if (isFromNotification) {
                // The target intent comes as a parcelable extra. It is kept only when
                // isOwnActivity accepts it.
                intent = (Intent) data.getParcelable("com.torlaren.minhang.jia.activity");
                if (intent != null && !isOwnActivity(intent)) {
                    intent = null;
                }
                if (intent != null) {
                    // Clears the read and write URI grant bits, so the forwarded intent carries no
                    // URI permission grants from the notification payload.
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    int pushType = intent.getIntExtra(NotificationHelper.EXTRA_PUSH_NOTIFICATION_TYPE, -1);
                    // -1 means the intent has no push type. Any other value, including one that
                    // matches no case, still refreshes the badge after the switch.
                    if (pushType != -1) {
                        switch (pushType) {
                            case 1:
                                String noteId = intent.getStringExtra("com.torlaren.minhang.jia.noteid");
                                if (!TextUtils.isEmpty(noteId)) {
                                    PushNotificationDao.removeByNoteId(noteId);
                                }
                                break;
                            case 2:
                                String topicId = intent.getStringExtra("com.torlaren.minhang.jia.String");
                                if (!TextUtils.isEmpty(topicId)) {
                                    PushNotificationDao.removeByTopicId(topicId);
                                }
                                break;
                            case 10:
                                String chatId = intent.getStringExtra("com.torlaren.minhang.chat_entry_activity.chat_id");
                                if (!TextUtils.isEmpty(chatId)) {
                                    PushNotificationDao.removeByChatId(chatId);
                                }
                                break;
                            case 11:
                                // Types 2 and 11 read the same extra key. Type 2 deletes by topic
                                // id and type 11 deletes by user id.
                                String user = intent.getStringExtra("com.torlaren.minhang.jia.String");
                                if (!TextUtils.isEmpty(user)) {
                                    PushNotificationDao.removeByUserId(user);
                                }
                                break;
                            case 200:
                                String pictureId = intent.getStringExtra("id");
                                if (!TextUtils.isEmpty(pictureId)) {
                                    PushNotificationDao.removeByPictureBookItem(pictureId);
                                }
                                break;
                            default:
                                break;
                        }
                        NotificationHelper.refreshBadge();
                    }
                }
            }

            // Used when the launch was not from a notification or when the wrapped intent was
            // rejected.
            if (intent == null) {
                intent = new Intent(this, SplashActivity.class);
            }

            intent.putExtra("com.torlaren.minhang.jia.notify", true);

            // When services are suspended, it forwards and finishes at once. Otherwise it marks
            // the target with notify_foreground and stays, finishing on its next resume.
            if (HztApp.servicesSuspended) {
                startActivity(intent);
                finish();
            } else {
                intent.putExtra("com.torlaren.minhang.jia.notify_foreground", true);
                forwardedInForeground = true;
                startActivity(intent);
            }
        }
    }

    /**
     * Returns false when no activity resolves the intent or when the resolved activity belongs to
     * another package.
     */
    private boolean isOwnActivity(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the following onResume reads the new extras.
        setIntent(intent);
        forwardedInForeground = false;
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.browser_push_in_left;
    }

    @Override
    protected int getExitAnimation() {
        return R.anim.browser_push_out_left;
    }

    @Override
    protected int getStartEnterAnimation() {
        return 0;
    }

    @Override
    protected int getStartExitAnimation() {
        return 0;
    }
}
