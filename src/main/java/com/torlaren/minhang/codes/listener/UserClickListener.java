/*
 * Routes a tap on a user to the right place. The account's default id goes to a single chat; other
 * users go to the profile screen, the timeline, or the subclass hook. The click path reads the
 * stored profile and, when needed, the cached user record, then falls through to onUserClick for
 * cases it does not route itself. openUser is a static variant without the hook that ends in chat,
 * profile or timeline. Every launch goes through startActivityWithTitleOrPic with the activity's
 * cameraTitle and pendingPicId.
 */
package com.torlaren.minhang.codes.listener;

import android.content.Intent;
import android.view.View;

import com.torlaren.minhang.codes.ui.activity.ChatEntryActivity;
import com.torlaren.minhang.codes.ui.activity.UserProfileActivity;
import com.torlaren.minhang.codes.ui.activity.UserTimelineActivity;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Profile;
import com.torlaren.minhang.database.entity.User;

public abstract class UserClickListener implements View.OnClickListener {
    public BaseActivity activity;
    private String userId;
    /**
     * Chooses between the two routing branches in onClick.
     */
    private boolean hasAccess = false;

    public UserClickListener(BaseActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        Profile profile = ProfileDao.getProfile();
        // This branch checks the default id first, then whether the tapped id belongs to the
        // signed-in profile.
        if (hasAccess) {
            if (userId != null && userId.length() > 0 && userId.equals(AccountDao.defaultId)) {
                openChat(userId);
            } else if (profile != null) {
                if (userId.equals(profile.id)) {
                    // The user's own profile goes to the subclass hook; anyone else gets the
                    // profile screen.
                    onUserClick(v, userId);
                } else {
                    openProfile(userId);
                }
            }
        } else {
            // A null or empty id does nothing in this branch.
            if (userId != null && userId.length() > 0) {
                User user = UserRepository.getUser(userId);
                // A type 1 user opens the profile screen, unless it is the signed-in user, who
                // goes to onUserClick.
                if (user != null && user.type == 1) {
                    if (profile != null && userId.equals(profile.id)) {
                        onUserClick(v, userId);
                    } else {
                        openProfile(userId);
                    }
                } else if (user != null && user.type == 2 && user.orgType == 3) {
                    onUserClick(v, userId);
                } else if (user == null || profile == null || user.type != 2 ||
                        user.id == null || user.id.equals(profile.clsUserId)) {
                    // Reached for an unknown user, a missing profile, a type other than 1 or 2, a
                    // null user id, or an id equal to the profile's clsUserId. A type 2 user
                    // outside these cases gets no action at all.
                    onUserClick(v, userId);
                }
            }
        }

    }

    /**
     * Lets subclasses decide what a tap does when the listener does not route it to another
     * screen; it receives the clicked view and the user id.
     */
    public abstract void onUserClick(View view, String uid);

    private void openProfile(String userId) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String", userId);
        activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, activity.pendingPicId);
    }

    private void openChat(String userId) {
        Intent intent = new Intent(activity, ChatEntryActivity.class);
        intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
        intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", userId);
        activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, activity.pendingPicId);
    }

    public static void openUser(BaseActivity activity, String userId) {
        // Uses the same default-id check as onClick, so the account's default id always opens a
        // single chat.
        if (userId != null && userId.length() > 0 && userId.equals(AccountDao.defaultId)) {
            Intent intent = new Intent(activity, ChatEntryActivity.class);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_flag", true);
            intent.putExtra("com.torlaren.minhang.chat_entry_activity.single_user_id", userId);
            activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, activity.pendingPicId);
            return;
        }


        Profile profile = ProfileDao.getProfile();

        // The user's own id opens the profile screen before any user lookup.
        if (profile.id.equals(userId)) {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", userId);
            activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, activity.pendingPicId);
            return;
        }

        User user = UserRepository.getUser(userId);
        // Type 1 users get the profile screen. Every other user, including one missing from the
        // repository, falls through to the timeline.
        if (user != null && user.type == 1) {
            Intent intent = new Intent(activity, UserProfileActivity.class);
            intent.putExtra("com.torlaren.minhang.jia.String", userId);
            activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, activity.pendingPicId);
            return;
        }

        openTimeline(activity, userId);
    }

    private static void openTimeline(BaseActivity activity, String userId) {
        Intent intent = new Intent(activity, UserTimelineActivity.class);
        intent.putExtra("com.torlaren.minhang.jia.String", userId);
        activity.startActivityWithTitleOrPic(intent, activity.cameraTitle, activity.pendingPicId);
    }
}
