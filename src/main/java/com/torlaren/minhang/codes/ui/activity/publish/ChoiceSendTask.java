/*
 * Builds a post from the choice activity's current state on a background task, passes it to
 * saveNote, then starts the publish service. It picks one content type and decides whether the
 * voice record is kept. It then builds the visibility range and the media path list and stamps the
 * post with the current time.
 */
package com.torlaren.minhang.codes.ui.activity.publish;

import com.torlaren.minhang.Tool.callback.BaseTask;
import com.torlaren.minhang.Tool.util.StringUtils;
import com.torlaren.minhang.codes.HztApp;
import com.torlaren.minhang.database.entity.ImageEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class ChoiceSendTask extends BaseTask {
    final PublishInfoChoiceActivity activity;

    ChoiceSendTask(PublishInfoChoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        String text = StringUtils.trimRight(activity.contentText.getText().toString());
        // Type 1 means text only. Video beats images, and images beat voice: a video path plus two
        // images gives type 10.
        int type = 1;
        if ((activity.isVideo) && (activity.videoPath != null) && (activity.videoPath.length() != 0)) {
            type = 10;
        } else if (activity.selectedImages.size() > 0) {
            type = 2;
        } else if (activity.recordPath != null && activity.recordPath.length() > 0 && activity.recordTime > 0 && activity.inputState != 0) {
            type = 17;
        }
        // The record is kept under the same test as type 17, even when video or images set the
        // type. Keeping it drops the text; failing the test resets the activity's record path and
        // time.
        if (activity.recordPath == null || !(activity.recordPath.length() > 0) || !(activity.recordTime > 0) || activity.inputState == 0) {
            activity.recordPath = null;
            activity.recordTime = 0;
        } else {
            text = null;
        }
        // The private item leaves the list null. Otherwise the list holds "friend" and/or the
        // class user id and may be empty.
        List<String> rangeUids = null;
        boolean ispublic = false;
        if (activity.rangeIds.contains("item_id_private")) {
            ispublic = true;
        } else {
            rangeUids = new ArrayList<String>();
            if (activity.rangeIds.contains("item_id_friends"))
                rangeUids.add("friend");
            if (activity.rangeIds.contains("item_id_class"))
                rangeUids.add(activity.currentProfile.clsUserId);
        }
        List<String> imagePaths = new ArrayList<String>();
        if (type == 10) {
            imagePaths.add(activity.videoPath);
        } else {
            for(ImageEntry tmpEntry: (List<ImageEntry>) activity.selectedImages) {
                imagePaths.add(tmpEntry.actualPath);
            }
        }
        activity.saveNote(type, activity.noteType, rangeUids, text, imagePaths, activity.recordPath, activity.recordTime, activity.withPeople, activity.extraText, activity.longitude, activity.latitude, ispublic, Calendar.getInstance(), true, 0);
        HztApp.startPublishService();
    }
}
