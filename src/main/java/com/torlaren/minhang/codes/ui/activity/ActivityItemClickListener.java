/*
 * Routes a tap on the activity feed to a screen chosen by the clicked entry's numeric type: types
 * 0, 4 and 5 open the sender's profile, types 1–3 and 15, 17, 19, 21 open note details, type 22
 * opens a health check detail and type 23 opens a forum topic's comments. The tapped entry is read
 * back from the host's list view, and a missing sender is looked up through UserRepository and
 * cached on the entry. Each intent is launched through the host's title-aware start helpers with
 * its camera title. Some types first pass a numeric action and an id to
 * NotificationHelper.handlePushAction.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.ActivityEntity;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.cache.NotificationHelper;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Host screen that supplies the adapter, list view, camera title and pending picture id used
     * by the branches below.
     */
    final ActivityActivity activity;

    ActivityItemClickListener(ActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parentView, View view, int position, long id) {
        // The position one past the adapter count is not an entry. Clicking it only loads
        // older activities.
        if (position == activity.adapter.getCount() + 1) {
            activity.loadOlderActivities();
        } else {
            // This local name hides the field, so inside this branch this.activity is the host
            // screen and activity is the clicked entry.
            ActivityEntity activity = (ActivityEntity) this.activity.listView.getItemAtPosition(position);


            // A null item ends the click with nothing opened.
            if (activity != null) {
                if (activity.type == 0
                        || activity.type == 4
                        || activity.type == 5) {
                    User user = activity.sender;
                    // The repository is consulted only when the entry has no sender, and the
                    // result is stored back on the entry so later taps reuse it.
                    if (user == null) {
                        user = UserRepository.getUser(activity.senderId);
                        activity.sender = user;
                    }

                    // Type 4 also reports push action 2 with the user's id; the null guard skips
                    // it when no sender could be found.
                    if (activity.type == 4) {
                        if (null != user) {
                            NotificationHelper.handlePushAction(2, user.id);
                        }
                    }

                    // Without a resolved user there is no id for the profile intent, so nothing
                    // opens.
                    if (user == null) {
                        return;
                    }

                    Intent profile = new Intent(this.activity, UserProfileActivity.class);
                    // The profile screen gets the user id plus an accept flag, and is started with
                    // startActivityWithTitle, which takes no picture id, unlike the other paths.
                    profile.putExtra("com.torlaren.minhang.jia.String", user.id);
                    profile.putExtra("accept_flag", "accept");
                    this.activity.startActivityWithTitle(profile, this.activity.cameraTitle);
                } else if (activity.type == 1
                        || activity.type == 3
                        || activity.type == 2) {
                    // Types 1–3 open the note only when the entry carries a target; both the push
                    // action and the launch are skipped otherwise.
                    if (null != activity.target) {

                        NotificationHelper.handlePushAction(1, activity.targetId);

                        Intent note = new Intent(this.activity, NoteDetailsActivity.class);
                        note.putExtra("com.torlaren.minhang.jia.noteid", activity.targetId);
                        note.putExtra("com.torlaren.minhang.jia.flag", true);
                        // Tells the note screen it was opened from this feed, using the value 10
                        // under its fromActivityKey.
                        note.putExtra(NoteDetailsActivity.fromActivityKey,
                                10);
                        this.activity.startActivityWithTitleOrPic(note, this.activity.cameraTitle,
                                this.activity.pendingPicId);
                    }
                } else if (activity.type == 9) {

                } else if (activity.type == 15
                        || activity.type == 17
                        || activity.type == 19
                        || activity.type == 21) {
                    // Types 15, 17, 19 and 21 open the same note screen but without the target
                    // check, the push action or the origin extra.
                    Intent note = new Intent(this.activity, NoteDetailsActivity.class);
                    note.putExtra("com.torlaren.minhang.jia.noteid", activity.targetId);
                    note.putExtra("com.torlaren.minhang.jia.flag", true);
                    this.activity.startActivityWithTitleOrPic(note,
                            this.activity.cameraTitle, this.activity.pendingPicId);
                } else if (activity.type == 22) {

                    // The entry's healthCheck object is dereferenced for its user id, state and
                    // detail, so it must be non-null for type 22.
                    Intent health_check_intent = new Intent(this.activity, HealthCheckDetailActivity.class);
                    health_check_intent.putExtra("com.torlaren.minhang.health_check_detail_activity.extras.name_text",
                            activity.healthCheck.userId);
                    health_check_intent.putExtra("com.torlaren.minhang.health_check_detail_activity.extras.state_text",
                            activity.healthCheck.state);
                    health_check_intent.putExtra("com.torlaren.minhang.health_check_detail_activity.extras.detail_text",
                            activity.healthCheck.detail);
                    health_check_intent.putExtra("com.torlaren.minhang.jia.flag", true);
                    this.activity.startActivityWithTitleOrPic(health_check_intent, this.activity.cameraTitle,
                            this.activity.pendingPicId);
                } else if (activity.type == 23) {
                    // Reports push action 11 for the topic, then passes the topic id under the
                    // same String key the profile path uses.
                    NotificationHelper.handlePushAction(11, activity.topicId);

                    Intent forum_intent = new Intent(this.activity, ForumTopicCommentsActivity.class);
                    forum_intent.putExtra("com.torlaren.minhang.jia.String", activity.topicId);
                    this.activity.startActivityWithTitleOrPic(forum_intent, this.activity.cameraTitle,
                            this.activity.pendingPicId);
                } else if (activity.type == 12) {

                }

            }

        }
    }
}
