/*
 * Background task that sends one counts request for userId, passing the five flags to
 * UserRequest.ofCounts in the order note, friend, teacher, student, all. It has no listener of its
 * own; the result reaches whichever TaskListener it is started with.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.codes.request.UserRequest;

/**
 * Fetches the user's counts (notes, friends, teachers, students, classes).
 */
class TimelineLoader extends BaseTask {
    final UserTimelineActivity activity;
    final String userId;
    /**
     * Boxed Boolean values, so a null can be passed through unchanged; how a null flag is read is
     * up to UserRequest.ofCounts.
     */
    final Boolean note, friend, teacher, student, all;

    TimelineLoader(UserTimelineActivity activity, String userId, Boolean note, Boolean friend,
                   Boolean teacher, Boolean student, Boolean all) {
        this.activity = activity;
        this.userId = userId;
        this.note = note;
        this.friend = friend;
        this.teacher = teacher;
        this.student = student;
        this.all = all;
    }

    @Override
    public void execute() throws Exception {
        UserRequest.ofCounts(userId, note, friend, teacher, student, all).execute();
    }
}
